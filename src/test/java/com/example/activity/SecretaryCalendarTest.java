/*
 * Robolectric tests drive the month calendar against the local XimiServer: each logs in, starts
 * XMCalendarActivity and waits for the almanac fields the screen fills from the server. The
 * header, grid size and day cells are checked against values computed with java.time for the
 * current month. The expected 宜 text comes from the server itself through yi, so screen and server
 * are compared directly.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.ximidemo.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XimiServer;
import utils.DemoApi;

/** The month calendar (XMCalendarActivity) and the chosen day's almanac from the server. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryCalendarTest {

	/**
	 * The grid at index 0 of the flipper is taken to be the month on show.
	 */
	private static GridView month(XMCalendarActivity a) {
		return (GridView) ((ViewFlipper) a.findViewById(R.id.flipper)).getChildAt(0);
	}

	private static String yi(String date) throws Exception {
		String json = post(DemoApi.HUANGLI + date);
		// The greedy leading .* captures the last "yi" value if there are several, and if nothing
		// matches, replaceAll returns the whole JSON unchanged, so the later assertion fails
		// showing the raw reply.
		return json.replaceAll(".*\"yi\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void theMonthShowsAndAChosenDayGetsItsAlmanac() throws Exception {
		login();
		LocalDate today = LocalDate.now();
		XMCalendarActivity a = start(XMCalendarActivity.class);
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(a, R.id.toptext));
		waitFor("today's almanac", () -> text(a, R.id.xm_yi).length() > 0);
		assertTrue(screen(a), screen(a).contains(" | 阳历：" + today + " | 农历："));
		assertTrue(screen(a), screen(a).contains(" | 宜：" + yi(today.toString()) + " | 忌："));

		GridView grid = month(a);
		// Seven weekday header cells come first, then one blank per day before the 1st; getValue
		// runs Monday 1 to Sunday 7, so % 7 makes Sunday 0 and weeks start on Sunday. For a month
		// whose 1st is a Wednesday, first is 7 + 3 = 10.
		int first = 7 + today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		// The count is headers, blanks and days with no trailing padding.
		assertEquals(first + today.lengthOfMonth(), grid.getAdapter().getCount());
		assertEquals("日", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("1", ((TextView) grid.getAdapter().getView(first, null, grid)).getText().toString());
		grid.performItemClick(null, first, first);
		LocalDate day1 = today.withDayOfMonth(1);
		// Waiting for the 阳历 label to show the 1st keeps the check from reading today's 宜 still on
		// screen.
		waitFor("the almanac of the 1st", () -> text(a, R.id.xm_huangli).equals("阳历：" + day1) && text(a, R.id.xm_yi).length() > 0);
		assertEquals("宜：" + yi(day1.toString()), text(a, R.id.xm_yi));
	}

	@Test
	public void theArrowsTurnTheMonths() throws Exception {
		login();
		LocalDate next = LocalDate.now().withDayOfMonth(1).plusMonths(1);
		XMCalendarActivity a = start(XMCalendarActivity.class);
		a.findViewById(R.id.xm_next_month).performClick();
		assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(a, R.id.toptext));
		// next is already the 1st, so its weekday gives the blanks directly.
		assertEquals(7 + next.getDayOfWeek().getValue() % 7 + next.lengthOfMonth(), month(a).getAdapter().getCount());
		a.findViewById(R.id.xm_last_month).performClick();
		a.findViewById(R.id.xm_last_month).performClick();
		// Two steps back from next month land on the month before the current one.
		LocalDate last = next.minusMonths(2);
		assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(a, R.id.toptext));
	}

	@Test
	public void withTheServerDownTheAlmanacSaysSo() throws Exception {
		login();
		// The port is kept so the finally block restarts the server where later tests expect it.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			XMCalendarActivity a = start(XMCalendarActivity.class);
			waitFor("the almanac to fail", () -> toast().length() > 0);
			assertEquals("Server network anomalies.", toast());
			assertEquals("", text(a, R.id.xm_yi));
		} finally {
			XimiServer.start(port);
		}
	}
}
