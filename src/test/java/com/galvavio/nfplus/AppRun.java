package com.galvavio.nfplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs an activity and each activity it starts, until the screen settles. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the intent's activity and follows the activities started from it; returns the last one that stays open. */
	public static Activity follow(Intent intent, long timeoutMs, Consumer<Activity> onScreen) throws Exception {
		Activity current = start(intent, onScreen);
		long end = System.currentTimeMillis() + timeoutMs;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				current = start(next, onScreen);
				quietSince = System.currentTimeMillis();
			} else if (current.isFinishing() || System.currentTimeMillis() - quietSince > 3000) {
				break;
			}
			Thread.sleep(50);
		}
		return current;
	}

	private static Activity start(Intent intent, Consumer<Activity> onScreen) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		onScreen.accept(activity);
		return activity;
	}

	/** Runs what the main looper has queued, including what background threads posted meanwhile. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
