/*
 * Drives the registration-offices screen under Robolectric against the local XimiServer. Each test
 * logs in, starts XMLoginActivity and waits for its loading dialog to close before it reads the
 * offices ListView. choose selects a region by name in one spinner, and a click on the search
 * button reloads the list. The tests check the default district's row, a chosen district's row
 * with the dial and map intents its icons start, a district with no offices, and the toast shown
 * when the server is stopped.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XimiServer;

/** The registration offices (XMLoginActivity): the region spinners, the offices list, calling and the map. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryOfficesTest {

	/**
	 * Looks the list up first and then waits until the activity's loading dialog is no longer
	 * showing, so the adapter holds the answer to the latest request. Callers call it again after
	 * each search click.
	 */
	private static ListView offices(XMLoginActivity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.mwelist);
		waitFor("the offices", () -> !a.mdialog.isShowing());
		return list;
	}

	/**
	 * Selects every position whose item name equals name, so with duplicate names the last match
	 * wins and with no match the selection is left as it was. The items are cast to
	 * entity.TimemyListItem, so a spinner holding any other item type throws.
	 */
	private static void choose(XMLoginActivity a, int spinner, String name) {
		Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (name.equals(((entity.TimemyListItem) s.getItemAtPosition(i)).getName()))
				s.setSelection(i);
		// Idling the main looper runs the callbacks that setSelection posts before the next
		// spinner is searched, which is why the province, city and county calls come in that
		// order.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChosenDistrictListsItsOfficesAndTheRowDialsAndMapsThem() throws Exception {
		login();
		XMLoginActivity a = start(XMLoginActivity.class);
		ListView list = offices(a);
		assertEquals(1, list.getAdapter().getCount());
		// screen(a) is also the assertion message, so a failure prints the whole screen text. The
		// default selection lists exactly one office.
		assertTrue(screen(a), screen(a).contains("北京市 | 北京市 | 东城区 | 查询 | 北京市 | 北京市东城区鼓楼东大街8号 | 010-64031234 |"));

		choose(a, R.id.province, "广东省");
		choose(a, R.id.city, "广州市");
		choose(a, R.id.county, "天河区");
		a.findViewById(R.id.mselect).performClick();
		offices(a);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row for position 0; the dial and map
		// icons clicked below belong to it.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(screen(a), screen(a).contains("广州市天河区天河北路622号 | 020-38851234 | 周一至周五 9:00-17:00 |"));

		row.findViewById(R.id.ac_go_regist_phone_img).performClick();
		assertEquals("去打电话", toast());
		// getNextStartedActivity consumes the recorded intent, so the map click below reads its
		// own intent and not the dial one.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-38851234", dial.getDataString());

		row.findViewById(R.id.ac_go_regist_map_img).performClick();
		assertEquals("去定位", toast());
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("广州市天河区婚姻登记处", map.getStringExtra("name"));
		// The latitude is compared with a 1e-9 tolerance; the default of 0 makes the assertion
		// fail if the extra is absent.
		assertEquals(23.144, map.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void aDistrictWithoutOfficesEmptiesTheList() throws Exception {
		login();
		XMLoginActivity a = start(XMLoginActivity.class);
		ListView list = offices(a);
		choose(a, R.id.county, "海淀区");
		a.findViewById(R.id.mselect).performClick();
		offices(a);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void withTheServerDownTheScreenSaysTheNetworkIsBusy() throws Exception {
		login();
		// The port is saved before stopping so that the finally block restarts the server on the
		// same port for the tests that follow.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			XMLoginActivity a = start(XMLoginActivity.class);
			// With no answer the list stays empty, yet the dialog still has to close, because
			// offices waits on it.
			assertEquals(0, offices(a).getAdapter().getCount());
			assertEquals("当前网络繁忙，请检查网络", toast());
		} finally {
			XimiServer.start(port);
		}
	}
}
