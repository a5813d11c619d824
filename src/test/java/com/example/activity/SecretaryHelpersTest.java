/*
 * Robolectric tests cover the helper list and the add/edit screen against the local server. helper
 * seeds one helper by posting to the server under the account phone that login returns, and
 * helpers waits for the progress dialog to close before the list is read. open taps the first row
 * and follow hands back the screen it started, so edit, delete and share cases all start from the
 * seeded 王五 row.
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
import android.widget.TextView;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pullview.PullToRefreshListView;
import server.XimiServer;
import utils.DemoApi;

/** The wedding helpers (XMManpowerActivity, XMAddManpower): list, add, edit, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryHelpersTest {

	/** A helper of the given phone, put on the server beforehand. */
	private static String helper(String phone) throws Exception {
		// These fields give the row that later assertions expect, "伴郎 | 王五 | 13700000000 |
		// 2027-05-01 08:00".
		post(DemoApi.updatemanpower + phone, "type", "伴郎", "name", "王五", "moblie", "13700000000", "time", "2027-05-01 08:00",
				"location", "酒店", "remark", "接亲");
		return phone;
	}

	private static ListView list(XMManpowerActivity a) {
		// The pull-to-refresh view wraps a ListView, and the rows live in that inner list's
		// adapter.
		return ((PullToRefreshListView) a.findViewById(R.id.lst_manpower)).getRefreshableView();
	}

	private static ListView helpers(XMManpowerActivity a) throws Exception {
		// mdialog shows while the list loads, so reading the adapter earlier could see the old
		// rows.
		waitFor("the helpers", () -> !a.mdialog.isShowing());
		return list(a);
	}

	/** Opens the first helper of the list for editing. */
	private static XMAddManpower open(XMManpowerActivity a) throws Exception {
		ListView list = helpers(a);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return (XMAddManpower) follow(a);
	}

	@Test
	public void aHelperAddedWithTheTimeWheelIsListed() throws Exception {
		login();
		XMManpowerActivity a = start(XMManpowerActivity.class);
		ListView list = helpers(a);
		// A freshly logged-in account is expected to start with no helpers.
		assertEquals(0, list.getAdapter().getCount());
		a.findViewById(R.id.img_edit).performClick();
		XMAddManpower add = (XMAddManpower) follow(a);
		// The delete button is hidden when adding.
		assertEquals(View.GONE, add.findViewById(R.id.but_delete).getVisibility());
		((Spinner) add.findViewById(R.id.array_role)).setSelection(2);
		// Running the main looper lets the spinner's selection reach the screen before the other
		// fields are typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(add, R.id.edt_name, "李四");
		type(add, R.id.edt_phone1, "13800000001");
		add.findViewById(R.id.edt_time).performClick();
		// The wheel picks 2027-05-01 10:30, which the list row then shows in that form.
		wheel(2027, 5, 1, 10, 30);
		add.findViewById(R.id.tv_preserve).performClick();
		// The add screen finishes only when the save succeeds.
		waitFor("the helper to be saved", add::isFinishing);
		assertEquals("添加成功", toast());
		// The list reloads asynchronously, so the test polls the row count instead of reading it
		// once.
		waitFor("the list to reload", () -> list(a).getAdapter().getCount() == 1);
		assertTrue(screen(a), screen(a).contains("伴郎 | 李四 | 13800000001 | 2027-05-01 10:30 |"));
	}

	@Test
	public void anEditedHelperIsListedWithItsNewName() throws Exception {
		helper(login());
		XMManpowerActivity a = start(XMManpowerActivity.class);
		XMAddManpower edit = open(a);
		assertEquals("王五", ((TextView) edit.findViewById(R.id.edt_name)).getText().toString());
		// The role cannot be changed when editing, so its spinner is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.array_role).getVisibility());
		type(edit, R.id.edt_name, "王六");
		edit.findViewById(R.id.tv_preserve).performClick();
		waitFor("the helper to be saved", edit::isFinishing);
		assertEquals("修改成功", toast());
		waitFor("the list to reload", () -> screen(a).contains("伴郎 | 王六 | 13700000000 | 2027-05-01 08:00 |"));
	}

	@Test
	public void aDeletedHelperLeavesTheList() throws Exception {
		helper(login());
		XMManpowerActivity a = start(XMManpowerActivity.class);
		XMAddManpower edit = open(a);
		edit.findViewById(R.id.but_delete).performClick();
		waitFor("the helper to be deleted", edit::isFinishing);
		assertEquals("删除成功", toast());
		waitFor("the list to reload", () -> list(a).getAdapter().getCount() == 0);
	}

	@Test
	public void theSharedLinkShowsTheHelpers() throws Exception {
		String phone = helper(login());
		XMManpowerActivity a = start(XMManpowerActivity.class);
		helpers(a);
		a.findViewById(R.id.img_share).performClick();
		// The share button starts a chooser; the real intent sits in its EXTRA_INTENT, and the
		// link is in that intent's EXTRA_TEXT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The link is the server base plus the account phone.
		assertEquals(DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Allot&a=allotlk&phone=" + phone, link);
		// Fetching the link must return a page naming the seeded helper.
		assertTrue(post(link).contains("王五"));
	}

	@Test
	public void aHelperNeedsANameAndIsNotSaved() throws Exception {
		login();
		XMManpowerActivity a = start(XMManpowerActivity.class);
		helpers(a);
		a.findViewById(R.id.img_edit).performClick();
		XMAddManpower add = (XMAddManpower) follow(a);
		add.findViewById(R.id.tv_preserve).performClick();
		// Saving with no name only shows a toast, and the screen stays open.
		assertEquals("类型和姓名不可为空", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aHelperDeletedElsewhereCanNeitherBeEditedNorDeleted() throws Exception {
		String phone = helper(login());
		XMManpowerActivity a = start(XMManpowerActivity.class);
		XMAddManpower edit = open(a);
		// The helper is deleted on the server directly, by the id in the first row's tv_id, while
		// the edit screen still holds it.
		post(DemoApi.deletemanpower + phone, "id", ((TextView) helpers(a).getAdapter().getView(0, null, null).findViewById(R.id.tv_id)).getText().toString());
		edit.findViewById(R.id.tv_preserve).performClick();
		// Each attempt ends when the progress dialog closes, after which its failure toast is
		// read.
		waitFor("the answer", () -> !edit.mdialog.isShowing());
		assertEquals("修改失败", toast());
		edit.findViewById(R.id.but_delete).performClick();
		waitFor("the answer", () -> !edit.mdialog.isShowing());
		assertEquals("删除失败", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void withTheServerDownTheListSaysTheNetworkIsBusy() throws Exception {
		login();
		// The port is kept so the finally block restarts the server where later tests expect it.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			helpers(start(XMManpowerActivity.class));
			// The list reports a failed load with this toast.
			assertEquals("当前网络繁忙，请检查网络。。。", toast());
		} finally {
			XimiServer.start(port);
		}
	}
}
