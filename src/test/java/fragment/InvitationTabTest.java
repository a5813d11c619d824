/*
 * Tests the invitations tab of MainActivity, which shows the templates the splash stored in
 * preferences under DemoApi.STYLE_LIST. tab starts the server and the splash, waits until more
 * than ten characters are stored, then starts MainActivity and switches to the tab, checking that
 * the pager moved to index 1. The tests page through the templates and check which viewer or form
 * each button starts. They also cover the empty case with nothing stored and the update dialog
 * that appears once the stored version is raised.
 */
package fragment;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.example.activity.Create_WeddingActivity;
import com.example.activity.HLloginActiivty;
import com.example.activity.LoadingActivity;
import com.example.activity.MainActivity;
import com.example.activity.XiTieDetailActivity;
import com.example.activity.XiTieListActivity;
import com.example.activity.YunQingAcitivty;
import com.example.activity.YunXipotActivity;
import com.example.ximidemo.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import utils.CommonUtil;
import utils.DemoApi;
import utils.SharedPreferencesUtils;

/** The invitations tab (YunXiTieFrag) of the main screen: the templates that the splash saved. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTabTest {

	/** The main screen on its invitations tab, after the splash has saved the server's templates. */
	private static MainActivity tab() throws Exception {
		server();
		LoadingActivity splash = start(LoadingActivity.class);
		// The ten-character threshold separates a stored answer from an empty value.
		waitFor("the templates", () -> SharedPreferencesUtils.getString(splash, DemoApi.STYLE_LIST, "").length() > 10);
		return shown(start(MainActivity.class));
	}

	private static MainActivity shown(MainActivity main) {
		main.findViewById(R.id.ac_main_yunxi_img).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.my_merchnat_viewpager)).getCurrentItem());
		return main;
	}

	/**
	 * Finds the tab's fragment by type among the support fragments, or returns null if none is
	 * attached.
	 */
	private static YunXiTieFrag frag(MainActivity main) {
		for (Object f : main.getSupportFragmentManager().getFragments())
			if (f instanceof YunXiTieFrag)
				return (YunXiTieFrag) f;
		return null;
	}

	/**
	 * Clicks a view and returns the next started intent, or null when the click started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void page(MainActivity main, int i) {
		((ViewPager) main.findViewById(R.id.frag_yunxi_view)).setCurrentItem(i);
		// Idling after setCurrentItem lets the page-change handling update the title and the
		// counter that the tests read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTabShowsTheTemplatesAndPreviewsEachInItsViewer() throws Exception {
		MainActivity main = tab();
		assertEquals("3", text(main, R.id.frag_yunxi_all_count_tex));
		assertEquals("1", text(main, R.id.frag_yunxi_count_tex));
		assertEquals("心心相印", text(main, R.id.frag_model_title_tex));
		// With the version as the splash stored it, no update prompt is shown.
		assertNull(ShadowAlertDialog.getLatestDialog());
		// the templates loaded once more from the server replace those shown
		YunXiTieFrag tab = frag(main);
		// getStyleData called directly reloads the templates from the server. The dialog closing
		// marks the answer, and the count is still 3.
		tab.getStyleData();
		waitFor("the templates again", () -> !tab.mdialog.isShowing());
		assertEquals("3", text(main, R.id.frag_yunxi_all_count_tex));
		Intent heart = click(main, R.id.frag_yunxi_preview_tex);
		assertEquals(YunXipotActivity.class.getName(), heart.getComponent().getClassName());
		// a preview has no invitation behind it
		ShadowChoreographer.setPaused(true);
		Activity view = start(YunXipotActivity.class, heart);
		view.findViewById(R.id.ac_d_fir_yun_one_btn).performClick();
		assertEquals("你还没有添加数据", toast());
		ShadowChoreographer.setPaused(false);
		page(main, 1);
		assertEquals("浪漫樱花", text(main, R.id.frag_model_title_tex));
		assertEquals("2", text(main, R.id.frag_yunxi_count_tex));
		assertEquals(YunQingAcitivty.class.getName(), click(main, R.id.frag_yunxi_preview_tex).getComponent().getClassName());
		page(main, 2);
		Intent other = click(main, R.id.frag_yunxi_preview_tex);
		// The third template carries its id 8001 into XiTieDetailActivity, whose web view URL is
		// fetched here to check the page text.
		assertEquals("8001", other.getStringExtra("id"));
		XiTieDetailActivity detail = start(XiTieDetailActivity.class, other);
		String url = shadowOf((WebView) detail.findViewById(R.id.ac_xitie_detail_web)).getLastLoadedUrl();
		// try-with-resources closes the stream, and the body is decoded as UTF-8 before the text
		// is searched.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("简约时光"));
		}
	}

	@Test
	public void makingOneAsksForALoginFirstThenOpensTheFormOfTheChosenTemplate() throws Exception {
		MainActivity main = tab();
		// While logged out, both the make button and the list button lead to login.
		assertEquals(HLloginActiivty.class.getName(), click(main, R.id.frag_yunxi_start_tex).getComponent().getClassName());
		assertEquals(HLloginActiivty.class.getName(), click(main, R.id.frag_yun_xitie_tex).getComponent().getClassName());
		login();
		page(main, 1);
		Intent make = click(main, R.id.frag_yunxi_start_tex);
		assertEquals(Create_WeddingActivity.class.getName(), make.getComponent().getClassName());
		// On page 1 the form gets template id 22, so the id follows the page shown.
		assertEquals("22", make.getStringExtra("id"));
		assertEquals(XiTieListActivity.class.getName(), click(main, R.id.frag_yun_xitie_tex).getComponent().getClassName());
	}

	@Test
	public void withoutTemplatesThereIsNothingToPreview() throws Exception {
		server();
		MainActivity main = shown(start(MainActivity.class));
		// Nothing was stored without the splash, so the count is 0 and preview starts nothing.
		assertEquals("0", text(main, R.id.frag_yunxi_all_count_tex));
		assertNull(click(main, R.id.frag_yunxi_preview_tex));
		assertEquals("暂无模版数据", toast());
	}

	@Test
	public void aNewerVersionOffersItsDownloadWhichFailsWithoutAnApkOnTheServer() throws Exception {
		MainActivity splashed = tab();
		String styles = SharedPreferencesUtils.getString(splashed, DemoApi.STYLE_LIST, "");
		assertTrue(styles.contains("\"version\":\"1.0\""));
		// Raising the stored version from 1.0 to 1.1 makes the next MainActivity offer an update.
		SharedPreferencesUtils.saveString(splashed, DemoApi.STYLE_LIST, styles.replace("\"version\":\"1.0\"", "\"version\":\"1.1\""));
		MainActivity main = shown(start(MainActivity.class));
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		assertEquals("最新版本：1.1", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without external storage the download stops at once with the no-SD-card toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有找到SDCard!", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The dialog is shown again before each attempt because a click on its button dismisses
		// it.
		update.show();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With storage mounted, the download reaches the server and fails, and the progress dialog
		// must then be closed.
		waitFor("the download", () -> toast().equals("在线跟新失败"));
		assertFalse(frag(main).mdialog.isShowing());
		// a package that is not this app's own is refused and removed
		File apk = File.createTempFile("ximi", ".apk");
		// The ximi.apk property is set only around this attempt and is cleared in finally so that
		// later tests never see it.
		System.setProperty("ximi.apk", apk.getPath());
		try {
			update.show();
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor("the download", () -> toast().equals("安装包校验失败"));
		} finally {
			System.clearProperty("ximi.apk");
		}
		// After the failed check no file is left at the download path, and the tab still shows 3
		// templates.
		assertFalse(new File(CommonUtil.fileTitle + "weihun.apk").exists());
		assertEquals("3", text(main, R.id.frag_yunxi_all_count_tex));
	}
}
