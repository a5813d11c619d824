/*
 * Tests the settings tab SheZhiFrag and the screens it opens, plus MyFragment, against the local
 * server. startTab fills the main and tab fields with a new MainActivity and its page-4 fragment,
 * and tab also waits until the phone shown matches the saved account. text, tap and open all act
 * on that fragment, so one of the two must run first. Pickers are answered through the Picked
 * content provider, which turns a content Uri path into a file path, and server state is read
 * through info. Tests cover dates, uploads, binding two accounts, profile edits, templates,
 * prizes, logout and MyFragment's receiver.
 */
package fragment;

import static base.Host.*;
import static com.example.activity.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.activity.HLloginActiivty;
import com.example.activity.MainActivity;
import com.example.activity.MyPrizeActivity;
import com.example.activity.SZHTitleActivity;
import com.example.activity.SZUpdateActivity;
import com.example.activity.SZUpdatepassActivity;
import com.example.activity.SelectModelActivity;
import com.example.activity.SettingActivity;
import com.example.activity.UserInforActivity;
import com.example.ximidemo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.XimiServer;
import service.MySoundService;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/** The settings tab (SheZhiFrag in MainActivity) and the screens it opens; MyFragment's screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	/**
	 * Replaced by each startTab call with a new activity.
	 */
	private MainActivity main;
	/**
	 * Page 4's fragment of main; the view helpers read through its getView.
	 */
	private SheZhiFrag tab;

	@Before
	public void up() throws Exception {
		server();
	}

	/** The settings tab of a new main screen for the phone logged in, once its info is shown. */
	private SheZhiFrag tab() throws Exception {
		startTab();
		// The account is read once before waiting, so the wait checks the account saved at this
		// moment.
		String phone = pref(LocalConfig.U);
		waitFor("the settings info", () -> phone.equals(text(R.id.sz_user)));
		return tab;
	}

	private void startTab() {
		main = start(MainActivity.class);
		// The tag form android:switcher:<pager id>:<position> is the one FragmentPagerAdapter
		// gives its pages, and position 4 is settings. The result is null if that page has not
		// been made yet.
		tab = (SheZhiFrag) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_merchnat_viewpager + ":4");
	}

	private String text(int id) {
		// Reads from the tab's own view so that ids also used on other tabs are not confused.
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	private void tap(int id, String toast) throws Exception {
		// Resetting first means the wait can only match a toast raised by this tap.
		ShadowToast.reset();
		tab.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With a null toast the helper only idles, which suits taps that open a screen or a popup.
		if (toast != null)
			waitFor(toast, () -> toast.equals(toast()));
	}

	private Activity open(int id) throws Exception {
		// follow(main) is expected to return the activity that the tap started.
		tap(id, null);
		return follow(main);
	}

	/** Logs in as the phone and tells the open tabs to reload, as the login screen does. */
	private void switchTo(String phone) {
		// Only the saved account changes here; no login request is sent.
		SharedPreferencesUtils.saveString(main, LocalConfig.U, phone);
		main.sendBroadcast(new Intent("cn.abel.action.broadcast").putExtra("refush", "1"));
	}

	private static View popup() {
		// Takes the latest popup window from the application shadow; if no popup was shown this
		// throws a NullPointerException.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** The gallery and the file picker: a content Uri whose _data column is the file's path (none for /null, no row for /none). */
	public static class Picked extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			if (!u.getPath().equals("/none"))
				c.addRow(new Object[] { u.getPath().equals("/null") ? null : u.getPath() });
			return c;
		}

		/**
		 * The remaining provider methods answer with null or 0.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Answers the picker the activity started with the file. */
	private static void pick(Activity a, File f) {
		Robolectric.setupContentProvider(Picked.class, "picked");
		Intent asked = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked" + f.getPath())));
		// Idling runs the result handling before the caller checks its toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(String name, byte[] bytes) throws Exception {
		// Files are written to the app's cache directory, and the provider hands their path back.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static File png() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 4 by 4 PNG; the edit test later recognises the reloaded picture by its width of 4.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static String info(String phone) throws Exception {
		// Fetches the account's info from the server as a raw JSON string, which the tests search
		// for saved fields.
		return post(DemoApi.SELETE_INFO + phone);
	}

	@Test
	public void theTabShowsTheInfoAndSavesTheTitleChosen() throws Exception {
		String phone = login();
		post(DemoApi.MODIFY_INFO + phone, "username", "小喜", "sex", "2");
		tab();
		// WEDDING comes from the static imports and is the wedding date the tab shows for this
		// account.
		assertEquals("小喜", text(R.id.sz_username));
		assertEquals(WEDDING, text(R.id.sz_user_widdingdate));

		Activity titles = open(R.id.sz_attention_title);
		assertTrue(titles instanceof SZHTitleActivity);
		// Picking row 2 fills the title box, returning copies it to the tab, and the sure button
		// uploads it.
		shadowOf((ListView) titles.findViewById(R.id.lst_title)).performItemClick(2);
		assertEquals("有你在的地方才是家", ((EditText) titles.findViewById(R.id.est_title)).getText().toString());
		titles.findViewById(R.id.img_return).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles.isFinishing());
		assertEquals("有你在的地方才是家", text(R.id.sz_attention_title));
		tap(R.id.sz_main_sure, "上传成功");
		assertTrue(info(phone).contains("\"title\":\"有你在的地方才是家\""));
	}

	@Test
	public void withTheServerDownTheTabSaysSoAndATapTriesAgain() throws Exception {
		// The server is stopped before the tab starts, so the tab's first info load fails.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, fresh());
			startTab();
			waitFor("the failure", () -> ShadowToast.showedToast("连接服务器失败"));
		} finally {
			XimiServer.start(port);
		}
		String phone = login(); // the restarted server holds only its seed
		// While the info is missing, a tap on the template row starts nothing; it loads the info
		// again, and that load now succeeds.
		tap(R.id.sz_model, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor("the settings info", () -> phone.equals(text(R.id.sz_user)));
	}

	@Test
	public void loveAndWeddingDatesFromTheWheelAreSaved() throws Exception {
		String phone = login();
		tab();
		tap(R.id.sz_img_lovedate, null);
		// wheel(year, month, day) answers the date wheel that the preceding tap opened.
		wheel(2026, 2, 14);
		tap(R.id.sz_img_widdingdate, null);
		wheel(2027, 6, 18);
		assertEquals("2026-02-14", text(R.id.sz_user_lovedate));
		tap(R.id.sz_main_sure, "上传成功");
		String info = info(phone);
		// The love date is stored with a midnight time and the wedding date as a plain date.
		assertTrue(info, info.contains("\"time\":\"2026-02-14 00:00:00\"") && info.contains("\"weddingtime\":\"2027-06-18\""));
		// After saving, the tab fetches the info again into preferences under the phone; the new
		// tab then shows the reloaded dates.
		waitFor("the tab to reload", () -> pref(phone).contains("2026-02-14"));
		tab(); // shows what the tab reloaded after saving
		assertEquals("2026-02-14", text(R.id.sz_user_lovedate));
		assertEquals("2027-06-18", text(R.id.sz_user_widdingdate));
	}

	@Test
	public void coverAndMusicAreUploadedAndTheMusicPlays() throws Exception {
		String phone = login();
		tab();
		tap(R.id.sz_cover, null);
		popup().findViewById(R.id.btn_pick_photo).performClick();
		pick(main, png());
		tap(R.id.sz_bjmusic, null);
		// A one-byte .wav is refused as not music.
		pick(main, file("voice.wav", new byte[] { 1 }));
		assertEquals("该文件不是音乐文件", toast());
		// /null gives a row with a null path and /none gives no row at all, and both must end in
		// the not-music toast.
		for (String none : new String[] { "/null", "/none" }) {
			tap(R.id.sz_bjmusic, null);
			pick(main, new File(none));
			assertEquals("该文件不是音乐文件", toast());
		}
		tap(R.id.sz_bjmusic, null);
		// The .mp3 file is accepted and its file name is shown on the tab.
		pick(main, file("song.mp3", "ID3 a song".getBytes()));
		assertEquals("选择音乐成功", toast());
		assertEquals("song.mp3", text(R.id.sz_musicname));
		tap(R.id.sz_main_sure, "上传成功");
		// The music URL saved in preferences ends in .mp3 and is absolute, and fetching it returns
		// exactly the uploaded bytes.
		waitFor("the music saved", () -> pref("music").endsWith(".mp3"));
		String music = pref("music");
		assertTrue(music.startsWith(DemoApi.HTTP_TITLE));
		assertEquals("ID3 a song", post(music));
		// (?s) lets .* cross line breaks. The info holds the cover as uploads/<digits>.png and
		// later the music name.
		assertTrue(info(phone).matches("(?s).*\"groupphoto\":\"uploads/\\d+\\.png\".*\"bgmusicname\":\"song.mp3\".*"));

		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player the service creates, and addMediaInfo gives the URL a 60 s duration
		// so the shadow player can prepare it.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MySoundService sound = Robolectric.buildService(MySoundService.class).create().get();
		// State "is" makes the player play the saved URL, and state "no" releases it, leaving it
		// in END.
		sound.onStartCommand(new Intent().putExtra("state", "is"), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource(music), shadowOf(player[0]).getDataSource());
		assertTrue(player[0].isPlaying());
		sound.onStartCommand(new Intent().putExtra("state", "no"), 0, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void bindingWithInfoThatLacksTheBindingFlagAsksForTheNumber() throws Exception {
		String phone = login();
		// Renames the isbinding key in the cached info so that the tab finds no binding flag and
		// the bind tap opens the number popup.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), phone, info(phone).replace("\"isbinding\"", "\"unknown\""));
		tab();
		tap(R.id.sz_binding, null);
		assertNotNull(popup().findViewById(R.id.sz_bind_number));
	}

	@Test
	public void leavingTheTabBeforeItsInfoAnswers() throws Exception {
		login();
		// A bare FragmentActivity hosts the fragment, so it can be removed right after its first
		// load has started.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SheZhiFrag left = new SheZhiFrag();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().remove(left).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Passes only if the late answer still closes the dialog after the fragment has gone.
		waitFor("the answer", () -> !left.mdialog.isShowing());
	}

	@Test
	public void editProfileWithAPictureThenAgainWithoutANewOne() throws Exception {
		String phone = login();
		tab();
		Activity edit = open(R.id.sz_updatepass);
		assertTrue(edit instanceof SZUpdateActivity);
		assertEquals(phone, ((TextView) edit.findViewById(R.id.sz_user_number)).getText().toString());
		edit.findViewById(R.id.sz_main_updatepass).performClick();
		// The change-password screen is started from the edit screen, and the edit screen stays in
		// use afterwards.
		assertTrue(follow(edit) instanceof SZUpdatepassActivity);
		((EditText) edit.findViewById(R.id.sz_user_name)).setText("阿喜");
		edit.findViewById(R.id.sz_updatewoman).performClick();
		edit.findViewById(R.id.sz_userphoto).performClick();
		popup().findViewById(R.id.btn_pick_photo).performClick();
		pick(edit, new File("/none")); // a pick the gallery has no row for
		edit.findViewById(R.id.sz_userphoto).performClick();
		popup().findViewById(R.id.btn_pick_photo).performClick();
		File photo = png();
		pick(edit, photo);
		answer(edit, R.id.sz_update, "修改成功");
		assertTrue(edit.isFinishing());
		// Saving finishes the edit screen, and the tab reloads with the new name.
		waitFor("the tab to reload", () -> "阿喜".equals(text(R.id.sz_username)));
		String info = info(phone);
		assertTrue(info, info.contains("\"sex\":\"2\""));
		// Takes the pic path out of the info JSON; the file served at that path must equal the PNG
		// byte for byte.
		String pic = info.replaceAll("(?s).*\"pic\":\"([^\"]+)\".*", "$1");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(DemoApi.HTTP_TITLE + pic).openStream().readAllBytes());

		Activity again = open(R.id.sz_updatepass); // the picture shown is sent again
		// Waits for the bitmap 4 pixels wide, the uploaded picture, before saving without a new
		// pick.
		waitFor("the picture", () -> ((android.widget.ImageView) again.findViewById(R.id.sz_userphoto)).getDrawable() instanceof BitmapDrawable b
				&& b.getBitmap().getWidth() == 4);
		((EditText) again.findViewById(R.id.sz_user_name)).setText("阿喜喜");
		answer(again, R.id.sz_update, "修改成功");
		info = info(phone);
		assertTrue(info, info.contains("\"username\":\"阿喜喜\""));
		pic = info.replaceAll("(?s).*\"pic\":\"([^\"]+)\".*", "$1");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(DemoApi.HTTP_TITLE + pic).openStream().readAllBytes());
	}

	@Test
	public void editProfileSavesWhenItsPictureCannotBeLoaded() throws Exception {
		String phone = login();
		Intent extras = new Intent(RuntimeEnvironment.getApplication(), SZUpdateActivity.class);
		// The extras give a picture path with no file behind it and sex 1, and the save must still
		// succeed.
		SZUpdateActivity edit = start(SZUpdateActivity.class, extras.putExtra("pic", "uploads/gone.png").putExtra("sex", "1"));
		((EditText) edit.findViewById(R.id.sz_user_name)).setText("小秘");
		answer(edit, R.id.sz_update, "修改成功");
		assertTrue(info(phone).contains("\"username\":\"小秘\""));
	}

	@Test
	public void bindingAPartnerWhoAccepts() throws Exception {
		// The partner logs in first and me last.
		String partner = login(), me = login();
		tab();
		tap(R.id.sz_binding, null);
		View ask = popup();
		((EditText) ask.findViewById(R.id.sz_bind_number)).setText(partner);
		ShadowToast.reset();
		ask.findViewById(R.id.sz_binding).performClick();
		// The request answers with the toast 成功; the tab then shows the waiting text and the
		// withdraw button.
		waitFor("the request", () -> "成功".equals(toast()));
		assertEquals("等待确认", text(R.id.sz_bing_sorts));
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.sz_unbinguer).getVisibility());

		// Saving the partner as the account and making a new tab shows the partner a popup with my
		// phone as the request.
		SharedPreferencesUtils.saveString(main, LocalConfig.U, partner);
		tab();
		View asked = popup();
		assertEquals(me, ((TextView) asked.findViewById(R.id.sz_bing_name)).getText().toString());
		asked.findViewById(R.id.sz_binding_confirm).performClick();
		waitFor("the answer", () -> "你已经同意".equals(toast()));

		switchTo(me);
		// After switchTo, my tab shows the partner's phone as bound and a popup with the outcome.
		waitFor("my tab to hear it", () -> partner.equals(text(R.id.sz_bing_sorts)) && popup().findViewById(R.id.sz_bang_info) != null);
		assertEquals(partner + "对方同意了你的邀请", ((TextView) popup().findViewById(R.id.sz_bang_info)).getText().toString());
		// A further bind tap is refused because the account is already bound.
		tap(R.id.sz_binding, "您已绑定账号");
	}

	@Test
	public void bindingRefusesBadNumbersAndCanBeWithdrawnOrRejected() throws Exception {
		String partner = login(), me = login();
		tab();
		// Each pair is a number to type and the toast it must give: a short number, my own phone,
		// an unknown phone, and finally the partner, which succeeds and leaves a request pending.
		String[][] refusals = { { "1380000", "请填写正确的手机格式" }, { me, "想要绑定的是自己" }, { "13600000000", "账号不存在" },
				{ partner, "成功" } };
		for (String[] r : refusals) {
			tap(R.id.sz_binding, null);
			View ask = popup();
			((EditText) ask.findViewById(R.id.sz_bind_number)).setText(r[0]);
			ShadowToast.reset();
			ask.findViewById(R.id.sz_binding).performClick();
			waitFor(r[1], () -> r[1].equals(toast()));
		}
		// Withdrawing the pending request hides the withdraw button; a new request is then sent so
		// the partner can reject it.
		tap(R.id.sz_unbinguer, "成功");
		assertEquals("您已取消发送", text(R.id.sz_bing_sorts));
		assertEquals(View.GONE, tab.getView().findViewById(R.id.sz_unbinguer).getVisibility());
		tap(R.id.sz_binding, null);
		((EditText) popup().findViewById(R.id.sz_bind_number)).setText(partner);
		popup().findViewById(R.id.sz_binding).performClick();
		waitFor("the request", () -> "等待确认".equals(text(R.id.sz_bing_sorts)));

		SharedPreferencesUtils.saveString(main, LocalConfig.U, partner);
		tab();
		popup().findViewById(R.id.sz_binding_cancel).performClick();
		waitFor("the refusal", () -> "拒绝成功".equals(toast()));
		switchTo(me);
		waitFor("my tab to hear it", () -> popup().findViewById(R.id.sz_bang_info) != null);
		assertEquals(partner + "对方拒绝了你的邀请", ((TextView) popup().findViewById(R.id.sz_bang_info)).getText().toString());
		// After the rejection my info on the server has isbinding 0.
		assertTrue(info(me).contains("\"isbinding\":\"0\""));
	}

	@Test
	public void templateChosenIsSavedAndShownNextTime() throws Exception {
		String phone = login();
		tab();
		SelectModelActivity models = (SelectModelActivity) open(R.id.sz_model);
		// Waits until the first template's title is filled; page 1 then shows the count 2.
		waitFor("the templates", () -> ((TextView) models.findViewById(R.id.ac_model_title_tex)).getText().length() > 0);
		assertEquals("粉色浪漫", ((TextView) models.findViewById(R.id.ac_model_title_tex)).getText().toString());
		((android.support.v4.view.ViewPager) models.findViewById(R.id.ac_yunxi_view)).setCurrentItem(1);
		assertEquals("2", ((TextView) models.findViewById(R.id.ac_yunxi_count_tex)).getText().toString());
		// Saving stores the template on the page shown, template 2, and closes the screen.
		answer(models, R.id.ac_model_right_img, "修改成功");
		assertTrue(models.isFinishing());
		assertTrue(info(phone).contains("\"mobanid\":\"2\""));

		waitFor("the tab to reload", () -> pref(phone).contains("\"mobanid\":\"2\""));
		Activity next = open(R.id.sz_model);
		// The next visit opens on the saved template's title.
		waitFor("the template chosen", () -> "金色典雅".equals(((TextView) next.findViewById(R.id.ac_model_title_tex)).getText().toString()));
	}

	@Test
	public void templatesWithoutANetworkSaySoAndLeaveTheScreenFree() throws Exception {
		ActivityController<SelectModelActivity> c = Robolectric.buildActivity(SelectModelActivity.class);
		// The connectivity shadow is given no active network before setup, so the first load finds
		// none.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SelectModelActivity models = c.setup().get();
		assertEquals("网络繁忙，请检查网络！！！", toast());
		// The loading dialog must be closed after the failure.
		assertFalse(models.mdialog.isShowing());
	}

	@Test
	public void myPrizeShowsNoneThenTheOneDrawn() throws Exception {
		String phone = login();
		tab();
		Activity prize = open(R.id.sz_prize_li_bg);
		assertTrue(prize instanceof MyPrizeActivity);
		waitFor("no prize", () -> "暂无中奖信息".equals(((TextView) prize.findViewById(R.id.ac_my_prize_con_tex)).getText().toString()));
		// Draws a prize on the server for the phone with type 3; the next visit shows it with a
		// time.
		post(DemoApi.JIANG + "&iphone=" + phone + "&type=3");
		Activity again = open(R.id.sz_prize_li_bg);
		waitFor("the prize", () -> "中奖结果: 法国红酒一瓶".equals(((TextView) again.findViewById(R.id.ac_my_prize_con_tex)).getText().toString()));
		assertTrue(((TextView) again.findViewById(R.id.ac_my_prize_time_tex)).getText().length() > 0);
	}

	@Test
	public void logOutForgetsTheAccountAndAsksForALogin() throws Exception {
		login();
		tab();
		tap(R.id.sz_user_exit, null);
		// Confirming the logout dialog clears both the account and the password preferences and
		// starts the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", pref(LocalConfig.U));
		assertEquals("", pref(LocalConfig.P));
		assertTrue(follow(main) instanceof HLloginActiivty);
		// Settings then asks for a login again.
		main.findViewById(R.id.ac_main_shezhi_img).performClick();
		assertTrue(follow(main) instanceof HLloginActiivty);
	}

	@Test
	public void myFragmentOpensSettingsUserInfoAndTitle() throws Exception {
		String phone = login();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyFragment my = new MyFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		my.getView().findViewById(R.id.frag_my_sz_sure).performClick();
		SettingActivity settings = (SettingActivity) follow(host);
		// The feedback entry answers with a thank-you toast, and the title's left image closes
		// settings.
		answer(settings, R.id.ac_seting_sugg_li, "感谢您的反馈！");
		click(settings, R.id.title_left_img);
		assertTrue(settings.isFinishing());

		my.getView().findViewById(R.id.f_user_info_li).performClick();
		Activity user = follow(host);
		assertTrue(user instanceof UserInforActivity);
		assertEquals("手机号：" + phone, ((TextView) user.findViewById(R.id.ac_userinfor_phone)).getText().toString());

		my.getView().findViewById(R.id.f_my_topic_li).performClick();
		Activity titles = follow(host);
		shadowOf((ListView) titles.findViewById(R.id.lst_title)).performItemClick(0);
		click(titles, R.id.img_return);
		// Row 0's title is copied into MyFragment's title text when the title screen returns.
		assertEquals("这一生  非你不可", ((TextView) my.getView().findViewById(R.id.f_my_title_name_tex)).getText().toString());

		my.getView().findViewById(R.id.f_my_model_li).performClick();
		assertTrue(follow(host) instanceof SelectModelActivity);

		// Detaching the fragment must unregister its receiver for this action, and attaching it
		// again must register exactly one. Counting receivers catches one left behind or
		// registered twice.
		Intent title = new Intent("cn.abel.action.broadcast");
		host.getSupportFragmentManager().beginTransaction().detach(my).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(title).size());
		host.getSupportFragmentManager().beginTransaction().attach(my).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(title).size());
		// The grid has 8 entries after the fragment is attached again.
		assertEquals(8, ((GridView) my.getView().findViewById(R.id.f_my_grid)).getAdapter().getCount());
	}
}
