package com.galvavio.nfplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringAndLayoutResolveThroughROwnIds() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("NF+", context.getString(R.string.app_name));
		View splash = LayoutInflater.from(context).inflate(R.layout.splash, null);
		assertTrue(splash.findViewById(R.id.skip_bt) instanceof TextView);
		assertTrue(splash.findViewById(R.id.gif) instanceof com.galvavio.nfplus.gifview.GifView);
	}
}
