/*
 * Covers the app's start under Robolectric. splash starts LoadingActivity, advances the main
 * looper 3 s at a time until the activity finishes, then prints and returns the activity it
 * started. The first run leads to the guide DaoActivity, whose last page opens MainActivity. A
 * second splash then goes straight to MainActivity, so the first-run state persists between the
 * two. Other tests check the bottom icons, the back-key toast, swapping a pager page, and the
 * splash's failure toast with the server stopped.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.example.ximidemo.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.XimiServer;
import utils.DemoApi;
import utils.SharedPreferencesUtils;

/** The start: the launcher splash, the first-run guide and the main screen, printed screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Calls the helper by its full name because this method has the same name, and an unqualified
	 * call would recurse into itself. It runs before every test, including the one that stops the
	 * server.
	 */
	@Before
	public void server() throws Exception {
		base.Host.server();
	}

	/** The splash once its styles request has answered and its 3 s have passed. */
	private Activity splash() throws Exception {
		Activity loading = start(LoadingActivity.class);
		System.out.println(screen(loading));
		// Each poll advances the looper clock by 3 s, which lets the splash's delayed step run
		// once its request has answered.
		waitFor("the splash to move on", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return loading.isFinishing();
		});
		Activity next = follow(loading);
		System.out.println(screen(next));
		return next;
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheMainScreen() throws Exception {
		Activity guide = splash();
		assertTrue(guide instanceof DaoActivity);
		// The splash stored the styles answer under DemoApi.STYLE_LIST; the check for "files"
		// shows that real data was saved.
		assertTrue(SharedPreferencesUtils.getString(guide, DemoApi.STYLE_LIST, "").contains("files"));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.ac_dao_view);
		// Jumps to the last guide page; idling lets the pager lay it out before its child is
		// clicked.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The last child is taken as the last page's view, and clicking it leaves the guide.
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		Activity main = follow(guide);
		System.out.println(screen(main));
		assertEquals(5, ((ViewPager) main.findViewById(R.id.my_merchnat_viewpager)).getAdapter().getCount());
		// MainActivity has five tabs and opens on the middle one, index 2.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.my_merchnat_viewpager)).getCurrentItem());

		// The second run skips the guide.
		assertTrue(splash() instanceof MainActivity);
	}

	@Test
	public void theBottomIconsSwitchTheTabsAndSettingsAsksForALogin() throws Exception {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.my_merchnat_viewpager);
		ImageView ximi = (ImageView) main.findViewById(R.id.ac_main_ximi_img);
		ximi.performClick();
		assertEquals(0, pager.getCurrentItem());
		// getCreatedFromResId reports which resource each drawable came from. The tapped icon
		// shows its selected image while the others keep their plain ones.
		assertEquals(R.drawable.bottom_fir_selected_img, shadowOf(ximi.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bottom_thr_img,
				shadowOf(((ImageView) main.findViewById(R.id.ac_main_hunli_img)).getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.ac_main_xinn_img).performClick();
		assertEquals(3, pager.getCurrentItem());

		// While logged out, settings leaves the pager where it was and starts the login screen
		// instead.
		main.findViewById(R.id.ac_main_shezhi_img).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(HLloginActiivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login();
		main.findViewById(R.id.ac_main_shezhi_img).performClick();
		assertEquals(4, pager.getCurrentItem());

		// One back press only warns; the activity stays open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aPageChangedInTheAdapterIsShown() throws Exception {
		MainActivity main = start(MainActivity.class);
		adapter.MyListPagerAdapter pages = (adapter.MyListPagerAdapter) ((ViewPager) main.findViewById(R.id.my_merchnat_viewpager)).getAdapter();
		fragment.MyFragment me = new fragment.MyFragment();
		// changeItem replaces the fragment at page 4. notifyDataSetChanged and an idle looper are
		// both needed before the pager adds the new fragment.
		pages.changeItem(4, me);
		pages.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(me.isAdded());
		assertEquals(me, pages.getItem(4));
	}

	@Test
	public void withTheServerDownTheSplashSaysSoAndMovesOn() throws Exception {
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			Activity next = splash();
			// Even after the failure toast the splash moves on to the guide, as in a first run.
			assertEquals("获取喜帖模版数据失败！", toast());
			assertTrue(next instanceof DaoActivity);
		} finally {
			XimiServer.start(port);
		}
	}
}
