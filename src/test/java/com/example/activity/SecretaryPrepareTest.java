/*
 * Walks the preparation-article screens under Robolectric. A category button on XMPrepareActivity
 * starts XMPrepareListActivity, whose pull-to-refresh list is read once its loading dialog closes,
 * and a row of that list starts XMPrepareWebview. The first test checks the titles and the detail
 * adapter's rows. The second stops the server, expects an empty list and a busy-network toast, and
 * restarts the server on its old port.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ximidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pullview.PullToRefreshListView;
import server.XimiServer;
import utils.DemoApi;

/** The preparation articles: categories (XMPrepareActivity), a category's list (XMPrepareListActivity), an article (XMPrepareWebview). */
@RunWith(RobolectricTestRunner.class)
public class SecretaryPrepareTest {

	/**
	 * Waits for the dialog first. getRefreshableView returns the inner ListView whose adapter
	 * holds the articles.
	 */
	private static ListView articles(XMPrepareListActivity a) throws Exception {
		waitFor("the articles", () -> !a.mdialog.isShowing());
		return ((PullToRefreshListView) a.findViewById(R.id.prepare_list)).getRefreshableView();
	}

	@Test
	public void aCategoryListsItsArticlesAndAnArticleShowsItsParagraphsAndPictures() throws Exception {
		login();
		XMPrepareActivity p = start(XMPrepareActivity.class);
		p.findViewById(R.id.prepare_login).performClick();
		XMPrepareListActivity a = (XMPrepareListActivity) follow(p);
		assertEquals("登记注册", ((TextView) a.findViewById(R.id.xm_preparetitle)).getText().toString());
		ListView list = articles(a);
		assertEquals(1, list.getAdapter().getCount());
		// performItemClick needs a view for position 0, so a fresh row is inflated from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		XMPrepareWebview w = (XMPrepareWebview) follow(a);
		assertEquals("结婚登记需要准备什么", ((TextView) w.findViewById(R.id.title_middle_text)).getText().toString());
		ListAdapter rows = ((ListView) w.findViewById(R.id.ac_detail_list)).getAdapter();
		// Row 0 is a paragraph, row 2 is a picture path made absolute with DemoApi.HTTP_TITLE, and
		// row 3 is the back-to-top label with its leading spaces.
		assertEquals(4, rows.getCount());
		assertEquals("双方本人的户口本、身份证。", rows.getItem(0));
		assertEquals(DemoApi.HTTP_TITLE + "seed/red.png", rows.getItem(2));
		assertEquals("   返回顶部", rows.getItem(3));
	}

	@Test
	public void withTheServerDownTheListSaysTheNetworkIsBusy() throws Exception {
		login();
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			XMPrepareActivity p = start(XMPrepareActivity.class);
			p.findViewById(R.id.prepare_game).performClick();
			XMPrepareListActivity a = (XMPrepareListActivity) follow(p);
			assertEquals(0, articles(a).getAdapter().getCount());
			// This message ends in extra full stops, unlike the offices screen's message, and it
			// is matched exactly.
			assertEquals("当前网络繁忙，请检查网络。。。", toast());
		} finally {
			XimiServer.start(port);
		}
	}
}
