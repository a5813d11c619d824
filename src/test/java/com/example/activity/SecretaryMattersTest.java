/*
 * Robolectric tests cover the wedding to-do list and its add/edit screen against the local server,
 * with the wedding fixed at 2027-05-01 by this class's own login. matters reaches the list the way
 * a user does, through the main screen's grid once the wedding date has loaded, and waits for the
 * first load. groups flattens the expandable list into one text line per day, which the assertions
 * match; reloaded waits for a reload before reading it, and open finds a to-do by its title and
 * opens it.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import base.MyApplication;

import java.time.LocalDate;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pullview.PuRefreshExpandListView;
import server.XimiServer;
import utils.DemoApi;

/** The wedding to-dos (XMMattersActivity, XMMatteraAddActivity): grouped list, add with the time wheel, edit, delete, reminder. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryMattersTest {

	/** The to-do screen as the secretary tab opens it, once the home tab knows the wedding date. */
	private static XMMattersActivity matters() throws Exception {
		// Clearing the shared date makes the wait below see the value loaded in this test, not one
		// left from an earlier test.
		MyApplication.widdingtime = null;
		MainActivity main = start(MainActivity.class);
		waitFor("the wedding date", () -> MyApplication.widdingtime != null);
		((GridView) main.findViewById(R.id.small_grid)).performItemClick(null, 3, 3);
		XMMattersActivity a = (XMMattersActivity) follow(main);
		waitFor("the to-dos", () -> !a.mdialog.isShowing());
		return a;
	}

	private static ExpandableListView list(XMMattersActivity a) {
		return ((PuRefreshExpandListView) a.findViewById(R.id.xm_matters_list)).getRefreshableView();
	}

	/** Each group as "倒计时N天 yyyy MM月 dd: title, title". */
	private static String groups(XMMattersActivity a) {
		ExpandableListView l = list(a);
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Passing a null convertView builds a fresh view for each group, so the texts read are
			// those the adapter sets now.
			View v = ad.getGroupView(g, true, null, l);
			b.append(text(v, R.id.xm_matters_type)).append(' ').append(text(v, R.id.xm_matters_year)).append(' ')
					.append(text(v, R.id.xm_matters_month)).append(' ').append(text(v, R.id.xm_matters_day)).append(':');
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				b.append(' ').append(text(ad.getChildView(g, c, false, null, l), R.id.xm_matters_title));
			b.append('\n');
		}
		return b.toString();
	}

	/** The groups once the list has reloaded (the progress dialog covers the list meanwhile). */
	private static String reloaded(XMMattersActivity a) throws Exception {
		waitFor("the list to reload", () -> !a.mdialog.isShowing());
		return groups(a);
	}

	/** Opens the to-do of the given title for editing. */
	private static XMMatteraAddActivity open(XMMattersActivity a, String title) throws Exception {
		ExpandableListView l = list(a);
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				View v = ad.getChildView(g, c, false, null, l);
				if (text(v, R.id.xm_matters_title).equals(title)) {
					// The child's packed position is turned into the flat list position that
					// performItemClick expects, and its index c is passed as the id.
					l.performItemClick(v, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					return (XMMatteraAddActivity) follow(a);
				}
			}
		// The failure message lists every group so a missing title can be seen against what is
		// shown.
		throw new AssertionError("no to-do " + title + " in\n" + groups(a));
	}

	private static void save(XMMatteraAddActivity add) throws Exception {
		add.findViewById(R.id.xm_matter_add).performClick();
		waitFor("the to-do to be saved", add::isFinishing);
	}

	/** The to-dos here are laid out from a fixed wedding day. */
	private static String login() throws Exception {
		// The Host method is called by its full name because this method hides the static import
		// of the same name.
		return base.Host.login("2027-05-01");
	}

	private static String mine(String phone) throws Exception {
		// This to-do falls on 2027-04-24, a week before the wedding, so it joins the 倒计时7天 group.
		return post(DemoApi.INSERT_MATTER + phone, "name", "试婚纱", "event_time", "2027-04-24", "remind_time", "2027-04-20", "comment",
				"带上鞋", "state", "1", "status", "2", "marriage_time", "2027-05-01");
	}

	@Test
	public void theToDosAreGroupedByTheirDayBeforeTheWedding() throws Exception {
		login();
		XMMattersActivity a = matters();
		String days = text(a.getWindow().getDecorView(), R.id.xm_confirm_days);
		// The label is either some text ending in a number of days or the literal 结婚xxx天.
		assertTrue(days, days.matches("\\D+\\d+天|结婚xxx天"));
		assertTrue(screen(a), screen(a).startsWith("XMMattersActivity: 待办事项 | " + days + " | "));
		String g = groups(a);
		// 180 days before 2027-05-01 is 2026-11-02, so the first group is dated November 2026. The
		// ": 确定婚期\n" means 确定婚期 is that group's only to-do.
		assertTrue(g, g.startsWith("倒计时180天 2026 11月 ") && g.contains(": 确定婚期\n倒计时90天 "));
		assertTrue(g, g.endsWith("倒计时7天 2027 04月 24: 安排宾客座位\n倒计时1天 2027 04月 30: 婚礼彩排\n"));
		assertEquals(6, list(a).getExpandableListAdapter().getGroupCount());
		// a day still ahead is marked, in white; a day gone by is not, in black
		for (int i = 0; i < 6; i++) {
			View v = list(a).getExpandableListAdapter().getGroupView(i, true, null, list(a));
			// Turning "11月" into "11-" rebuilds an ISO date such as 2026-11-02; this relies on
			// two-digit month and day fields like "04月".
			String day = text(v, R.id.xm_matters_year) + "-" + text(v, R.id.xm_matters_month).replace("月", "-") + text(v, R.id.xm_matters_day);
			// Only a day after today is white, so today itself counts as gone by and is black.
			int colour = LocalDate.parse(day).isAfter(LocalDate.now()) ? Color.WHITE : Color.BLACK;
			assertEquals(day, colour, ((TextView) v.findViewById(R.id.xm_matters_day)).getCurrentTextColor());
			assertEquals(day, colour, ((TextView) v.findViewById(R.id.xm_matters_month)).getCurrentTextColor());
		}
	}

	@Test
	public void aToDoAddedWithTheTimeWheelJoinsItsDay() throws Exception {
		login();
		XMMattersActivity a = matters();
		a.findViewById(R.id.xm_confirm_add).performClick();
		XMMatteraAddActivity add = (XMMatteraAddActivity) follow(a);
		// The delete button is invisible when adding.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.xm_matter_delete).getVisibility());
		((TextView) add.findViewById(R.id.xm_edt_title)).setText("试婚纱");
		add.findViewById(R.id.xm_edt_date).performClick();
		wheel(2027, 4, 24);
		assertEquals("2027-04-24", text(add.getWindow().getDecorView(), R.id.xm_edt_date));
		save(add);
		assertEquals("添加成功", toast());
		// The new to-do is listed after the preset already on that day.
		assertTrue(reloaded(a).contains("倒计时7天 2027 04月 24: 安排宾客座位 试婚纱\n"));
	}

	@Test
	public void aToDoCannotFallAfterTheWeddingNorGoWithoutADay() throws Exception {
		login();
		XMMattersActivity a = matters();
		a.findViewById(R.id.xm_confirm_add).performClick();
		XMMatteraAddActivity add = (XMMatteraAddActivity) follow(a);
		((TextView) add.findViewById(R.id.xm_edt_title)).setText("度蜜月");
		add.findViewById(R.id.xm_edt_date).performClick();
		// 2027-05-02 is after the wedding, so the date is refused and the field stays empty, which
		// then makes the save fail too.
		wheel(2027, 5, 2);
		assertEquals("事项时间不能晚于结婚时间", toast());
		assertEquals("", text(add.getWindow().getDecorView(), R.id.xm_edt_date));
		add.findViewById(R.id.xm_matter_add).performClick();
		assertEquals("事项名称和完成时间不能为空", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEditedPresetToDoTakesItsPlaceOnce() throws Exception {
		login();
		XMMattersActivity a = matters();
		XMMatteraAddActivity edit = open(a, "婚礼彩排");
		assertEquals("与司仪、伴郎伴娘走一遍流程", text(edit.getWindow().getDecorView(), R.id.xm_edt_reamark));
		((TextView) edit.findViewById(R.id.xm_edt_title)).setText("婚礼总彩排");
		save(edit);
		assertEquals("修改成功", toast());
		String g = reloaded(a);
		// The renamed preset stays on its day and the old title is gone, so the edit replaced it
		// and did not add a copy.
		assertTrue(g, g.endsWith("倒计时1天 2027 04月 30: 婚礼总彩排\n") && !g.contains("婚礼彩排"));
	}

	@Test
	public void switchingAToDosReminderOffIsSaved() throws Exception {
		mine(login());
		XMMattersActivity a = matters();
		XMMatteraAddActivity edit = open(a, "试婚纱");
		edit.findViewById(R.id.xm_time_state_img).performClick();
		// The shadow drawable shows which resource the toggle now uses.
		assertEquals(R.drawable.icon_close, shadowOf(edit.findViewById(R.id.xm_time_state_img).getBackground()).getCreatedFromResId());
		save(edit);
		assertEquals("修改成功", toast());
		reloaded(a);
		// The to-do is opened again after the reload, so the icon shows the saved state rather
		// than the edited screen's state.
		edit = open(a, "试婚纱");
		assertEquals(R.drawable.icon_close, shadowOf(edit.findViewById(R.id.xm_time_state_img).getBackground()).getCreatedFromResId());
	}

	@Test
	public void deletedToDosLeaveTheList() throws Exception {
		mine(login());
		XMMattersActivity a = matters();
		XMMatteraAddActivity mine = open(a, "试婚纱");
		mine.findViewById(R.id.xm_matter_delete).performClick();
		waitFor("the to-do to be deleted", mine::isFinishing);
		assertEquals("删除成功", toast());
		assertFalse(reloaded(a).contains("试婚纱"));
		XMMatteraAddActivity preset = open(a, "确定婚期");
		preset.findViewById(R.id.xm_matter_delete).performClick();
		waitFor("the to-do to be deleted", preset::isFinishing);
		assertEquals("删除成功", toast());
		assertFalse(reloaded(a).contains("确定婚期"));
		// 确定婚期 was the only to-do of its day, so deleting it drops the groups from six to five.
		assertEquals(5, list(a).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void withTheServerDownTheListSaysSo() throws Exception {
		login();
		// The date is set by hand because the list is started directly, without the main screen
		// that would load it.
		MyApplication.widdingtime = "2027-05-01";
		// The port is kept so the finally block restarts the server where later tests expect it.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			XMMattersActivity a = start(XMMattersActivity.class);
			waitFor("the to-dos", () -> !a.mdialog.isShowing());
			assertEquals("连接服务器失败", toast());
			// After the failed load the list is left with no groups.
			assertEquals(0, list(a).getExpandableListAdapter().getGroupCount());
		} finally {
			XimiServer.start(port);
		}
	}
}
