/*
 * Checks ReaderHelper's column document against a local NewsServer. columnsDocGenerate fetches the
 * column list and reports 1, 0 or -1, and getServiceColumns reads back what was stored for the
 * application context. The calls run in a fixed order inside one test, because each assertion
 * depends on what the calls before it stored.
 */
package com.galvavio.nfplus.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderHelperTest {

	private static final String COLUMN_SERVER = "http://127.0.0.1:" + NewsServer.PORT + "/";

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(NewsServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void columnDocumentReportsChangesByVersionAndKeepsTheStoredListWhenTheServerIsUnreachable() {
		Context context = RuntimeEnvironment.getApplication();

		// Before any fetch, nothing is stored for 1 and 0.
		assertEquals(0, ReaderHelper.getServiceColumns(context, 1, 0).size());
		// With 0L as the last argument the call reports 0. With 1L it reports 1, and five columns
		// are then stored under 1 and 0.
		assertEquals(0, ReaderHelper.columnsDocGenerate(context, COLUMN_SERVER, 1, 0, 0L));
		assertEquals(1, ReaderHelper.columnsDocGenerate(context, COLUMN_SERVER, 1, 0, 1L));
		assertEquals(5, ReaderHelper.getServiceColumns(context, 1, 0).size());
		// Under 4, the call reports 0, yet the stored list's first entry has the full node name
		// 订阅~科技.
		assertEquals(0, ReaderHelper.columnsDocGenerate(context, COLUMN_SERVER, 1, 4, 0L));
		assertEquals("订阅~科技", ReaderHelper.getServiceColumns(context, 1, 4).get(0).getFullNodeName());

		// Nothing listens on port 1 of loopback, so the call reports -1. The five columns stored
		// earlier are still returned afterwards.
		assertEquals(-1, ReaderHelper.columnsDocGenerate(context, "http://127.0.0.1:1/", 1, 0, 0L));
		assertEquals(5, ReaderHelper.getServiceColumns(context, 1, 0).size());
	}
}
