/*
 * Checks the wedding-secretary grid on MainActivity. opened clicks a grid position and returns the
 * simple class name of the activity it started, or null if it started none. Before login, position
 * 0 starts the login screen; after login the positions open their own screens. The to-do position
 * stays shut while no wedding date is known.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import base.MyApplication;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XimiServer;

/** The wedding secretary tab (XiMiShuFrag in MainActivity): its grid opens the screens of a logged-in phone. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryTest {

	/**
	 * The view argument is null and the position doubles as the id. replaceAll strips everything
	 * up to the last dot of the short class name, so ".XMLoginActivity" becomes "XMLoginActivity".
	 */
	private static String opened(MainActivity main, int item) {
		((GridView) main.findViewById(R.id.small_grid)).performItemClick(null, item, item);
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void theGridAsksForALoginThenOpensItsScreens() throws Exception {
		server();
		MainActivity main = start(MainActivity.class);
		assertEquals("HLloginActiivty", opened(main, 0));
		login();
		assertEquals("XMLoginActivity", opened(main, 0));
		assertEquals("XMCalendarActivity", opened(main, 1));
		assertEquals("XMPrepareActivity", opened(main, 6));
		assertEquals("XMManpowerActivity", opened(main, 7));
	}

	@Test
	public void theToDosStayClosedUntilTheWeddingDateIsKnown() throws Exception {
		login();
		// The cached date is cleared and the server is stopped, so the profile request cannot
		// supply a date and position 3 has to refuse.
		MyApplication.widdingtime = null;
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			MainActivity main = start(MainActivity.class);
			// Waits for the failed profile load so that the grid click happens after that request
			// has settled.
			waitFor("the profile to fail", () -> toast().equals("连接服务器失败"));
			assertNull(opened(main, 3));
			assertEquals("暂无结婚时间", toast());
		} finally {
			XimiServer.start(port);
		}
	}
}
