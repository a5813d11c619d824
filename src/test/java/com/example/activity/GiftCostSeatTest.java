/*
 * Robolectric tests of the gift ledger, the cost list and the seating plan, each with its add and
 * edit screen. A 1200dp-tall screen lets more list rows be laid out as children, which clickRow
 * relies on. Each test seeds records through post, opens a screen as its tile would, and uses
 * answered to wait out the progress dialog of each server call. It then types, clicks and checks
 * toasts, visibility, extras and the screen text. Screen text is matched by regex, with fields
 * separated by " | ".
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshListView;
import utils.DemoApi;

/** The wedding secretary's gift ledger, costs and seating plan, from XiMiShuFrag's tiles on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GiftCostSeatTest {

	/**
	 * Polls until the activity's progress dialog is no longer showing, and treats that as the
	 * pending server call having answered. If the dialog is not showing at the moment of the call,
	 * the condition holds at once.
	 */
	private static void answered(MyBaseActivity a) throws InterruptedException {
		waitFor("the server", () -> !a.mdialog.isShowing());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Idles the looper first so pending layout runs. It then maps the adapter position to a child
	 * index by subtracting the first visible position: position 4 with first visible 0 clicks
	 * child 4. A row that is not laid out yields a null view.
	 */
	private static void clickRow(AbsListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
	}

	/**
	 * "(?s)" lets ".*" span line breaks in the screen text. On timeout the error is rethrown
	 * carrying the whole screen text, so a failure shows what was actually displayed.
	 */
	private static void shows(Activity a, String regex) throws InterruptedException {
		try {
			waitFor(regex, () -> screen(a).matches("(?s).*" + regex + ".*"));
		} catch (AssertionError e) {
			throw new AssertionError(screen(a), e);
		}
	}

	// ------------------------------------------------------------ gifts

	private static void gift(String phone, String name, String money, String whose) throws Exception {
		// Seeds a gift with an empty mobile, the fixed type 朋友 and an empty remark.
		post(DemoApi.addGift + phone, "name", name, "mobile", "", "money", money, "whose", whose, "type", "朋友", "remark", "");
	}

	/** As XiMiShuFrag's 礼金统计 tile opens it. */
	private static XMGiftActivity gifts(String phone) throws Exception {
		// The ledger reads the owner's phone from the "n" extra. The initial load is awaited so
		// that tests start from a settled list.
		XMGiftActivity a = start(XMGiftActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XMGiftActivity.class).putExtra("n", phone));
		answered(a);
		return a;
	}

	private static ListView giftRows(XMGiftActivity a) {
		// Returns the ListView inside the pull-to-refresh wrapper, whose rows clickRow addresses.
		return ((PullToRefreshListView) a.findViewById(R.id.gift_listview)).getRefreshableView();
	}

	@Test
	public void theLedgerSortsByMoneyBothWaysAndGroupsBySideWithTotals() throws Exception {
		String phone = login();
		gift(phone, "张三", "500", "男方");
		gift(phone, "李四", "200", "女方");
		gift(phone, "王五", "800", "男方");
		XMGiftActivity a = gifts(phone);
		// The total 1500.0元 is 500 + 200 + 800, and the default order is by money, high to low.
		shows(a, "1500.0元.*王五 \\| 800 .*张三 \\| 500 .*李四 \\| 200 ");
		click(a, R.id.bu_gift_small);
		// bu_gift_small reverses the order to low to high.
		shows(a, "李四 \\| 200 .*张三 \\| 500 .*王五 \\| 800 ");
		click(a, R.id.bu_gift_guest);
		// Grouping by side sums each side: 男方 is 500 + 800 = 1300元, 女方 is 200元.
		shows(a, "男方 \\| 1300元 \\| 张三 .*王五 .*女方 \\| 200元 \\| 李四 ");
	}

	/** Adds a gift through the ledger's add screen, as a user does. */
	private static void add(XMGiftActivity a, String name, String money, String mobile) throws Exception {
		click(a, R.id.img_gift_add);
		XMGiftAddActivity add = (XMGiftAddActivity) follow(a);
		type(add, R.id.edt_gift_name, name);
		type(add, R.id.edt_gift_moblie, mobile);
		type(add, R.id.edt_gift_money, money);
		((Spinner) add.findViewById(R.id.sp_gift_guest)).setSelection(1);
		((Spinner) add.findViewById(R.id.sp_gift_type)).setSelection(2);
		click(add, R.id.img_gift_add);
		answered(add);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
	}

	/** The ledger shows the regex once every answer of its reload is in. */
	private static void settled(Activity a, String regex) throws Exception {
		shows(a, regex);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(a), screen(a).matches("(?s).*" + regex + ".*"));
	}

	@Test
	public void giftsAddedAndDeletedFromTheLedgerAreListedThereInOrder() throws Exception {
		String phone = login();
		XMGiftActivity a = gifts(phone);
		// An empty ledger toasts 没有数据 on its first load.
		assertEquals("没有数据", toast());
		add(a, "赵敏", "666", "13700000001");
		settled(a, "666.0元.*赵敏 \\| 666 \\| 13700000001 \\| 女方 \\| 同事 ");
		add(a, "周伯通", "1888", "13700000002");
		// The running total is 666 + 1888 = 2554.0元. After the next add it becomes 2554 + 288 =
		// 2842.0元, still high to low.
		settled(a, "2554.0元.*周伯通 \\| 1888 .*赵敏 \\| 666 ");
		add(a, "黄蓉", "288", "13700000003");
		settled(a, "2842.0元.*周伯通 \\| 1888 .*赵敏 \\| 666 .*黄蓉 \\| 288 ");
		click(a, R.id.bu_gift_small);
		settled(a, "黄蓉 \\| 288 .*赵敏 \\| 666 .*周伯通 \\| 1888 ");
		// In low-to-high order, row 1 is 赵敏 (666).
		clickRow(giftRows(a), 1);
		XMGiftAddActivity edit = (XMGiftAddActivity) follow(a);
		assertEquals("赵敏", text(edit, R.id.edt_gift_name));
		click(edit, R.id.but_delete);
		answered(edit);
		// Deleting 赵敏 takes the total from 2842 to 2176.0元.
		settled(a, "2176.0元.*黄蓉 \\| 288 .*周伯通 \\| 1888 ");
		assertFalse(screen(a).contains("赵敏"));
	}

	@Test
	public void aLedgerRowOpensTheGiftToChangeIt() throws Exception {
		String phone = login();
		gift(phone, "张三", "500", "女方");
		XMGiftActivity a = gifts(phone);
		clickRow(giftRows(a), 0);
		XMGiftAddActivity edit = (XMGiftAddActivity) follow(a);
		assertEquals("张三", text(edit, R.id.edt_gift_name));
		// The edit screen restores the stored side in its spinner.
		assertEquals("女方", ((Spinner) edit.findViewById(R.id.sp_gift_guest)).getSelectedItem());
		type(edit, R.id.edt_gift_money, "600");
		click(edit, R.id.img_gift_add);
		answered(edit);
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());
		// The change alone drives the total, now 600.0元.
		shows(a, "600.0元.*张三 \\| 600 \\| 女方 \\| 朋友 ");
	}

	@Test
	public void aLedgerRowOpensTheGiftToDeleteIt() throws Exception {
		String phone = login();
		gift(phone, "张三", "500", "男方");
		XMGiftActivity a = gifts(phone);
		clickRow(giftRows(a), 0);
		XMGiftAddActivity edit = (XMGiftAddActivity) follow(a);
		click(edit, R.id.but_delete);
		answered(edit);
		// showedToast checks every toast shown, not only the latest, since the reload may toast
		// 没有数据 afterwards.
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertTrue(edit.isFinishing());
		waitFor("the deleted gift to leave the ledger", () -> !screen(a).contains("张三"));
		assertTrue(ShadowToast.showedToast("没有数据"));

		gift(phone, "李四", "200", "女方");
		click(a, R.id.bu_gift_small);
		shows(a, "李四 \\| 200 ");
		clickRow(giftRows(a), 0);
		edit = (XMGiftAddActivity) follow(a);
		click(edit, R.id.but_delete);
		answered(edit);
		waitFor("the deleted gift to leave the low-to-high ledger", () -> !screen(a).contains("李四"));

		gift(phone, "王五", "300", "男方");
		// When grouped by side, row 0 of the expandable list is the 男方 header, so the gift itself
		// is row 1.
		click(a, R.id.bu_gift_guest);
		shows(a, "男方 \\| 300元 \\| 王五 ");
		clickRow(((PuRefreshExpandListView) a.findViewById(R.id.gift_expandablelistview)).getRefreshableView(), 1);
		edit = (XMGiftAddActivity) follow(a);
		click(edit, R.id.but_delete);
		answered(edit);
		waitFor("the deleted gift to leave the sides", () -> !screen(a).contains("王五"));
	}

	@Test
	public void searchFindsGiftsByNameAndCancelsBackToTheLedger() throws Exception {
		String phone = login();
		gift(phone, "张三", "500", "男方");
		gift(phone, "李四", "200", "女方");
		XMGiftActivity a = gifts(phone);
		ListView found = (ListView) a.findViewById(R.id.ac_gift_sear_list);
		// Searching turns the button into 取消 and shows a separate result list with one hit. The
		// ledger stays on screen behind it, so 张三 appears twice.
		type(a, R.id.ac_gift_name_search_edt, "张");
		click(a, R.id.ac_gift_search_text);
		assertEquals("取消", text(a, R.id.ac_gift_search_text));
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getCount());
		shows(a, "取消 .*张三 \\| 500 .*李四 \\| 200 .*张三 \\| 500 ");
		click(a, R.id.ac_gift_search_text);
		assertEquals("搜索", text(a, R.id.ac_gift_search_text));
		assertEquals(View.GONE, found.getVisibility());
	}

	@Test
	public void searchNeedsAWordAndAnEmptyLedgerFindsNothing() throws Exception {
		// A fresh account has no gifts, so any term finds nothing.
		XMGiftActivity a = gifts(login());
		click(a, R.id.ac_gift_search_text);
		assertEquals("搜索内容不可为空", toast());
		type(a, R.id.ac_gift_name_search_edt, "张");
		click(a, R.id.ac_gift_search_text);
		assertEquals("搜索结果为空", toast());
	}

	@Test
	public void theGiftScreenWantsANameAndCannotDeleteWhatIsNotSaved() throws Exception {
		String phone = login();
		XMGiftActivity a = gifts(phone);
		click(a, R.id.img_gift_add);
		XMGiftAddActivity add = (XMGiftAddActivity) follow(a);
		type(add, R.id.edt_gift_money, "100");
		click(add, R.id.img_gift_add);
		// Both checks toast at once, without a server call, and the screen stays open.
		assertEquals("姓名与金额不能为空", toast());
		click(add, R.id.but_delete);
		assertEquals("该数据你还没添加", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aGiftGoneMeanwhileCanNeitherBeChangedNorDeleted() throws Exception {
		String phone = login();
		gift(phone, "张三", "500", "男方");
		XMGiftActivity a = gifts(phone);
		clickRow(giftRows(a), 0);
		XMGiftAddActivity edit = (XMGiftAddActivity) follow(a);
		// Deletes the record through the API with the same id the edit screen received, so the
		// record vanishes while the screen still shows it.
		post(DemoApi.deleteGift + "&id=" + edit.getIntent().getStringExtra("id"));
		click(edit, R.id.img_gift_add);
		answered(edit);
		// Both saving and deleting the vanished gift report 记录不存在, and the screen stays open.
		assertEquals("记录不存在", toast());
		click(edit, R.id.but_delete);
		answered(edit);
		assertEquals("记录不存在", toast());
		assertFalse(edit.isFinishing());
	}

	// ------------------------------------------------------------ costs

	private static void cost(String phone, String time, String money, String type, int typeid, String remark) throws Exception {
		// Seeds a cost with its date, amount, category name and category id, plus a remark.
		post(DemoApi.insertGift + phone, "time", time, "money", money, "type", type, "typeid", "" + typeid, "remark", remark);
	}

	/** As XiMiShuFrag's 计时工具 tile opens it. */
	private static XMSTimecostActivity costs() throws Exception {
		XMSTimecostActivity a = start(XMSTimecostActivity.class);
		answered(a);
		return a;
	}

	private static ListView costRows(XMSTimecostActivity a, int id) {
		return ((PuRefreshExpandListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void costsListByYearAndByCategory() throws Exception {
		String phone = login();
		cost(phone, "2025-12-30", "200", "婚宴酒水", 3, "定金");
		cost(phone, "2026-01-05", "1500", "主持人", 4, "司仪");
		cost(phone, "2026-02-01", "300", "婚宴酒水", 3, "尾款");
		XMSTimecostActivity a = costs();
		// The time list shows a year heading and then rows of month-day, category, remark and
		// ￥amount. Both 2026 costs fall under one heading.
		shows(a, "2025 \\| 12-30 \\| 婚宴酒水 \\| 定金 \\| ￥200 \\| 2026 \\| 01-05 \\| 主持人 .*02-01 \\| 婚宴酒水 ");
		click(a, R.id.but_project);
		assertEquals(View.GONE, a.findViewById(R.id.time_list).getVisibility());
		// The category view hides time_list and gathers both 婚宴酒水 costs under one heading, with
		// their remarks and amounts.
		shows(a, "按类型 \\| 婚宴酒水 \\| 婚宴酒水 \\| 2025-12-30 +\\| 定金 \\| ￥200 .*尾款 \\| ￥300 \\| 主持人 \\| 主持人 .*￥1500 ");
	}

	@Test
	public void aCostAddedWithItsCategoryFromTheGridIsListed() throws Exception {
		login();
		XMSTimecostActivity a = costs();
		click(a, R.id.cost_insert);
		XMAddCostActivity add = (XMAddCostActivity) follow(a);
		// The delete button is hidden while adding, and visible while editing.
		assertEquals(View.GONE, add.findViewById(R.id.but_cost_delete).getVisibility());
		// Grid position 3 is the category that the list later shows as 婚宴酒水.
		clickRow((AbsListView) add.findViewById(R.id.cost_type1), 3);
		click(add, R.id.edt_addcost_date);
		// The date field opens a picker dialog. Setting year 2027, month 4 and day 30 and
		// confirming writes the zero-padded "2027-04-30".
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2027);
		((NumberPicker) wheel.findViewById(R.id.month)).setValue(4);
		((NumberPicker) wheel.findViewById(R.id.day)).setValue(30);
		wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-04-30", text(add, R.id.edt_addcost_date));
		type(add, R.id.edt_addcost_money, "888");
		type(add, R.id.edt_addcost_remark, "喜酒");
		click(add, R.id.img_cost_add);
		answered(add);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		shows(a, "2027 \\| 04-30 \\| 婚宴酒水 \\| 喜酒 \\| ￥888 ");
	}

	@Test
	public void aCostRowByTimeOpensTheCostToChangeIt() throws Exception {
		String phone = login();
		cost(phone, "2025-03-08", "200", "婚纱礼服", 1, "定金");
		XMSTimecostActivity a = costs();
		// Row 0 is the 2025 year heading, so the cost is row 1.
		clickRow(costRows(a, R.id.time_list), 1);
		XMAddCostActivity edit = (XMAddCostActivity) follow(a);
		assertEquals("200", text(edit, R.id.edt_addcost_money));
		assertEquals("2025-03-08", text(edit, R.id.edt_addcost_date));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.but_cost_delete).getVisibility());
		type(edit, R.id.edt_addcost_money, "260");
		click(edit, R.id.img_cost_add);
		answered(edit);
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());
		shows(a, "2025 \\| 03-08 \\| 婚纱礼服 \\| 定金 \\| ￥260 ");
	}

	@Test
	public void aCostRowByCategoryOpensTheCostToDeleteIt() throws Exception {
		String phone = login();
		cost(phone, "2025-12-30", "200", "婚宴酒水", 3, "定金");
		XMSTimecostActivity a = costs();
		click(a, R.id.but_project);
		// In the category list, row 0 is the category heading and the cost is row 1.
		clickRow(costRows(a, R.id.project_list), 1);
		XMAddCostActivity edit = (XMAddCostActivity) follow(a);
		// The date field can carry padding spaces, so it is trimmed before comparing.
		assertEquals("2025-12-30", text(edit, R.id.edt_addcost_date).trim());
		click(edit, R.id.but_cost_delete);
		answered(edit);
		assertEquals("删除成功", toast());
		assertTrue(edit.isFinishing());
		// Waits for both views: no ￥200 left on screen, and an empty time list.
		waitFor("the cost to leave both lists", () -> !screen(a).contains("￥200") && costRows(a, R.id.time_list).getCount() == 0);
	}

	@Test
	public void aCostWantsMoneyAndACategory() throws Exception {
		login();
		XMSTimecostActivity a = costs();
		click(a, R.id.cost_insert);
		XMAddCostActivity add = (XMAddCostActivity) follow(a);
		click(add, R.id.img_cost_add);
		// Money is checked first. With money filled in, the category and the date are still
		// missing.
		assertEquals("金钱数不可为空", toast());
		type(add, R.id.edt_addcost_money, "100");
		click(add, R.id.img_cost_add);
		assertEquals("花销类型和时间不可为空", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aCostGoneMeanwhileCanNeitherBeChangedNorDeleted() throws Exception {
		String phone = login();
		cost(phone, "2025-12-30", "200", "婚宴酒水", 3, "定金");
		XMSTimecostActivity a = costs();
		clickRow(costRows(a, R.id.time_list), 1);
		XMAddCostActivity edit = (XMAddCostActivity) follow(a);
		// Removes the cost behind the open edit screen, using the id from its intent.
		post(DemoApi.deleteCost + phone, "id", edit.getIntent().getStringExtra("id"));
		click(edit, R.id.img_cost_add);
		answered(edit);
		// A save reports 记录不存在, while a delete reports 删除失败 instead. Either way the screen stays
		// open.
		assertEquals("记录不存在", toast());
		click(edit, R.id.but_cost_delete);
		answered(edit);
		assertEquals("删除失败", toast());
		assertFalse(edit.isFinishing());
	}

	// ------------------------------------------------------------ seats

	private static void table(String phone, String tNumber, String name, String slot) throws Exception {
		// Seeds a 10-seat table. t_number is the table number, and "number" is its slot on the
		// plan.
		post(DemoApi.INSERT_TABLE + phone, "name", name, "galleryful", "10", "comment", "", "t_number", tNumber, "number", slot);
	}

	private static void guest(String phone, String name, String tId) throws Exception {
		// The guest's t_id names a table number. "0" leaves the guest unseated.
		post(DemoApi.INSERT_GUEST + phone, "name", name, "mobile", "13700000001", "dinner_number", "2", "remark", "", "whose", "男方", "t_id", tId);
	}

	/** As XiMiShuFrag's 宴会安排 tile opens it. */
	private static XMSeatActivity plan() throws Exception {
		XMSeatActivity a = start(XMSeatActivity.class);
		answered(a);
		return a;
	}

	/** Slot 24 of the plan: the fifth row of the third column. */
	private static XMSeatTableActivity slot24(XMSeatActivity plan) throws Exception {
		clickRow((AbsListView) plan.findViewById(R.id.seat_list3), 4);
		XMSeatTableActivity t = (XMSeatTableActivity) follow(plan);
		answered(t);
		return t;
	}

	private static ListView guests(XMSeatTableActivity t, int id) {
		return (ListView) t.findViewById(id);
	}

	@Test
	public void anEmptySlotAddsATableThatThePlanThenShows() throws Exception {
		login();
		XMSeatActivity plan = plan();
		XMSeatTableActivity t = slot24(plan);
		// An empty slot opens a screen for a new table, with no delete button.
		assertEquals(View.GONE, t.findViewById(R.id.xm_table_delete).getVisibility());
		type(t, R.id.xm_seat_tablenum, "5");
		type(t, R.id.xm_seat_tablename, "亲友桌");
		type(t, R.id.xm_seat_tablecount, "10");
		click(t, R.id.img_seat_sure);
		answered(t);
		assertEquals("添加成功", toast());
		assertTrue(t.isFinishing());
		// The plan row shows the table number, name and seat count.
		shows(plan, "5 \\| 亲友桌 \\| 10 ");
		assertEquals("亲友桌", text(slot24(plan), R.id.xm_seat_tablename));

		// the table's row, reused for the empty slot 25 as a scrolled column reuses it
		ListView column = (ListView) plan.findViewById(R.id.seat_list3);
		// Passes slot 24's row as convertView for the empty slot 25. The row must hide the table
		// name, and a click on it must still open a new-table screen.
		View reused = column.getAdapter().getView(5, column.getChildAt(4), column);
		assertEquals(View.GONE, reused.findViewById(R.id.seat_name).getVisibility());
		column.performItemClick(reused, 5, 5);
		assertEquals(View.GONE, follow(plan).findViewById(R.id.xm_table_delete).getVisibility());
	}

	@Test
	public void aTableOnThePlanOpensToChangeIt() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		XMSeatActivity plan = plan();
		XMSeatTableActivity t = slot24(plan);
		assertEquals("5", text(t, R.id.xm_seat_tablenum));
		assertEquals(View.VISIBLE, t.findViewById(R.id.xm_table_delete).getVisibility());
		type(t, R.id.xm_seat_tablename, "同事桌");
		type(t, R.id.xm_seat_tablenum, "8");
		click(t, R.id.img_seat_sure);
		answered(t);
		assertEquals("修改成功", toast());
		assertTrue(t.isFinishing());
		shows(plan, "8 \\| 同事桌 \\| 10 ");
	}

	@Test
	public void aTableOnThePlanOpensToDeleteItAndItsGuestsLoseTheirSeats() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		// t_id "5" matches the table numbered 5, so the guest sits there until the table is
		// deleted.
		guest(phone, "张三", "5");
		XMSeatActivity plan = plan();
		XMSeatTableActivity t = slot24(plan);
		click(t, R.id.xm_table_delete);
		answered(t);
		assertEquals("删除成功", toast());
		assertTrue(t.isFinishing());
		waitFor("the table to leave the plan", () -> !screen(plan).contains("亲友桌"));
		// After the table is deleted, the guest's t_id on the server is "0".
		assertTrue(post(DemoApi.SELETE_GUEST + phone).contains("\"t_id\":\"0\""));
	}

	@Test
	public void aGuestAddedFromThePlanSitsAtTheChosenTable() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		XMSeatActivity plan = plan();
		click(plan, R.id.img_guest_add);
		XMSeatAddGuestActivity add = (XMSeatAddGuestActivity) follow(plan);
		assertEquals(View.GONE, add.findViewById(R.id.xm_guest_delete).getVisibility());
		type(add, R.id.xm_guest_name, "张三");
		type(add, R.id.xm_guest_phone1, "13700000001");
		type(add, R.id.xm_guest_count, "2");
		((Spinner) add.findViewById(R.id.xm_guest_whoseguest)).setSelection(2);
		Spinner seat = (Spinner) add.findViewById(R.id.xm_guest_whoseseat);
		// Position 1 of the seat spinner is table 5, listed as "5号桌".
		assertEquals("5号桌", seat.getItemAtPosition(1));
		seat.setSelection(1);
		click(add, R.id.img_guest_add);
		answered(add);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		XMSeatTableActivity t = slot24(plan);
		// The table screen lists seated guests under 本桌宾客, followed by the unseated section.
		shows(t, "本桌宾客 \\| 张三 \\| 13700000001 \\| 女方 \\| 2 \\| 未安排座位的宾客 ");
	}

	@Test
	public void theTableScreenSeatsAndUnseatsGuests() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		guest(phone, "张三", "0");
		XMSeatTableActivity t = slot24(plan());
		shows(t, "未安排座位的宾客 \\| 张三 ");
		// xm_seat_guest1 holds the unseated guests, and its reduce button seats the guest at this
		// table. The same button in xm_seat_guest unseats the guest again.
		guests(t, R.id.xm_seat_guest1).getChildAt(0).findViewById(R.id.xm_guest_reduce).performClick();
		shows(t, "本桌宾客 \\| 张三 .*未安排座位的宾客 \\| 删除 ");
		assertEquals("修改成功", toast());
		guests(t, R.id.xm_seat_guest).getChildAt(0).findViewById(R.id.xm_guest_reduce).performClick();
		shows(t, "本桌宾客 \\| 未安排座位的宾客 \\| 张三 ");
	}

	@Test
	public void aSeatedGuestOpensToChangeAndToDelete() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		guest(phone, "张三", "5");
		XMSeatTableActivity t = slot24(plan());
		shows(t, "本桌宾客 \\| 张三 ");
		clickRow(guests(t, R.id.xm_seat_guest), 0);
		XMSeatAddGuestActivity edit = (XMSeatAddGuestActivity) follow(t);
		assertEquals("张三", text(edit, R.id.xm_guest_name));
		// The seated guest's table is shown as "5号桌".
		assertEquals("5号桌", text(edit, R.id.xm_guest_tnumber));
		assertEquals("男方", ((Spinner) edit.findViewById(R.id.xm_guest_whoseguest)).getSelectedItem());
		type(edit, R.id.xm_guest_name, "张三丰");
		((Spinner) edit.findViewById(R.id.xm_guest_whoseseat)).setSelection(1);
		click(edit, R.id.img_guest_add);
		answered(edit);
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());
		shows(t, "本桌宾客 \\| 张三丰 \\| 13700000001 \\| 男方 ");

		clickRow(guests(t, R.id.xm_seat_guest), 0);
		XMSeatAddGuestActivity again = (XMSeatAddGuestActivity) follow(t);
		click(again, R.id.xm_guest_delete);
		answered(again);
		assertEquals("删除成功", toast());
		assertTrue(again.isFinishing());
		waitFor("the guest to leave the table", () -> guests(t, R.id.xm_seat_guest).getCount() == 0);
		// Once the only guest is deleted, the server's guest list is "[]".
		assertEquals("[]", post(DemoApi.SELETE_GUEST + phone));
	}

	@Test
	public void aTableWantsANameAndANumberThatIsNotZeroNorTaken() throws Exception {
		String phone = login();
		table(phone, "5", "亲友桌", "24");
		table(phone, "6", "同学桌", "25");
		XMSeatActivity plan = plan();
		// Rows 4 and 5 hold tables in slots 24 and 25, so row 6 is an empty slot.
		clickRow((AbsListView) plan.findViewById(R.id.seat_list3), 6);
		XMSeatTableActivity add = (XMSeatTableActivity) follow(plan);
		// Name and number are checked on the screen first, then a table number of 0 is refused.
		click(add, R.id.img_seat_sure);
		assertEquals("桌号与名称不能为空", toast());
		type(add, R.id.xm_seat_tablename, "亲友桌");
		type(add, R.id.xm_seat_tablenum, "0");
		click(add, R.id.img_seat_sure);
		assertEquals("桌位号不可为0", toast());
		assertFalse(add.isFinishing());

		XMSeatTableActivity edit = slot24(plan);
		// Number 6 already belongs to the table in slot 25, so the server refuses the change.
		type(edit, R.id.xm_seat_tablenum, "6");
		click(edit, R.id.img_seat_sure);
		answered(edit);
		assertEquals("该桌号已存在", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aGuestAddedBeforeThePlanHasItsTablesSitsAtNone() throws Exception {
		String phone = login();
		// Starts the guest screen with an empty t_number list, as when no tables exist. The saved
		// guest gets t_id "0".
		XMSeatAddGuestActivity add = start(XMSeatAddGuestActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				XMSeatAddGuestActivity.class).putStringArrayListExtra("t_number", new java.util.ArrayList<String>()));
		type(add, R.id.xm_guest_name, "张三");
		click(add, R.id.img_guest_add);
		answered(add);
		assertEquals("添加成功", toast());
		assertTrue(post(DemoApi.SELETE_GUEST + phone).contains("\"t_id\":\"0\""));
	}

	@Test
	public void aGuestWantsANameOrAPhone() throws Exception {
		login();
		XMSeatActivity plan = plan();
		click(plan, R.id.img_guest_add);
		XMSeatAddGuestActivity add = (XMSeatAddGuestActivity) follow(plan);
		// With both name and phone empty, saving only toasts and the screen stays open.
		click(add, R.id.img_guest_add);
		assertEquals("名字与电话号码不能为空", toast());
		assertFalse(add.isFinishing());
	}
}
