/*
 * Robolectric tests that drive the app's invitation screens against the local XimiServer and check
 * what each screen shows, toasts or starts. Most tests first put data on the server through post()
 * (an invitation, guest blessings, RSVP replies), then open a screen and assert on its views,
 * toasts and the intents it starts. The private helpers share some steps: make() fills the whole
 * creation form, open() opens a viewer from my list, and music() checks a viewer's music icon.
 * Some state is global and is reset by the test that changes it: the paused ShadowChoreographer,
 * rows added to the media store, the HTTP proxy properties, and the server when it is stopped and
 * started again on its old port.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.ximidemo.R;

import entity.XiTieBean;
import entity.XiTieBean.XiTie;
import entity.ZhufuBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pullview.PullToRefreshListView;
import server.XimiServer;
import utils.DemoApi;
import utils.GsonUtils;
import utils.SharedPreferencesUtils;

/** Invitations: making one, my list, the viewers, RSVP, blessings and the prize wheel. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	/** A file put into the phone's media store. */
	private static Uri media(Uri table, String name, byte[] data) throws Exception {
		// Inserts a row with only a display name, then reads back the DATA path that the media
		// provider gave it and writes the bytes there, so a later query or open of the returned
		// Uri finds a real file.
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		Uri uri = r.insert(table, v);
		try (Cursor c = r.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			// The path that the provider assigns may sit in a directory that does not exist yet,
			// so Files.write would fail without this.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
		}
		return uri;
	}

	private static byte[] png() throws Exception {
		// The image bytes come from the running server's seed folder, so whatever the app decodes
		// or uploads later is a real PNG.
		try (InputStream in = new URL(server() + "seed/pink.png").openStream()) {
			return in.readAllBytes();
		}
	}

	private static void idle() {
		// Runs every task already queued on the main looper without moving the clock forward; it
		// is used after clicks whose effect is posted and not run at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An invitation of mine on the server, with the fields Create_WeddingActivity sends; returns its id. */
	private static String xitie(String phone, String model) throws Exception {
		// The reply is JSON, and the regex keeps only the digits of its "id" field, e.g.
		// {"code":1,"id":"42"} becomes "42". The bride's phone is sent empty on purpose: each
		// viewer test relies on this for its missing-number toast. The time string is the one that
		// the viewers reformat.
		return post(DemoApi.XI_ADD_URL, "phone", phone, "modelId", model, "title", "我们结婚啦", "bridegroomName", "张三", "bridegroomTel",
				"13911112222", "brideName", "李四", "brideTel", "", "time", "2027-05-01 18:30", "address", "北京市东城区", "content", "欢迎光临",
				"latitude", "39.9", "longitude", "116.4").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
	}

	private static XiTieListActivity list() throws Exception {
		// The list loads from the server behind the mdialog progress dialog, so waiting for it to
		// close means the grid already holds the server's answer.
		XiTieListActivity list = start(XiTieListActivity.class);
		waitFor("my invitations", () -> !list.mdialog.isShowing());
		return list;
	}

	private static GridView grid(Activity a, int id) {
		GridView g = (GridView) a.findViewById(id);
		// populateItems makes the shadow create the adapter's row views, so getChildAt returns
		// rows; without it getChildAt(0) would be null.
		shadowOf(g).populateItems();
		return g;
	}

	private static XiTie item(XiTieListActivity list, int i) {
		return (XiTie) grid(list, R.id.ac_xitie_grid).getAdapter().getItem(i);
	}

	/** The invitation viewer that a tap on my first invitation in the list opens. */
	private static Activity open(XiTieListActivity list) throws Exception {
		GridView g = grid(list, R.id.ac_xitie_grid);
		// Taps the first cell the way a user would, so the list itself picks the viewer class from
		// the invitation's template.
		g.performItemClick(g.getChildAt(0), 0, 0);
		// the viewers' endless animations would keep Robolectric drawing frames for ever: frames only as the clock is moved
		ShadowChoreographer.setPaused(true);
		Activity view = follow(list);
		// With frames paused, 100 ms of main-looper time lets the viewer's posted start-up work
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return view;
	}

	private static Activity open(String model) throws Exception {
		// The template id chooses the viewer, as the tests show: "21" opens YunXipotActivity, "22"
		// YunQingAcitivty and "23" XiTieDetailActivity.
		xitie(login(), model);
		return open(list());
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		// Returns null when the click started no activity, which tests use to prove that a tap was
		// refused.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks the phone's photo through the "+" cell and TestPicActivity, back on the form. */
	private static void pick(ActivityController<Create_WeddingActivity> c) throws Exception {
		GridView g = grid(c.get(), R.id.ac_create_wedd_grid);
		// The last cell is the "+" cell. An empty form has one cell, so it is position 0; after
		// one photo there are two cells and "+" is position 1.
		g.performItemClick(g.getChildAt(g.getCount() - 1), g.getCount() - 1, 0);
		TestPicActivity pick = (TestPicActivity) follow(c.get());
		GridView album = grid(pick, R.id.ac_iamgeGrid_gridview);
		album.performItemClick(album.getChildAt(0), 0, 0);
		pick.findViewById(R.id.ac_iamgeGrid_right_text).performClick();
		assertTrue(pick.isFinishing());
		// Puts the form through the same lifecycle steps a real return from the picker causes, so
		// any refresh it does on restart or resume has run before its grid is read.
		c.pause().stop().restart().start().resume();
	}

	private static ActivityController<Create_WeddingActivity> form() {
		// Extra "id" is the template id. The first test later reads it back as xt_tplid "21".
		// setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(Create_WeddingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Create_WeddingActivity.class).putExtra("id", "21")).setup();
	}

	/** What the server answers for a page that a WebView of the app loads. */
	private static String page(String url) throws Exception {
		// The shadow WebView only records the URL it is given, so the page is fetched here and
		// decoded as UTF-8 to check its Chinese text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A guest's blessing sent through the invitation's web page; returns the blessing's id. */
	private static String bless(String xitie, String name, String content) throws Exception {
		// The server answers with an HTML page that carries the new blessing's id in a hidden
		// "bid" input. (?s) lets .* span the page's line breaks, and the regex keeps just those
		// digits.
		return post(DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Xitie&a=bless&id=" + xitie, "userName", name, "telephone", "13955556666",
				"content", content).replaceAll("(?s).*name=\"bid\" value=\"(\\d+)\".*", "$1");
	}

	/** The blessing wall of my invitations once it has loaded. */
	private static PrizeActivity wall() throws Exception {
		PrizeActivity wall = start(PrizeActivity.class);
		// The wall loads the blessings behind mdialog; once it closes, both columns are filled.
		waitFor("the blessings", () -> !wall.mdialog.isShowing());
		return wall;
	}

	/** Makes an invitation through the form with text, time, photos and a song, as a user does. */
	private static void make() throws Exception {
		// Logs in first so that the upload belongs to the account whose list is read afterwards.
		login();
		Uri photo = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "us.png", png());
		// The song is only a short byte string: the tests check its name and the upload, never its
		// audio.
		Uri song = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "love.mp3", "ID3 song".getBytes());
		ActivityController<Create_WeddingActivity> c = form();
		Create_WeddingActivity make = c.get();
		type(make, R.id.et_wed_name, "我们结婚啦");
		type(make, R.id.name_xinlang_edt, "张三");
		type(make, R.id.phone_xinlang_edt, "13911112222");
		type(make, R.id.name_xinniang_edt, "李四");
		type(make, R.id.phone_xinniang_edt, "13933334444");
		type(make, R.id.et_address, "北京市东城区");
		make.findViewById(R.id.iv_date).performClick();
		// The date icon opens an AlertDialog holding year, month, day, hour and minute pickers;
		// getLatestDialog returns it.
		AlertDialog wheel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2027);
		((NumberPicker) wheel.findViewById(R.id.month)).setValue(5);
		((NumberPicker) wheel.findViewById(R.id.day)).setValue(1);
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(18);
		((NumberPicker) wheel.findViewById(R.id.mins)).setValue(30);
		// Confirming writes the chosen values zero-padded: 2027, 5, 1, 18, 30 become "2027-05-01
		// 18:30".
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2027-05-01 18:30", text(make, R.id.et_time));
		// the group photo from the album, one more photo through the picker, and a song
		make.findViewById(R.id.iv_all_photo).performClick();
		// The group-photo icon opens a popup. Its pick button starts a gallery request for a
		// result, which is answered below with the photo's media Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		make.findViewById(R.id.rl_down).performClick();
		pick(c);
		// Two cells: the one photo picked through TestPicActivity plus the "+" cell.
		assertEquals(2, grid(make, R.id.ac_create_wedd_grid).getCount());
		make.findViewById(R.id.iv_shangchuan).performClick();
		// The music icon asks for a file; answering with the song's Uri makes the form accept it
		// and toast its success message.
		shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(song));
		assertEquals("选择音乐成功", toast());
		// The pattern allows text between "love" and ".mp3", so a copy whose name gets a suffix
		// still passes.
		assertTrue(text(make, R.id.et_music_address).matches("love.*\\.mp3"));
		type(make, R.id.et_want_speak, "欢迎光临");

		make.findViewById(R.id.make_inv_image).performClick();
		// The upload is asynchronous; the form finishes only after a successful answer, with
		// RESULT_OK for its caller.
		waitFor("the upload", make::isFinishing);
		assertEquals("成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
	}

	/** Taps a viewer's music icon for a song that takes 3 s to load: the tap returns at once, the song plays once loaded, till the next tap. */
	private static void music(View icon, String song) {
		// Registers the URL that the viewer builds from HTTP_TITLE and the invitation's relative
		// bg_mp3 path, with a 60 s duration and a 3000 ms preparation delay, so playback can begin
		// only after 3 s of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DemoApi.HTTP_TITLE + song), new ShadowMediaPlayer.MediaInfo(60000, 3000));
		MediaPlayer[] player = new MediaPlayer[1];
		// A lambda can only write through an effectively final reference, so a one-element array
		// captures the player the viewer creates.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		long tapped = SystemClock.uptimeMillis();
		icon.performClick();
		// Fails if the click itself blocked for the 3 s preparation and did not leave loading to
		// run later.
		assertTrue("the tap waited for the song", SystemClock.uptimeMillis() - tapped < 3000);
		assertEquals(R.drawable.dong_yin_on, shadowOf(icon.getBackground()).getCreatedFromResId());
		// Moving the looper through the preparation delay lets the prepared callback start
		// playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(player[0].isPlaying());
		icon.performClick();
		assertFalse(player[0].isPlaying());
		// A second tap stops the song and switches the icon's background back to the off drawable.
		assertEquals(R.drawable.dong_yin_off, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void makingAnInvitationUploadsItsTextTimePhotosAndMusicAndItsViewerPlaysIt() throws Exception {
		make();
		XiTieListActivity list = list();
		System.out.println(screen(list));
		XiTie x = item(list, 0);
		assertEquals("张三", x.name_xl);
		assertEquals("13933334444", x.tel_xn);
		assertEquals("2027-05-01 18:30", x.time);
		assertEquals("21", x.xt_tplid);
		// One photo in pic1: the single photo picked through TestPicActivity.
		assertEquals(1, x.pic1.size());
		ImageView img = (ImageView) grid(list, R.id.ac_xitie_grid).getChildAt(0).findViewById(R.id.ac_xitie_item_img);
		// Waits for a decoded bitmap 8 px wide, so a placeholder drawable shown while loading does
		// not count.
		waitFor("the photo from the server", () -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8);

		YunXipotActivity view = (YunXipotActivity) open(list);
		// The viewer's pager has one page per photo, matching the one photo uploaded.
		assertEquals(1, ((ViewPager) view.findViewById(R.id.ac_d_three_view)).getAdapter().getCount());
		music(view.findViewById(R.id.ac_d_audio_img), x.bg_mp3);
	}

	@Test
	public void editingAnInvitationKeepsItsPhotosAndMusic() throws Exception {
		make();
		XiTieListActivity list = list();
		View row = grid(list, R.id.ac_xitie_grid).getChildAt(0);
		ImageView cover = (ImageView) row.findViewById(R.id.ac_xitie_item_img);
		waitFor("the cover", () -> cover.getDrawable() instanceof BitmapDrawable);
		// The middle image of a row starts the form for a result with that invitation, which is
		// started by hand below.
		row.findViewById(R.id.ac_xi_item_middle_img).performClick();
		idle();
		Create_WeddingActivity edit = start(Create_WeddingActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
		GridView photos = grid(edit, R.id.ac_create_wedd_grid);
		// The saved photo plus the "+" cell.
		assertEquals(2, photos.getCount());
		ImageView photo = (ImageView) photos.getChildAt(0).findViewById(R.id.item_grida_image);
		// Waits for both the music download toast and the first photo's bitmap, so the save below
		// comes only after the form holds both files.
		waitFor("the photos and the song", () -> toast().equals("背景音乐下载完毕") && photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);
		type(edit, R.id.et_address, "北京市西城区");
		edit.findViewById(R.id.make_inv_image).performClick();
		waitFor("the upload", edit::isFinishing);
		assertEquals("成功", toast());
		XiTie x = item(list(), 0);
		assertEquals("北京市西城区", x.address);
		assertEquals(1, x.pic1.size());
		assertNotNull(x.pic);
		// Only the address was changed; the photos and the song must survive the second upload.
		assertNotNull(x.bg_mp3);
	}

	@Test
	public void whenItsMusicCannotBeFetchedEditingSaysSoRefusesAGoneSongAndStillSaves() throws Exception {
		String phone = login();
		xitie(phone, "21");
		// The list answer is parsed the same way the app parses it, and the first invitation is
		// passed to the form directly.
		XiTie x = GsonUtils.json2Bean(post(DemoApi.XI_LIST_URL + phone), XiTieBean.class).xitie.get(0);
		// Points the song at a path the server does not have, so the form's download fails and it
		// shows the failure toast.
		x.bg_mp3 = "uploads/gone.mp3";
		Create_WeddingActivity edit = start(Create_WeddingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Create_WeddingActivity.class).putExtra("xitie", x));
		waitFor("the failed download", () -> !edit.mdialog.isShowing());
		assertEquals("背景音乐下载失败", toast());
		// a song that the phone no longer has
		edit.findViewById(R.id.iv_shangchuan).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "99999")));
		assertEquals("该文件不是音乐文件", toast());
		// Saving still succeeds with neither the old song nor the refused one.
		edit.findViewById(R.id.make_inv_image).performClick();
		waitFor("the upload", edit::isFinishing);
		assertEquals("成功", toast());
	}

	@Test
	public void aPictureCanBeDroppedInItsPreview() throws Exception {
		login();
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "us.png", png());
		ActivityController<Create_WeddingActivity> c = form();
		pick(c);
		GridView g = grid(c.get(), R.id.ac_create_wedd_grid);
		// Position 0 is the picked photo, not the "+" cell, so the tap opens the PhotoActivity
		// preview for a result.
		g.performItemClick(g.getChildAt(0), 0, 0);
		Intent preview = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		PhotoActivity photo = start(PhotoActivity.class, preview);
		photo.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(photo.isFinishing());
		// Hands the preview's result code and data back to the form, as the system would after the
		// preview finishes.
		shadowOf(c.get()).receiveResult(preview, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		// Only the "+" cell is left.
		assertEquals(1, grid(c.get(), R.id.ac_create_wedd_grid).getCount());
	}

	@Test
	public void withTheServerDownMakingFailsAndTheFormStays() throws Exception {
		login();
		Create_WeddingActivity make = form().get();
		type(make, R.id.et_wed_name, "我们结婚啦");
		// The port is saved so the finally block restarts the server where later tests expect it.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			make.findViewById(R.id.make_inv_image).performClick();
			waitFor("the failure", () -> toast().equals("失败"));
			// A failed upload toasts and leaves the form open, so the user does not lose the
			// entered text.
			assertFalse(make.isFinishing());
		} finally {
			XimiServer.start(port);
		}
	}

	@Test
	public void editingFromMyListSavesTheSameInvitation() throws Exception {
		xitie(login(), "23");
		XiTieListActivity list = list();
		grid(list, R.id.ac_xitie_grid).getChildAt(0).findViewById(R.id.ac_xi_item_middle_img).performClick();
		idle();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		Create_WeddingActivity make = start(Create_WeddingActivity.class, edit);
		assertEquals("张三", text(make, R.id.name_xinlang_edt));
		// the wheel opens on the invitation's time
		make.findViewById(R.id.iv_date).performClick();
		AlertDialog wheel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The wheel starts at the saved 18:30, so confirming it unchanged keeps the time.
		assertEquals(30, ((NumberPicker) wheel.findViewById(R.id.mins)).getValue());
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2027-05-01 18:30", text(make, R.id.et_time));
		type(make, R.id.et_wed_name, "我们的婚礼");
		make.findViewById(R.id.make_inv_image).performClick();
		waitFor("the upload", make::isFinishing);
		// Hands the form's result back to the list; the data intent is null, as the form sets
		// none.
		shadowOf(list).receiveResult(edit, shadowOf(make).getResultCode(), null);
		waitFor("the list again", () -> "我们的婚礼".equals(item(list, 0).title));
		// Still one invitation: saving from the list updates the existing one instead of adding
		// another.
		assertEquals(1, grid(list, R.id.ac_xitie_grid).getCount());
		// The template id survives the edit.
		assertEquals("23", item(list, 0).xt_tplid);
	}

	@Test
	public void deletingFromMyListRemovesItFromTheServer() throws Exception {
		xitie(login(), "23");
		XiTieListActivity list = list();
		// The right-hand image of a row deletes that invitation on the server.
		grid(list, R.id.ac_xitie_grid).getChildAt(0).findViewById(R.id.ac_xi_item_right_img).performClick();
		waitFor("the deletion", () -> toast().equals("删除成功"));
		assertEquals(0, grid(list, R.id.ac_xitie_grid).getCount());
		// A fresh list for an account with no invitations leaves the grid with no adapter at all,
		// not an empty one.
		assertNull(grid(list(), R.id.ac_xitie_grid).getAdapter());
	}

	@Test
	public void theHeartViewerShowsTheCoupleAndCallsMapsSharesAndLeadsToBlessingsAndRsvp() throws Exception {
		Activity view = open("21");
		assertTrue(view instanceof YunXipotActivity);
		System.out.println(screen(view));
		assertEquals("张三", text(view, R.id.ac_d_two_man_tex));
		assertEquals("公元2027年05月01日18点30分", text(view, R.id.ac_d_two_time_tex));
		assertEquals("北京市东城区", text(view, R.id.ac_d_two_address_tex));
		view.findViewById(R.id.ac_d_fir_bottom_btn).performClick();
		// The bottom button jumps the flipper straight to its fifth child, index 4.
		assertEquals(4, ((ViewFlipper) view.findViewById(R.id.viewFlipper)).getDisplayedChild());
		view.findViewById(R.id.dong_phone_img).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.dong_phone_re_bg).getVisibility());
		assertEquals("tel:13911112222", click(view, R.id.dong_phone_man_img).getDataString());
		// xitie() sent an empty bride phone, so the SMS tap starts nothing and toasts instead.
		assertNull(click(view, R.id.dong_mes_woman_img));
		assertEquals("你还没有填写新娘的电话号码！", toast());
		assertEquals("smsto:13911112222", click(view, R.id.dong_mes_man_img).getDataString());
		Intent map = click(view, R.id.dong_map_img);
		assertEquals(39.9, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals("北京市东城区", map.getStringExtra("address"));
		// The share tap starts a chooser; the real share intent is nested in its EXTRA_INTENT.
		Intent share = click(view, R.id.dong_shared_img).getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the invitation's content, a line break, then the detail page URL.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎光临\n" + DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL));
		view.findViewById(R.id.ac_dong_four_tex).performClick();
		assertEquals("暂无视频", toast());
		assertEquals(PrizeActivity.class.getName(), click(view, R.id.ac_d_five_zhu_tex).getComponent().getClassName());
		assertEquals(DHuizhiActivity.class.getName(), click(view, R.id.ac_d_five_hui_tex).getComponent().getClassName());
	}

	@Test
	public void theBlossomViewerShowsTheCoupleAndCallsMapsSharesAndLeadsToBlessingsAndRsvp() throws Exception {
		Activity view = open("22");
		assertTrue(view instanceof YunQingAcitivty);
		assertEquals("张三  李四", text(view, R.id.qing_two_m_wo_name_tex));
		assertEquals("公元2027年05月01日18点30分", text(view, R.id.qing_two_time_tex));
		assertEquals("北京市东城区", text(view, R.id.qing_two_address_tex));
		view.findViewById(R.id.ac_d_fir_bottom_btn).performClick();
		assertEquals(4, ((ViewFlipper) view.findViewById(R.id.viewFlipper)).getDisplayedChild());
		view.findViewById(R.id.qing_two_phone_img).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.qing_two_phone_line).getVisibility());
		assertEquals("tel:13911112222", click(view, R.id.qing_two_phone_m_img).getDataString());
		view.findViewById(R.id.qing_two_mes_img).performClick();
		// The message icon hides the phone row again, so the two icons toggle one shared panel.
		assertEquals(View.GONE, view.findViewById(R.id.qing_two_phone_line).getVisibility());
		assertEquals("smsto:13911112222", click(view, R.id.qing_two_mes_m_img).getDataString());
		assertNull(click(view, R.id.qing_two_phone_wo_img));
		assertEquals("你还没有填写新娘的电话号码！", toast());
		assertEquals(116.4, click(view, R.id.qing_two_locat_img).getDoubleExtra("longitude", 0), 1e-9);
		Intent share = click(view, R.id.qing_two_shared_img).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我们结婚啦", share.getStringExtra(Intent.EXTRA_SUBJECT));
		view.findViewById(R.id.ac_d_audio_img).performClick();
		// xitie() sends no song, so the music icon only toasts.
		assertEquals("暂无音乐", toast());
		assertEquals(PrizeActivity.class.getName(), click(view, R.id.qing_one_zhu_img).getComponent().getClassName());
		assertEquals(DHuizhiActivity.class.getName(), click(view, R.id.qing_five_yan_img).getComponent().getClassName());
	}

	/** Nothing in the app opens this viewer; it is given an invitation of my list as the other viewers are. */
	@Test
	public void theHelloViewerShowsTheCoupleAndCallsMapsAndPlaysTheVideo() throws Exception {
		String phone = login();
		// Posting to the add URL with an id appended updates that invitation, here adding a video
		// URL; any fetchable URL works, since the test only checks that the viewer passes it on.
		post(DemoApi.XI_ADD_URL + xitie(phone, "21"), "phone", phone, "videoUrl", DemoApi.HTTP_TITLE + "seed/rose.png");
		XiTie x = GsonUtils.json2Bean(post(DemoApi.XI_LIST_URL + phone), XiTieBean.class).xitie.get(0);
		// The song is set only on this local copy that the viewer receives, not on the server.
		x.bg_mp3 = "uploads/love.mp3";
		// This viewer is started directly and not through open(), so frames are paused here before
		// it starts.
		ShadowChoreographer.setPaused(true);
		Activity view = start(YunHelloActivity.class, new Intent(RuntimeEnvironment.getApplication(), YunHelloActivity.class).putExtra("xitie", x));
		assertEquals("张三", text(view, R.id.hello_two_man_name));
		assertEquals("2027-05-01 18:30", text(view, R.id.hello_two_time_tex));
		view.findViewById(R.id.ac_hello_d_fir_bottom_btn).performClick();
		assertEquals(4, ((ViewFlipper) view.findViewById(R.id.hello_viewFlipper)).getDisplayedChild());
		view.findViewById(R.id.hello_two_phone_img).performClick();
		// The phone icon shows the groom's phone image, and the message icon hides it again.
		assertEquals(View.VISIBLE, view.findViewById(R.id.hello_two_phone_m_img).getVisibility());
		assertEquals("tel:13911112222", click(view, R.id.hello_two_phone_m_img).getDataString());
		view.findViewById(R.id.hello_two_mes_img).performClick();
		assertEquals(View.GONE, view.findViewById(R.id.hello_two_phone_m_img).getVisibility());
		assertNull(click(view, R.id.hello_two_msg_wo_img));
		assertEquals("你还没有填写新娘的电话号码！", toast());
		assertEquals("北京市东城区", click(view, R.id.hello_two_local_img).getStringExtra("name"));
		assertEquals(DemoApi.HTTP_TITLE + "seed/rose.png", click(view, R.id.hello_four_media_img).getStringExtra("video"));
		Intent share = click(view, R.id.hello_two_shared_img).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎光临"));
		assertEquals(PrizeActivity.class.getName(), click(view, R.id.hello_five_zhu_lay).getComponent().getClassName());
		assertEquals(DHuizhiActivity.class.getName(), click(view, R.id.hello_one_huizhi_img).getComponent().getClassName());
		music(view.findViewById(R.id.ac_hello_d_audio_img), x.bg_mp3);
	}

	@Test
	public void anotherTemplateShowsTheInvitationPageAndSharesIt() throws Exception {
		String id = xitie(login(), "23");
		Activity view = open(list());
		assertTrue(view instanceof XiTieDetailActivity);
		String url = shadowOf((WebView) view.findViewById(R.id.ac_xitie_detail_web)).getLastLoadedUrl();
		assertEquals(DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL + id, url);
		String html = page(url);
		// The names are joined by an HTML-escaped ampersand in the page's markup.
		assertTrue(html.contains("张三 &amp; 李四") && html.contains("婚期：2027-05-01 18:30"));
		assertEquals(View.VISIBLE, view.findViewById(R.id.title_right_img).getVisibility());
		Intent share = click(view, R.id.title_right_img).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我们结婚啦", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Shares the same detail URL that the WebView loaded.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
	}

	@Test
	public void theRsvpButtonOpensTheRsvpPageOfMyGuestsReplies() throws Exception {
		String phone = login(), form = DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Xitie&a=rsvp&id=" + xitie(phone, "21");
		// Two guest replies for 2 and 3 people; the page's total should be 2 + 3 = 5.
		post(form, "name", "钱多多", "tel", "13955556666", "count", "2");
		post(form, "name", "孙悟净", "tel", "13977778888", "count", "3");
		Activity view = open(list());
		DHuizhiActivity rsvp = start(DHuizhiActivity.class, click(view, R.id.ac_d_fir_yun_two_btn));
		String url = shadowOf((WebView) rsvp.findViewById(R.id.ac_web_view)).getLastLoadedUrl();
		// The RSVP page is looked up by the owner's phone, not by the invitation id.
		assertEquals(DemoApi.HUI_ZHI + phone, url);
		String html = page(url);
		assertTrue(html, html.contains("钱多多") && html.contains("孙悟净") && html.contains("共 5 人出席"));
	}

	@Test
	public void theBlessingWallShowsTheGuestsBlessingsAndTheirReplies() throws Exception {
		String id = xitie(login(), "21");
		String bid = bless(id, "王五", "百年好合");
		// Posting to the blessing page with a "bid" adds a reply to that blessing; the first
		// blessing gets two replies.
		post(DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Xitie&a=bless&id=" + id, "bid", bid, "content", "谢谢王五");
		post(DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Xitie&a=bless&id=" + id, "bid", bid, "content", "再谢王五");
		bless(id, "赵六", "早生贵子");
		PrizeActivity wall = wall();
		ViewGroup left = (ViewGroup) wall.findViewById(R.id.ac_zhu_view), right = (ViewGroup) wall.findViewById(R.id.ac_zhu_right_view);
		// The first blessing lands at the top of the left column and the second at the top of the
		// right.
		assertEquals("百年好合", ((TextView) left.getChildAt(0).findViewById(R.id.item_desc_text)).getText().toString());
		assertEquals("赵六", ((TextView) right.getChildAt(0).findViewById(R.id.item_user_name_tex)).getText().toString());
		// The server stamps each blessing when it is posted, so its time begins with today's ISO
		// date.
		assertTrue(((TextView) left.getChildAt(0).findViewById(R.id.item_time_tex)).getText().toString().startsWith(LocalDate.now().toString()));
		left.getChildAt(0).performClick();
		DHuiFuActivity replies = (DHuiFuActivity) follow(wall);
		assertEquals("王五", text(replies, R.id.ac_hui_title_tex));
		ListView list = (ListView) replies.findViewById(R.id.ac_hui_list);
		shadowOf(list).populateItems();
		// Both replies to the first blessing, in the order they were posted.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("谢谢王五", ((ZhufuBean.Zhufu.HuiFu) list.getAdapter().getItem(0)).content);
		// the first row in black, the others in red
		assertEquals(Color.BLACK, ((TextView) list.getChildAt(0).findViewById(R.id.hui_it_user_tex)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) list.getChildAt(1).findViewById(R.id.hui_it_user_tex)).getCurrentTextColor());
	}

	@Test
	public void withoutBlessingsTheWallSaysSoAndHasNothingToPlay() throws Exception {
		xitie(login(), "21");
		PrizeActivity wall = wall();
		assertEquals("暂无数据", toast());
		assertEquals(0, ((ViewGroup) wall.findViewById(R.id.ac_zhu_view)).getChildCount());
		// With no blessings the play icon starts nothing and toasts instead.
		assertNull(click(wall, R.id.ac_zhu_ri_fir_img));
		assertEquals("暂无图片内容", toast());
	}

	@Test
	public void theBlessingsPlayOneAfterAnother() throws Exception {
		String id = xitie(login(), "21");
		bless(id, "王五", "百年好合");
		bless(id, "赵六", "早生贵子");
		Intent play = click(wall(), R.id.ac_zhu_ri_fir_img);
		// The blessing animation runs for ever, so frames are paused before it starts and the
		// looper is moved by hand below.
		ShadowChoreographer.setPaused(true);
		// the screen shows a logo from the internet: that request goes to a stand-in for it on loopback
		List<String> asked = new Vector<>();
		// Port 0 lets the system choose a free port. The socket binds to loopback with a backlog
		// of 5 and is closed by try-with-resources.
		try (ServerSocket internet = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				// Reads only the request line, answers 404 with no body and records the line. Once
				// the socket is closed, accept throws and the thread returns. Vector is used
				// because this thread adds while the test thread reads.
				while (true)
					try (Socket s = internet.accept()) {
						String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
						s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
						asked.add(line);
					} catch (IOException e) {
						return;
					}
			}).start();
			// These properties send plain-HTTP URLConnection requests through the socket as a
			// proxy, so each request line carries the absolute URL checked at the end.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(internet.getLocalPort()));
			DAnimActivity anim = start(DAnimActivity.class, play);
			// The first blessing is shown with two leading spaces.
			assertEquals("  百年好合", text(anim, R.id.ac_myanin_text));
			waitFor("the next blessing", () -> {
				// Each check moves the looper one second, so the wait ends once the animation has
				// turned to the second blessing.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return text(anim, R.id.ac_myanin_text).equals("  早生贵子");
			});
			// Waits until two logo requests have reached the socket.
			waitFor("the logos", () -> asked.size() == 2);
			assertEquals(View.VISIBLE, anim.findViewById(R.id.ac_myanin_first_img).getVisibility());
		} finally {
			// Clears the proxy so that later tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The first request is a GET of the fixed logo URL.
		assertTrue(asked.get(0).startsWith("GET http://www.baidu.com/img/bdlogo.png"));
	}

	/** Spins the wheel and returns the Toast that the server's answer brings. */
	private static String spin(CircleActivity wheel) throws Exception {
		// Remembers the toast count so that only a toast shown after this spin ends the wait.
		int toasts = ShadowToast.shownToastCount();
		wheel.findViewById(R.id.ac_my_prize_start_img).performClick();
		waitFor("the wheel to stop", () -> {
			// The wheel's spin is animated, so each check moves the looper a second until the
			// server's answer toasts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowToast.shownToastCount() > toasts;
		});
		return toast();
	}

	@Test
	public void theWheelAfterSigningUpGivesOnePrizePerAccount() throws Exception {
		String phone = login();
		// Extra "na" carries the account's phone to the wheel.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("na", phone);
		CircleActivity wheel = start(CircleActivity.class, intent);
		String prize = spin(wheel);
		// Any of the four outcomes is allowed; the prize text is also the assertion's failure
		// message.
		assertTrue(prize, Arrays.asList("2000元婚礼策划代金券", "1000元婚礼策划代金券", "法国红酒一瓶", "谢谢参与").contains(prize));
		// A second tap on the same wheel is refused at once with the one-per-account toast.
		wheel.findViewById(R.id.ac_my_prize_start_img).performClick();
		assertEquals("一个帐户只能参与一次", toast());
		MyPrizeActivity mine = start(MyPrizeActivity.class);
		waitFor("my prize", () -> text(mine, R.id.ac_my_prize_con_tex).equals("中奖结果: " + prize));
		// A new wheel for the same account shows the stored prize again instead of drawing a new
		// one.
		assertEquals(prize, spin(start(CircleActivity.class, intent)));
	}

	@Test
	public void whenTheWheelCannotReachTheServerItMaySpinAgain() throws Exception {
		String phone = login();
		CircleActivity wheel = start(CircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("na", phone));
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			// Unreachable server: the wheel toasts its server failure message.
			assertEquals("访问服务器失败", spin(wheel));
		} finally {
			XimiServer.start(port);
		}
		// After the restart the account can still spin, so the failed attempt was not counted as
		// its one try.
		assertNotEquals("一个帐户只能参与一次", spin(wheel));
	}

	@Test
	public void theAlbumAnimationShowsEachPhotoCaptionInTurn() throws Exception {
		String phone = login();
		// Posts an album of two photos, numbered from 0, each with its own caption.
		post(DemoApi.TIANMI_ED, "phone", phone, "type", "1", "coverTitle", "甜蜜", "piblic", "1", "count", "2", "img0", "a.png", "info0",
				"第一张", "img1", "b.png", "info1", "第二张");
		TianMiActivity album = start(TianMiActivity.class, new Intent(RuntimeEnvironment.getApplication(), TianMiActivity.class)
				.putExtra("type", 1).putExtra("name", phone));
		// The pull-to-refresh widget wraps the ListView that actually holds the adapter.
		ListView photos = ((PullToRefreshListView) album.findViewById(R.id.ac_tian_list)).getRefreshableView();
		waitFor("the album", () -> photos.getAdapter().getCount() == 2);
		Intent play = click(album, R.id.ac_tian_anima_iamge);
		ShadowChoreographer.setPaused(true);
		MyAnianActivity anim = start(MyAnianActivity.class, play);
		// The animation starts on the last caption posted and moves back to the first.
		assertEquals("  第二张", text(anim, R.id.ac_myanin_text));
		waitFor("the next photo", () -> {
			// Moves the looper a second per check until the caption changes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(anim, R.id.ac_myanin_text).equals("  第一张");
		});
		assertEquals(View.INVISIBLE, anim.findViewById(R.id.ac_myanin_two_img).getVisibility());
	}

	@Test
	public void theDiaryIntroLeadsOnceToTheDiaryAndOtherwiseToTheMainScreen() throws Exception {
		server();
		Intent intro = new Intent(RuntimeEnvironment.getApplication(), YinFirActivity.class).putExtra("sui", "sui").putExtra("name", "张三");
		YinFirActivity yin = start(YinFirActivity.class, intro);
		// The "sui" extra is stored in shared preferences under the key "sui".
		assertEquals("sui", SharedPreferencesUtils.getString(yin, "sui", ""));
		// With the extra, the image leads to SuijiActivity, passes the name on and finishes the
		// intro.
		Intent diary = click(yin, R.id.ac_yin_fir_img);
		assertEquals(SuijiActivity.class.getName(), diary.getComponent().getClassName());
		assertEquals("张三", diary.getStringExtra("name"));
		assertTrue(yin.isFinishing());
		YinFirActivity plain = start(YinFirActivity.class);
		// Started without extras, the same image leads to MainActivity.
		assertEquals(MainActivity.class.getName(), click(plain, R.id.ac_yin_fir_img).getComponent().getClassName());
	}

	@Test
	public void theMapShowsTheAddressAndOffersTheMapApps() throws Exception {
		// Opens the map with the intent the heart viewer's map icon starts, so it carries that
		// invitation's address.
		MapActivity map = start(MapActivity.class, click(open("21"), R.id.dong_map_img));
		// 100 ms of looper time lets the map's posted setup fill the info window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println(screen(map));
		View info = map.findViewById(R.id.tv_map_name);
		assertEquals("北京市东城区", ((TextView) info).getText().toString());
		((View) info.getParent().getParent()).performClick();
		// The info window's click opens a popup of map apps.
		PopupWindow apps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		apps.getContentView().findViewById(R.id.btn_take_photo).performClick();
		// The first option toasts that its map app is not installed, since the test device has no
		// such app.
		assertEquals("手机还没有安装百度地图", toast());
	}
}
