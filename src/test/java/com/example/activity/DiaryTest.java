/*
 * Drives the album, comment and diary screens under Robolectric against the replacement server,
 * with the device's gallery, camera and memory card faked. gallery installs a MediaStore provider
 * over given files, and photo makes those files. popup, follow and receiveResult stand in for the
 * picture-source popup, the next screen and the result it hands back. album and note post straight
 * to the server to set up a user's album or diary entries as the app's editors would, and each
 * test then checks the screens against what it reads back from the server.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.ximidemo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import entity.TianMiBean;
import entity.UploadModel;
import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshListView;
import server.XimiServer;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/** The diary: the 甜蜜婚照/婚礼纪实 albums with their collects and comments, and the 随记 notes. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** The phone has its memory card in. */
	@Before
	public void card() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The phone's gallery: MediaStore answers with these files (row i has id i). */
	public static void gallery(File... files) {
		// Replaces whatever provider answers the media authority, so each call drops the previous
		// gallery; gallery() with no files makes every query come back empty.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
				// A URI ending in a number asks for that single row, and any other URI asks for
				// all rows: .../images/media/1 returns only the second file, while a URI ending in
				// media returns every file.
				for (int i = 0; i < files.length; i++)
					if (!u.getLastPathSegment().matches("\\d+") || u.getLastPathSegment().equals("" + i))
						c.addRow(new Object[] { i, files[i].getPath() });
				return c;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				// Any insert, such as one for a camera shot, gets back the given URI with /0
				// appended.
				return Uri.withAppendedPath(u, "0");
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
	}

	public static File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A few fixed bytes, so the file exists and is not empty; deleting or truncating it, as
		// two tests do, makes its upload fail.
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		return f;
	}

	public static void popup(int button) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicks in the most recently shown popup, so it must be called after that popup has
		// opened.
		w.getContentView().findViewById(button).performClick();
	}

	static Intent viewAlbum(int type, String name) {
		// type picks which of the owner's two albums opens, and name is the owner's phone.
		return new Intent(RuntimeEnvironment.getApplication(), TianMiActivity.class).putExtra("type", type).putExtra("name", name);
	}

	static void answered(MyBaseActivity a) throws InterruptedException {
		// Waits until the activity's progress dialog is no longer showing; if the dialog never
		// showed, this returns at once.
		waitFor("the answer on " + a.getClass().getSimpleName(), () -> !a.mdialog.isShowing());
	}

	static ListView rows(Activity a, int id) {
		// Unwraps the ListView that the pull-to-refresh container holds.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Row i of the list, as its adapter draws it. */
	public static View row(AdapterView<?> list, int i) {
		// Passing no view to reuse asks the adapter for a new row, so a change shows only in rows
		// drawn after it; tests call this again after each change.
		return ((android.widget.Adapter) list.getAdapter()).getView(i, null, list);
	}

	/** Clicks the view and lets the handlers it posts to run. */
	public static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn dy pixels down (or up) over the list. */
	public static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// Touches down at y 300, makes a short move and then the full move, and lifts at the end
		// point, all at x 100. dy -600 gives 300, 240, -300 and -300, an upward swipe that asks
		// for the next page.
		int[] ys = { 300, 300 + dy / 10, 300 + dy, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
	}

	/** The owner's diary entries of type and title each, as EditActivity publishes them. */
	public static void note(String owner, String... typeTitle) throws Exception {
		// Each entry i gets a type, a title, a src of the type plus /k and i, and a fixed time.
		// note(me, "text", "字", "audio", "声") sends count 2, type0 text, src0 text/k0, type1 audio
		// and src1 audio/k1. An odd trailing argument is dropped by the halving.
		List<String> kv = new ArrayList<>(List.of("count", "" + typeTitle.length / 2));
		for (int i = 0; i < typeTitle.length / 2; i++)
			kv.addAll(List.of("type" + i, typeTitle[2 * i], "title" + i, typeTitle[2 * i + 1], "src" + i, typeTitle[2 * i] + "/k" + i, "time" + i, "2026-01-01 10:00"));
		post(DemoApi.UPLOAD_SUI_URL + owner, kv.toArray(new String[0]));
	}

	/** My diary, opened from the home tab's 随记. */
	static SuijiActivity diary(String name, boolean mine) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SuijiActivity.class).putExtra("name", name);
		// For one's own diary the extras ex suiji and t 我们在一起3 are added, and the header then
		// reads 我们在一起3天.
		return start(SuijiActivity.class, mine ? i.putExtra("ex", "suiji").putExtra("t", "我们在一起3") : i);
	}

	/** Child c of group g of the diary timeline, as drawn. */
	static View entry(SuijiActivity a, int g, int c) {
		ExpandableListView l = ((PuRefreshExpandListView) a.findViewById(R.id.ac_suiji_list)).getRefreshableView();
		// Draws the child anew, with no view to reuse.
		return l.getExpandableListAdapter().getChildView(g, c, false, null, l);
	}

	static int entries(SuijiActivity a) {
		ExpandableListView l = ((PuRefreshExpandListView) a.findViewById(R.id.ac_suiji_list)).getRefreshableView();
		// Counts only group 0's children, and gives 0 before any group has loaded, so waitFor can
		// poll it until the timeline arrives.
		return l.getExpandableListAdapter().getGroupCount() == 0 ? 0 : l.getExpandableListAdapter().getChildrenCount(0);
	}

	/** The text the activity asked for gets typed and confirmed in EdWordActivity, and handed back. */
	static void word(Activity a, String text) throws Exception {
		// Peeked, not taken, because follow takes the same intent to start EdWordActivity;
		// receiveResult later needs it to route the answer back as this activity's result.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		EdWordActivity w = (EdWordActivity) follow(a);
		type(w, R.id.pop_ed_content_edt, text);
		w.findViewById(R.id.pop_ed_sure_text).performClick();
		shadowOf(a).receiveResult(asked, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An album of the owner's, saved as TianMiEdActivity saves it, with a photo per caption. */
	public static void album(String owner, int type, String pub, String... captions) throws Exception {
		// pub 1 makes the album public and 0 private, as the album tests show. album(me, 2, "1",
		// "旧的") posts piblic 1, coverTitle 相册2, count 1, img0 image/20141204/0.jpg and info0 旧的.
		List<String> kv = new ArrayList<>(List.of("piblic", pub, "coverTitle", "相册" + type, "count", "" + captions.length));
		for (int i = 0; i < captions.length; i++)
			kv.addAll(List.of("img" + i, "image/20141204/" + i + ".jpg", "info" + i, captions[i]));
		post(DemoApi.TIANMI_ED + "&phone=" + owner + "&type=" + type, kv.toArray(new String[0]));
	}

	@Test
	public void anAlbumIsMadeWithPhotosFromTheGalleryAndShown() throws Exception {
		String me = login();
		gallery(photo("a.png"), photo("b.png"));
		TianMiActivity list = start(TianMiActivity.class, viewAlbum(1, me));
		list.findViewById(R.id.ac_tian_anima_iamge).performClick();
		// Before the album has photos, the animation button only shows a toast.
		assertEquals("暂无图片内容", toast());
		list.findViewById(R.id.ac_tian_edit_img).performClick();
		TianMiEdActivity ed = (TianMiEdActivity) follow(list);
		answered(ed);
		ed.findViewById(R.id.ac_tian_ed_add_btn).performClick();
		// The popup's pick button leads to the gallery grid, where rows 0 and 1 are a.png and
		// b.png.
		popup(R.id.btn_pick_photo);
		Activity pick = follow(ed);
		AdapterView<?> grid = (AdapterView<?>) pick.findViewById(R.id.ac_iamgeGrid_gridview);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		pick.findViewById(R.id.ac_iamgeGrid_right_text).performClick();
		// The editor's restart, not an activity result, takes in the picked photos, so onRestart
		// is called by hand.
		new Instrumentation().callActivityOnRestart(ed);
		ListView picked = (ListView) ed.findViewById(R.id.ac_tian_ed_list);
		assertEquals(2, picked.getAdapter().getCount());
		click(row(picked, 1).findViewById(R.id.ac_ed_del_img));
		assertEquals(1, picked.getAdapter().getCount());
		ed.findViewById(R.id.ac_tian_ed_bg).performClick();
		popup(R.id.btn_pick_photo);
		Intent cover = shadowOf(ed).getNextStartedActivity();
		// The cover comes back as gallery row 1, b.png, through the URI ending in 1.
		shadowOf(ed).receiveResult(cover, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		// The first save, with no title, only shows a toast.
		assertEquals("标题不可为空", toast());
		type(ed, R.id.ac_tian_edit_title_tex, "我们的婚纱照");
		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		waitFor("the album to be saved", ed::isFinishing);
		assertEquals("保存成功", toast());
		ListView rows = rows(list, R.id.ac_tian_list);
		// The list screen reloads after the editor closes, and one photo is left after the delete
		// above.
		waitFor("the photos", () -> rows.getAdapter().getCount() == 1);
		assertEquals("我们的婚纱照", text(list.getWindow().getDecorView(), R.id.ac_tian_title_tex));
		list.findViewById(R.id.ac_tian_anima_iamge).performClick();
		assertEquals(MyAnianActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		list.findViewById(R.id.ac_tian_shared_iamge).performClick();
		// Sharing starts a chooser whose wrapped intent carries the link as its text; the link
		// ends in the owner's phone and the album type.
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String link = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.endsWith(me + "&type=1"));
		assertTrue(post(link).contains("我们的婚纱照"));
		// The cover uploaded from b.png is stored under an image/20141204/ path.
		assertTrue(post(DemoApi.TIAN_ALL_PATH + "&phone=" + me + "&type=1").contains("\"fm_img\":\"image/20141204/"));
	}

	@Test
	public void aNewPhotoIsAddedToMyAlbumWithItsCaption() throws Exception {
		String me = login();
		album(me, 2, "1", "旧的");
		gallery(photo("d.png"));
		// With no name extra, the editor opens the current user's album of type 2.
		TianMiEdActivity ed = start(TianMiEdActivity.class, new Intent().putExtra("type", 2));
		answered(ed);
		ed.findViewById(R.id.ac_tian_ed_add_btn).performClick();
		popup(R.id.btn_pick_photo);
		Activity pick = follow(ed);
		((AdapterView<?>) pick.findViewById(R.id.ac_iamgeGrid_gridview)).performItemClick(null, 0, 0);
		pick.findViewById(R.id.ac_iamgeGrid_right_text).performClick();
		new Instrumentation().callActivityOnRestart(ed);
		ListView rows = (ListView) ed.findViewById(R.id.ac_tian_ed_list);
		// Row 0 is the photo already saved, and row 1 is the one just picked.
		click(row(rows, 1).findViewById(R.id.ac_ed_desc_text));
		// A photo not yet on the server asks for its caption with id -1.
		assertEquals("-1", shadowOf(ed).peekNextStartedActivity().getStringExtra("id"));
		word(ed, "新的");
		assertEquals("新的", text(row(rows, 1), R.id.ac_ed_desc_text));
		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		waitFor("the album to be saved", ed::isFinishing);
		TianMiBean saved = GsonUtils.json2Bean(post(DemoApi.TIAN_ALL_PATH + "&phone=" + me + "&type=2"), TianMiBean.class);
		assertEquals("旧的", saved.photo.get(0).info);
		// The server keeps the old photo first and the new one after it.
		assertEquals("新的", saved.photo.get(1).info);
		assertTrue(saved.photo.get(1).img.startsWith("image/20141204/"));
	}

	@Test
	public void aLongAlbumIsPagedAndSaysWhenThereIsNoMore() throws Exception {
		String me = login();
		String[] captions = new String[11];
		Arrays.fill(captions, "照片");
		captions[10] = "第十一张";
		// The eleven photos are private but viewed by their owner, so all of them load.
		album(me, 2, "0", captions);
		TianMiActivity a = start(TianMiActivity.class, viewAlbum(2, me));
		ListView rows = rows(a, R.id.ac_tian_list);
		waitFor("the first page", () -> rows.getAdapter().getCount() == 10);
		// Selecting the last row puts the list at its end, where an upward pull loads more.
		rows.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(a.findViewById(R.id.ac_tian_list), -600);
		waitFor("the second page", () -> rows.getAdapter().getCount() == 11);
		assertEquals("第十一张", text(row(rows, 10), R.id.tian_item_con_tex));
		rows.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		pull(a.findViewById(R.id.ac_tian_list), -600);
		// With all eleven shown, a further pull only shows a toast saying there are no new photos.
		waitFor("the end of the album", () -> toast().equals("暂无新的图片内容"));
		assertEquals(11, rows.getAdapter().getCount());
	}

	@Test
	public void othersCollectAPhotoOfAPublicAlbumAndTakeItBack() throws Exception {
		String owner = login();
		album(owner, 2, "1", "海边");
		// A second login makes another phone the current user, so the owner's album is seen by
		// someone else.
		login();
		TianMiActivity a = start(TianMiActivity.class, viewAlbum(2, owner));
		// Others get no visible edit button on the album.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ac_tian_edit_img).getVisibility());
		ListView rows = rows(a, R.id.ac_tian_list);
		waitFor("the photo", () -> rows.getAdapter().getCount() == 1);
		assertEquals("海边", text(row(rows, 0), R.id.tian_item_con_tex));
		click(row(rows, 0).findViewById(R.id.tian_item_collect_tex));
		answered(a);
		assertEquals("成功", toast());
		// The collect count is shown after two spaces, and the row is drawn again to see it.
		assertEquals("  1", text(row(rows, 0), R.id.tian_item_collect_tex));
		click(row(rows, 0).findViewById(R.id.tian_item_collect_tex));
		answered(a);
		assertEquals("  0", text(row(rows, 0), R.id.tian_item_collect_tex));
	}

	@Test
	public void aPrivateAlbumShowsOthersNoPhotos() throws Exception {
		String owner = login();
		// A private album, seen by another user after the second login.
		album(owner, 1, "0", "只给自己看");
		login();
		TianMiActivity a = start(TianMiActivity.class, viewAlbum(1, owner));
		waitFor("the album", () -> toast().equals("暂无新的图片内容"));
		assertEquals(0, rows(a, R.id.ac_tian_list).getAdapter().getCount());
	}

	/** The comments on the only photo of the owner's album, as its 评论 opens them. */
	private static PingActivity comments(String owner) throws Exception {
		// Opens album type 1 of owner as the current user, and that user differs between the two
		// calls in the comment test.
		TianMiActivity a = start(TianMiActivity.class, viewAlbum(1, owner));
		ListView photos = rows(a, R.id.ac_tian_list);
		waitFor("the photo", () -> photos.getAdapter().getCount() == 1);
		click(row(photos, 0).findViewById(R.id.tian_item_ping_tex));
		PingActivity ping = (PingActivity) follow(a);
		answered(ping);
		return ping;
	}

	@Test
	public void aPhotoIsCommentedAndTheCommentAnsweredByTheOwnerOnly() throws Exception {
		String owner = login();
		album(owner, 1, "1", "婚礼");
		String me = login();
		PingActivity ping = comments(owner);
		assertEquals("暂无评论", toast());
		ping.findViewById(R.id.ac_ping_send_text).performClick();
		assertEquals("输入内容不能为空", toast());
		type(ping, R.id.ac_ping_edt, "真好看");
		ping.findViewById(R.id.ac_ping_send_text).performClick();
		ListView rows = rows(ping, R.id.ac_pinglun_list);
		waitFor("the comment", () -> rows.getAdapter().getCount() == 1);
		assertEquals("评论成功", toast());
		// The comment row names its writer by phone.
		assertEquals(me, text(row(rows, 0), R.id.item_ping_name_text));
		rows.performItemClick(null, 0, 0);
		// Tapping a comment as a user who does not own the album leaves the plain hint, so the
		// next send is a new comment.
		assertEquals("说点什么吧", ((EditText) ping.findViewById(R.id.ac_ping_edt)).getHint().toString());
		// Switches the current user to the owner and opens the comments afresh as that user.
		SharedPreferencesUtils.saveString(ping, LocalConfig.U, owner);
		PingActivity answer = comments(owner);
		ListView comments = rows(answer, R.id.ac_pinglun_list);
		comments.performItemClick(null, 0, 0);
		// The owner's tap on the same comment turns the next send into a reply to its writer.
		assertEquals("回复 :" + me, ((EditText) answer.findViewById(R.id.ac_ping_edt)).getHint().toString());
		type(answer, R.id.ac_ping_edt, "谢谢");
		answer.findViewById(R.id.ac_ping_send_text).performClick();
		waitFor("the answer", () -> comments.getAdapter().getCount() == 2);
		assertEquals("回复成功", toast());
		assertEquals("谢谢", text(row(comments, 1), R.id.item_ping_content_text));
		// After the reply the hint goes back, and the following send is a plain comment again,
		// which adds a third row.
		assertEquals("说点什么吧", ((EditText) answer.findViewById(R.id.ac_ping_edt)).getHint().toString());
		type(answer, R.id.ac_ping_edt, "欢迎再来");
		answer.findViewById(R.id.ac_ping_send_text).performClick();
		waitFor("the new comment", () -> comments.getAdapter().getCount() == 3);
		assertEquals("评论成功", toast());
	}

	/** Picks the gallery's first photos (count of them) in TestPicActivity for the activity. */
	private static void pickPhotos(Activity a, int count) throws Exception {
		// Expects the picture-source popup to be open already.
		popup(R.id.btn_pick_photo);
		Activity pick = follow(a);
		for (int i = 0; i < count; i++)
			((AdapterView<?>) pick.findViewById(R.id.ac_iamgeGrid_gridview)).performItemClick(null, i, i);
		pick.findViewById(R.id.ac_iamgeGrid_right_text).performClick();
		new Instrumentation().callActivityOnRestart(a);
	}

	@Test
	public void aCameraPhotoTheGalleryCannotFindIsToldAndItsRowShowsNoOtherPicture() throws Exception {
		login();
		gallery(photo("e.png"));
		TianMiEdActivity ed = start(TianMiEdActivity.class, new Intent().putExtra("type", 1));
		answered(ed);
		ed.findViewById(R.id.ac_tian_ed_add_btn).performClick();
		pickPhotos(ed, 1);
		// From here on the gallery finds nothing, so the camera shot cannot be looked up.
		gallery();
		ed.findViewById(R.id.ac_tian_ed_add_btn).performClick();
		popup(R.id.btn_take_photo);
		// The camera answers RESULT_OK with no data.
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("路径选取不对", toast());
		ListView rows = (ListView) ed.findViewById(R.id.ac_tian_ed_list);
		View photo = row(rows, 0);
		ImageView image = (ImageView) photo.findViewById(R.id.ac_detail_ada_imag);
		// Row 0's picture replaces the icon_fm_bg placeholder only later, so the test waits for
		// it.
		waitFor("the photo", () -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.icon_fm_bg);
		// Redraws row 1, the camera row, into row 0's view; the recycled image must fall back to
		// icon_fm_bg instead of keeping row 0's picture.
		rows.getAdapter().getView(1, photo, rows);
		assertEquals(R.drawable.icon_fm_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPhotoThatFailsToUploadStopsTheSaveAndTheNextSaveKeepsEachPhotoOnce() throws Exception {
		String me = login();
		album(me, 2, "1", "旧的");
		File gone = photo("g.png");
		// f.png and g.png will be rows 1 and 2, after the saved photo in row 0.
		gallery(photo("f.png"), gone);
		TianMiEdActivity ed = start(TianMiEdActivity.class, new Intent().putExtra("type", 2));
		answered(ed);
		ed.findViewById(R.id.ac_tian_ed_add_btn).performClick();
		pickPhotos(ed, 2);
		// Deleting g.png makes its upload fail during the save.
		assertTrue(gone.delete());
		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		waitFor("the failed upload", () -> toast().equals("上传图片失败"));
		// The failed save leaves the editor open with its progress dialog gone.
		assertFalse(ed.isFinishing() || ed.mdialog.isShowing());
		ListView rows = (ListView) ed.findViewById(R.id.ac_tian_ed_list);
		// Removes row 2, the missing g.png, before saving again.
		click(row(rows, 2).findViewById(R.id.ac_ed_del_img));
		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		waitFor("the album to be saved", ed::isFinishing);
		TianMiBean saved = GsonUtils.json2Bean(post(DemoApi.TIAN_ALL_PATH + "&phone=" + me + "&type=2"), TianMiBean.class);
		// Two photos, the old one and f.png, show that the second save did not add f.png a second
		// time.
		assertEquals(2, saved.photo.size());
	}

	@Test
	public void myAlbumIsEditedCaptionDeletedPhotoAndMadePublic() throws Exception {
		String me = login();
		album(me, 1, "0", "一", "二");
		TianMiEdActivity ed = start(TianMiEdActivity.class, new Intent().putExtra("type", 1));
		answered(ed);
		// The editor shows the album's coverTitle, which album() sets to 相册 plus the type.
		assertEquals("相册1", ((EditText) ed.findViewById(R.id.ac_tian_edit_title_tex)).getText().toString());
		ListView rows = (ListView) ed.findViewById(R.id.ac_tian_ed_list);
		// Row 0 holds the caption that album() posted last.
		assertEquals("二", text(row(rows, 0), R.id.ac_ed_desc_text));
		click(row(rows, 0).findViewById(R.id.ac_ed_desc_text));
		Intent asked = shadowOf(ed).peekNextStartedActivity();
		EdWordActivity word = (EdWordActivity) follow(ed);
		type(word, R.id.pop_ed_content_edt, "第二张");
		word.findViewById(R.id.pop_ed_sure_text).performClick();
		waitFor("the caption", word::isFinishing);
		// For a saved photo, EdWordActivity itself changes the caption on the server before it
		// finishes.
		assertEquals("修改成功", toast());
		shadowOf(ed).receiveResult(asked, shadowOf(word).getResultCode(), shadowOf(word).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第二张", text(row(rows, 0), R.id.ac_ed_desc_text));

		click(row(rows, 1).findViewById(R.id.ac_ed_del_img));
		answered(ed);
		// Deleting a saved photo asks the server at once and shows its own toast.
		assertEquals("删除成功", toast());
		assertEquals(1, rows.getAdapter().getCount());
		// Toggles the album from private to public before saving.
		ed.findViewById(R.id.ac_tian_ed_img).performClick();
		ed.findViewById(R.id.ac_tian_sure_img).performClick();
		waitFor("the album to be saved", ed::isFinishing);

		String saved = post(DemoApi.TIAN_ALL_PATH + "&phone=" + me + "&type=1");
		// The server reports the now public album as sorts 1. The caption 一 is matched in quotes
		// so that only a whole caption counts.
		assertTrue(saved, saved.contains("\"sorts\":\"1\"") && saved.contains("第二张") && !saved.contains("\"一\""));
	}

	@Test
	public void aNoteOfWordsAndAPhotoIsPublishedAndListed() throws Exception {
		String me = login();
		gallery(photo("c.png"));
		SuijiActivity diary = diary(me, true);
		assertEquals("我们在一起3天", text(diary.getWindow().getDecorView(), R.id.ac_time_tex));
		diary.findViewById(R.id.ac_time_add_icon).performClick();
		EditActivity ed = (EditActivity) follow(diary);
		ed.findViewById(R.id.edit_title_save_text).performClick();
		// Publishing with nothing added only shows a toast.
		assertEquals("暂无添加内容", toast());
		ed.findViewById(R.id.ed_bottom_word_btn).performClick();
		word(ed, "今天领证了");
		ed.findViewById(R.id.ed_bottom_img_btn).performClick();
		popup(R.id.btn_pick_photo);
		Activity pick = follow(ed);
		((AdapterView<?>) pick.findViewById(R.id.ac_iamgeGrid_gridview)).performItemClick(null, 0, 0);
		pick.findViewById(R.id.ac_iamgeGrid_right_text).performClick();
		new Instrumentation().callActivityOnRestart(ed);
		// One text row and one photo row.
		assertEquals(2, ((ListView) ed.findViewById(R.id.ed_bottom_list)).getAdapter().getCount());

		ed.findViewById(R.id.edit_title_save_text).performClick();
		waitFor("the note to be published", ed::isFinishing);
		assertEquals("发布成功", toast());
		waitFor("the timeline", () -> entries(diary) == 2);
		assertEquals("今天领证了", text(entry(diary, 0, 0), R.id.two_status_name));
		// A photo entry without a caption shows 暂无描述.
		assertEquals("暂无描述", text(entry(diary, 0, 1), R.id.two_status_name));
		String saved = post(DemoApi.SUI_URL + me);
		// The photo was uploaded and stored under an image/20141204/ path.
		assertTrue(saved, saved.contains("\"src\":\"image/20141204/"));
	}

	@Test
	public void aNoteOfVoiceCameraAndVideoIsPublishedAndTheVideoPlays() throws Exception {
		String me = login();
		// The one gallery file stands for a video this time.
		gallery(photo("v.mp4"));
		EditActivity ed = start(EditActivity.class);
		ed.findViewById(R.id.ed_bottom_voice_btn).performClick();
		popup(R.id.btn_voice);
		// The voice popup's button is tapped twice, after which row 0 holds a voice entry.
		popup(R.id.btn_voice);
		ListView rows = (ListView) ed.findViewById(R.id.ed_bottom_list);
		// Gives the recorded file two bytes of content before it is uploaded.
		Files.write(new File(((UploadModel) rows.getAdapter().getItem(0)).src).toPath(), new byte[] { 1, 2 });
		ed.findViewById(R.id.ed_bottom_img_btn).performClick();
		popup(R.id.btn_take_photo);
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK, null);
		ed.findViewById(R.id.ed_bottom_video_btn).performClick();
		popup(R.id.btn_pick_photo);
		Intent pick = shadowOf(ed).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The video comes back as gallery row 0, v.mp4.
		shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/0")));
		shadowOf(Looper.getMainLooper()).idle();
		// Voice, camera photo and video make three rows.
		assertEquals(3, rows.getAdapter().getCount());
		ed.findViewById(R.id.edit_title_save_text).performClick();
		waitFor("the note to be published", ed::isFinishing);

		SuijiActivity diary = diary(me, true);
		waitFor("the timeline", () -> entries(diary) == 3);
		click(entry(diary, 0, 0).findViewById(R.id.two_status_video));
		Activity video = follow(diary);
		// The video screen shows the uploaded video's address; on failure the message lists the
		// screen's texts.
		assertTrue(screen(video), text(video.getWindow().getDecorView(), R.id.suiji_video_content_tex).matches(".*qiniu/video/20141204/\\d+\\.mp4"));
		assertEquals(View.VISIBLE, entry(diary, 0, 1).findViewById(R.id.two_status_audio).getVisibility());
		assertEquals(View.VISIBLE, entry(diary, 0, 2).findViewById(R.id.two_status_img_li).getVisibility());
		assertTrue(post(DemoApi.SUI_URL + me).contains("\"src\":\"audio/20141204/"));
	}

	@Test
	public void aVideoTheGalleryCannotFindIsToldAndAPhotoThatFailsToUploadIsNotPublished() throws Exception {
		String me = login();
		File empty = photo("empty.png");
		// Emptied, so its upload fails.
		Files.write(empty.toPath(), new byte[0]);
		gallery(empty);
		EditActivity ed = start(EditActivity.class);
		ed.findViewById(R.id.ed_bottom_video_btn).performClick();
		popup(R.id.btn_pick_photo);
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/9")));
		// Gallery row 9 does not exist, so the picked video has no path.
		assertEquals("路径为空", toast());
		ed.findViewById(R.id.ed_bottom_img_btn).performClick();
		pickPhotos(ed, 1);
		// The failed video added no row, so only the photo is listed.
		assertEquals(1, ((ListView) ed.findViewById(R.id.ed_bottom_list)).getAdapter().getCount());
		ed.findViewById(R.id.edit_title_save_text).performClick();
		waitFor("the failed upload", () -> toast().equals("上传文件失败"));
		// After the failed upload the editor stays open, with its progress dialog gone.
		assertFalse(ed.isFinishing() || ed.mdialog.isShowing());
		assertFalse(post(DemoApi.SUI_URL + me).contains("image"));
	}

	@Test
	public void aTimelineRowThatShowedAVoiceShowsNoVoiceIconForWordsOrPhotos() throws Exception {
		String me = login();
		note(me, "text", "字", "audio", "声", "image", "图");
		SuijiActivity diary = diary(me, true);
		waitFor("the timeline", () -> entries(diary) == 3);
		ExpandableListView l = ((PuRefreshExpandListView) diary.findViewById(R.id.ac_suiji_list)).getRefreshableView();
		assertEquals(View.VISIBLE, entry(diary, 0, 0).findViewById(R.id.two_status_audio).getVisibility());
		for (int c = 1; c < 3; c++) {
			// Reuses the voice row's view for children 1 and 2, and each must hide the voice icon
			// again.
			View reused = l.getExpandableListAdapter().getChildView(0, c, false, entry(diary, 0, 0), l);
			assertEquals(View.GONE, reused.findViewById(R.id.two_status_audio).getVisibility());
		}
	}

	@Test
	public void aNoteRowIsRewordedOrRemovedBeforePublishing() throws Exception {
		login();
		EditActivity ed = start(EditActivity.class);
		ed.findViewById(R.id.ed_bottom_word_btn).performClick();
		word(ed, "初稿");
		ListView rows = (ListView) ed.findViewById(R.id.ed_bottom_list);
		click(row(rows, 0).findViewById(R.id.ac_ed_desc_text));
		// Rewording starts EdWordActivity with the current text in the extra c.
		assertEquals("初稿", shadowOf(ed).peekNextStartedActivity().getStringExtra("c"));
		word(ed, "定稿");
		assertEquals("定稿", text(row(rows, 0), R.id.ac_ed_desc_text));
		click(row(rows, 0).findViewById(R.id.ac_ed_del_img));
		assertEquals(0, rows.getAdapter().getCount());
		// With the last row gone, the empty-note picture shows.
		assertEquals(View.VISIBLE, ed.findViewById(R.id.ed_nodata_default_img).getVisibility());
	}

	@Test
	public void aWordIsCutAt140Characters() throws Exception {
		EdWordActivity w = start(EdWordActivity.class);
		EditText edit = (EditText) w.findViewById(R.id.pop_ed_content_edt);
		edit.setText("爱".repeat(140));
		// Puts the cursor at the end, where the 141st character is appended.
		edit.setSelection(140);
		edit.getText().append("!");
		assertEquals("分类的字数最多为140个", toast());
		// The screen shows a toast and takes the extra character back out.
		assertEquals("爱".repeat(140), edit.getText().toString());
	}

	@Test
	public void theDiarySaysWhenTheServerIsDown() throws Exception {
		String me = login();
		// The port is kept so the server can return on it in the finally block, since the
		// ximi.server property that DemoApi was given still points there for later tests.
		int port = XimiServer.port;
		XimiServer.stop();
		try {
			diary(me, true);
			waitFor("the failure", () -> toast().equals("访问服务器失败"));
		} finally {
			XimiServer.start(port);
		}
	}

	@Test
	public void myNoteIsDeletedFromTheTimeline() throws Exception {
		String me = login();
		note(me, "text", "第一条", "text", "第二条");
		SuijiActivity diary = diary(me, true);
		waitFor("the timeline", () -> entries(diary) == 2);
		// The entry posted last is shown first.
		assertEquals("第二条", text(entry(diary, 0, 0), R.id.two_status_name));
		click(entry(diary, 0, 0).findViewById(R.id.two_complete_del_img));
		waitFor("the deletion", () -> entries(diary) == 1);
		assertEquals("删除成功！", toast());
		assertEquals("第一条", text(entry(diary, 0, 0), R.id.two_status_name));
		assertFalse(((PuRefreshExpandListView) diary.findViewById(R.id.ac_suiji_list)).getRefreshableView().isGroupExpanded(1));
	}

	@Test
	public void myPhotosOfADayArePagedAndDeleted() throws Exception {
		String me = login();
		note(me, "image", "海边", "image", "山顶");
		SuijiActivity diary = diary(me, true);
		// Two photo entries of the same note show as one timeline entry.
		waitFor("the timeline", () -> entries(diary) == 1);
		click(entry(diary, 0, 0).findViewById(R.id.two_status_img_li));
		Activity detail = follow(diary);
		// The detail screen counts photos as position over total.
		assertEquals("1/2", text(detail.getWindow().getDecorView(), R.id.ac_suiji_detail_num_tex));
		String first = text(detail.getWindow().getDecorView(), R.id.ac_suiji_detail_tex);
		((ViewPager) detail.findViewById(R.id.ac_suiji_detail_view)).setCurrentItem(1);
		assertEquals("2/2", text(detail.getWindow().getDecorView(), R.id.ac_suiji_detail_num_tex));
		click(detail.findViewById(R.id.ac_suiji_detail_del_img));
		waitFor("the deletion", () -> text(detail.getWindow().getDecorView(), R.id.ac_suiji_detail_num_tex).equals("1/1"));
		assertEquals("删除成功", toast());
		// Deleting the second photo goes back to the first one's text.
		assertEquals(first, text(detail.getWindow().getDecorView(), R.id.ac_suiji_detail_tex));
		click(detail.findViewById(R.id.ac_suiji_detail_del_img));
		// Deleting the only photo left closes the screen.
		waitFor("the last deletion", detail::isFinishing);
		assertFalse(post(DemoApi.SUI_URL + me).contains("image"));
	}

	@Test
	public void someoneElsesDiaryIsReadOnlyLeadsToTheAlbumsAndIsShared() throws Exception {
		String owner = login();
		note(owner, "text", "旅行日记");
		login();
		SuijiActivity diary = diary(owner, false);
		// In someone else's diary the add button is gone, and so is each entry's delete button.
		assertEquals(View.GONE, diary.findViewById(R.id.ac_time_add_icon).getVisibility());
		waitFor("the timeline", () -> entries(diary) == 1);
		assertEquals(View.GONE, entry(diary, 0, 0).findViewById(R.id.two_complete_del_img).getVisibility());
		diary.findViewById(R.id.ac_time_shared_icon).performClick();
		Intent share = shadowOf(diary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Posting to the shared link returns the diary with its entry.
		assertTrue(post(share.getStringExtra(Intent.EXTRA_TEXT)).contains("旅行日记"));
		diary.findViewById(R.id.ac_time_hun_icon).performClick();
		Intent album = shadowOf(diary).getNextStartedActivity();
		// The album button opens the owner's type 2 album and closes the diary.
		assertEquals(2, album.getIntExtra("type", 0));
		assertEquals(owner, album.getStringExtra("name"));
		assertTrue(diary.isFinishing());
	}
}
