/*
 * Tests the happiness tab and the bride-community tab of MainActivity against the local server.
 * State is built through server calls first: couple makes and binds two accounts, and the
 * statically imported helpers add diaries and albums. Then MainActivity is started and the tests
 * wait for text, toasts or rows to appear, since the screens load asynchronously. rowOf finds a
 * user's row by phone, so the tests still hold when other accounts also appear in the lists.
 * Covered are the day counters, picture and music handling, menu routing, following diaries,
 * reloads on login and on pulls, and paging to the end of the wedding photos.
 */
package fragment;

import static base.Host.*;
import static com.example.activity.DiaryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.HLloginActiivty;
import com.example.activity.MainActivity;
import com.example.activity.SuijiActivity;
import com.example.activity.TianMiActivity;
import com.example.activity.YinFirActivity;
import com.example.ximidemo.R;

import entity.SzInner;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pullview.PullToRefreshListView;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/** The third tab (幸福记: the couple, music, the diary menu) and the fourth (新娘团: the community lists). */
@RunWith(RobolectricTestRunner.class)
public class BrideGroupTest {

	/**
	 * Reads a text view through the decor view, so ids inside any attached fragment are found.
	 */
	static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Consumes the next started intent and returns its full class name; if nothing was started the
	 * null intent throws a NullPointerException.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** A couple: me (小明) bound to a partner (小红); returns {me, partner}. */
	static String[] couple() throws Exception {
		// The partner logs in first and me logs in last. Binding takes two calls: me asks with
		// sorts 2, and the partner answers with sorts 1.
		String partner = login();
		post(DemoApi.MODIFY_INFO + partner, "username", "小红", "sex", "2");
		String me = login();
		post(DemoApi.MODIFY_INFO + me, "username", "小明", "sex", "1");
		post(DemoApi.BING_USER + me, "phone2", partner, "sorts", "2");
		post(DemoApi.BING_USER + partner, "sorts", "1");
		return new String[] { me, partner };
	}

	/** The row of the community list that belongs to phone. */
	static int rowOf(ListView l, String phone) {
		// Compares phones across the SzInner items. The -1 for an absent phone is what the waits
		// treat as not loaded yet.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (phone.equals(((SzInner) l.getAdapter().getItem(i)).phone))
				return i;
		return -1;
	}

	@Test
	public void theHomeTabShowsTheCoupleAndTheDaysToTheWedding() throws Exception {
		String me = couple()[0];
		// With the wedding 30 days ahead the counter reads 30 under the heading text.
		post(DemoApi.INSERT_INFO + me, "weddingdate", LocalDate.now().plusDays(30).toString(), "happinesstitle", "一生一世");
		post(DemoApi.UP_SELECT_MODEL + "&phone=" + me + "&mobanid=1");
		MainActivity main = start(MainActivity.class);
		waitFor("the couple", () -> shown(main, R.id.ac_main_wn_tex).equals("小红"));
		assertEquals("小明", shown(main, R.id.ac_main_mn_tex));
		assertEquals("一生一世", shown(main, R.id.frag_hun_title_tex));
		// The heading and the number are separate views and are joined here.
		assertEquals("距离结婚还有30", shown(main, R.id.ac_main_math_ti_text) + shown(main, R.id.ac_main_time_tex));
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.ac_main_time_tex)).getCurrentTextColor());
		main.findViewById(R.id.ac_menu_fir_image).performClick();
		// The first menu icon passes the chosen template's picture as detailPath; template 1 was
		// chosen above.
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("detailPath").endsWith("seed/rose.png"));
	}

	@Test
	public void afterTheWeddingTheHomeTabCountsTheDaysTogether() throws Exception {
		String me = login();
		// The wedding was yesterday and the love date 99 days ago, and the counter reads 100, so
		// the love date itself is counted as a day.
		post(DemoApi.INSERT_INFO + me, "weddingdate", LocalDate.now().minusDays(1).toString(), "lovedate",
				LocalDate.now().minusDays(99).toString());
		MainActivity main = start(MainActivity.class);
		waitFor("the days", () -> shown(main, R.id.ac_main_math_ti_text).equals("我们在一起"));
		assertEquals("100", shown(main, R.id.ac_main_time_tex));
	}

	@Test
	public void thePartnersPictureIsChangedFromTheGallery() throws Exception {
		String me = couple()[0];
		gallery(photo("her.png"));
		MainActivity main = start(MainActivity.class);
		waitFor("the couple", () -> shown(main, R.id.ac_main_wn_tex).equals("小红"));
		main.findViewById(R.id.ac_main_wm_image).performClick();
		popup(R.id.btn_pick_photo);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answers with a media Uri that the gallery(photo(...)) setup above is meant
		// to back.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/0")));
		waitFor("the upload", () -> toast().equals("修改成功"));
		// The upload is checked on the server: the partner icon path now starts with uploads/.
		assertTrue(post(DemoApi.SELETE_INFO + me).contains("\"othericon\":\"uploads/"));

		// the camera answers with no data after the screen was made anew, which forgot where the photo was to go
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the couple", () -> shown(again.get(), R.id.ac_main_wn_tex).equals("小红"));
		// Storage is reported as mounted so that the take-photo choice gets as far as starting an
		// intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		again.get().findViewById(R.id.ac_main_wm_image).performClick();
		popup(R.id.btn_take_photo);
		Intent camera = shadowOf(again.get()).getNextStartedActivity();
		// recreate builds a new activity instance before the result arrives, and the result with
		// null data is then delivered to that instance.
		again.recreate();
		shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("拍照返回值为空", toast());
	}

	@Test
	public void musicPlaysAndStopsOnlyWhenThereIsSome() throws Exception {
		String me = login();
		MainActivity main = start(MainActivity.class);
		// Waits until the profile JSON has been cached in preferences under the phone.
		waitFor("the profile", () -> !SharedPreferencesUtils.getString(main, me, "").isEmpty());
		main.findViewById(R.id.sound_image).performClick();
		assertEquals("暂无音乐", toast());
		main.findViewById(R.id.ac_main_wm_image).performClick();
		assertEquals("你还没有绑定对像", toast());

		// Puts a music path into the xfj object of the cached profile; a newly started
		// MainActivity then finds music and can start the sound service.
		String saved = SharedPreferencesUtils.getString(main, me, "");
		SharedPreferencesUtils.saveString(main, me, saved.replace("\"xfj\":{", "\"xfj\":{\"music\":\"uploads/love.mp3\","));
		MainActivity again = start(MainActivity.class);
		again.findViewById(R.id.sound_image).performClick();
		// The service is told to play with state "is" and to stop with state "no", and the icon
		// shows sound_on while playing.
		assertEquals("is", shadowOf(again).getNextStartedService().getStringExtra("state"));
		assertEquals(R.drawable.sound_on, shadowOf(((android.widget.ImageView) again.findViewById(R.id.sound_image)).getDrawable()).getCreatedFromResId());
		again.findViewById(R.id.sound_image).performClick();
		assertEquals("no", shadowOf(again).getNextStartedService().getStringExtra("state"));
	}

	@Test
	public void theMenuOpensTheAlbumsAndTheDiaryOnceLoggedIn() throws Exception {
		server();
		// Without a login the first menu icon starts the login screen.
		MainActivity out = start(MainActivity.class);
		out.findViewById(R.id.ac_menu_fir_image).performClick();
		assertEquals(HLloginActiivty.class.getName(), started(out));

		String me = login();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ac_menu_two_image).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(TianMiActivity.class.getName(), album.getComponent().getClassName());
		// The album screen gets type 2 and my phone as its name; the community album rows below
		// use type 1.
		assertEquals(2, album.getIntExtra("type", 0));
		assertEquals(me, album.getStringExtra("name"));
		main.findViewById(R.id.ac_menu_thr_image).performClick();
		// The first diary tap goes through the guide YinFirActivity, whose button starts the diary
		// with ex set to suiji. A second tap opens the diary directly.
		Activity guide = follow(main);
		assertTrue(guide instanceof YinFirActivity);
		guide.findViewById(R.id.ac_yin_fir_img).performClick();
		Intent diary = shadowOf(guide).getNextStartedActivity();
		assertEquals(SuijiActivity.class.getName(), diary.getComponent().getClassName());
		assertEquals("suiji", diary.getStringExtra("ex"));
		main.findViewById(R.id.ac_menu_thr_image).performClick();
		assertEquals(SuijiActivity.class.getName(), started(main));
	}

	@Test
	public void aDiaryOfTheCommunityIsFollowedUnfollowedAndOpened() throws Exception {
		String writer = login();
		post(DemoApi.MODIFY_INFO + writer, "username", "阿花", "sex", "2");
		note(writer, "text", "第一天");
		// Blanking LocalConfig.U leaves no account saved while the server keeps the writer's
		// diary, so the list loads as for a visitor.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, "");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ac_main_xinn_img).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.frag_sui_list)).getRefreshableView();
		waitFor("the diaries", () -> rowOf(list, writer) >= 0);
		int i = rowOf(list, writer);
		assertEquals("阿花", text(row(list, i), R.id.att_username));
		// A follow tap with no account starts the login screen instead.
		click(row(list, i).findViewById(R.id.att_xin));
		assertEquals(HLloginActiivty.class.getName(), started(main));

		login();
		// The same list and rows are used after login(), without starting the activity again.
		click(row(list, i).findViewById(R.id.att_xin));
		waitFor("the follow", () -> toast().equals("关注成功"));
		// The count goes to 1 after the follow and back to 0 after the unfollow.
		assertEquals("1", text(row(list, i), R.id.att_xin_num_text));
		click(row(list, i).findViewById(R.id.att_xin));
		waitFor("the unfollow", () -> toast().equals("取消关注成功"));
		assertEquals("0", text(row(list, i), R.id.att_xin_num_text));
		// The view is null and the position doubles as the id; the row opens that writer's diary.
		list.performItemClick(null, i, i);
		Intent diary = shadowOf(main).getNextStartedActivity();
		assertEquals(SuijiActivity.class.getName(), diary.getComponent().getClassName());
		assertEquals(writer, diary.getStringExtra("name"));
	}

	@Test
	public void theDiariesReloadWithMyFollowsOnceILogIn() throws Exception {
		String writer = login();
		note(writer, "text", "第一天");
		String me = login();
		// Takes xfjid out of the writer's info JSON with a regex over the whole string; the id
		// must be a quoted run of digits.
		String writerId = post(DemoApi.SELETE_INFO + writer).replaceAll(".*\"xfjid\":\"(\\d+)\".*", "$1");
		// Records the follow on the server directly, with type 3 and suiji set to the diary id,
		// before the screen exists.
		post(DemoApi.COLL_IMG_LIST + "&suiji=" + writerId + "&type=3&uid=" + me);
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, "");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.ac_main_xinn_img).performClick();
		ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.frag_sui_list)).getRefreshableView();
		waitFor("the diaries", () -> rowOf(list, writer) >= 0);
		// Loaded with no account, the writer's row has collect 0.
		assertEquals(0, ((SzInner) list.getAdapter().getItem(rowOf(list, writer))).collect);
		SharedPreferencesUtils.saveString(main.get(), LocalConfig.U, me); // as the login screen does
		// Only the pause-to-resume cycle of the same activity brings the reload, which must mark
		// the follow with collect 1.
		main.pause().stop().restart().start().resume();
		waitFor("my follow", () -> rowOf(list, writer) >= 0 && ((SzInner) list.getAdapter().getItem(rowOf(list, writer))).collect == 1);
	}

	@Test
	public void aListAnsweredAfterTheTabChangedFillsItsOwnList() throws Exception {
		String writer = login();
		note(writer, "text", "第一天");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ac_main_xinn_img).performClick();
		PullToRefreshListView diaries = (PullToRefreshListView) main.findViewById(R.id.frag_sui_list);
		waitFor("the diaries", () -> rowOf(diaries.getRefreshableView(), writer) >= 0);
		String late = login();
		note(late, "text", "新的一天");
		// A downward pull of 600 starts a refresh, and the tab switch comes before its answer. The
		// answer must still land in the diaries list, with the new writer on top and the header
		// back at its idle hint.
		pull(diaries, 600);
		main.findViewById(R.id.sz_brid_tm).performClick(); // before the diaries answer
		waitFor("the new diary", () -> rowOf(diaries.getRefreshableView(), late) == 0);
		assertEquals("下拉可以刷新", text(diaries, R.id.pull_to_refresh_header_hint_textview));
	}

	@Test
	public void theWeddingPhotosListRefreshesAndSaysWhenThereIsNoMore() throws Exception {
		String shooter = login();
		album(shooter, 1, "1", "草地");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ac_main_xinn_img).performClick();
		main.findViewById(R.id.sz_brid_tm).performClick();
		PullToRefreshListView albums = (PullToRefreshListView) main.findViewById(R.id.frag_tian_list);
		ListView list = albums.getRefreshableView();
		waitFor("the albums", () -> rowOf(list, shooter) >= 0);
		assertEquals("相册1", text(row(list, rowOf(list, shooter)), R.id.att_usertitle));

		String late = login();
		album(late, 1, "1", "新的");
		pull(albums, 600);
		waitFor("the new album", () -> rowOf(list, late) == 0);
		list.setSelection(list.getCount() - 1); // the last row in full view, as the pull up needs
		shadowOf(Looper.getMainLooper()).idle();
		// Toasts are cleared so that the wait below can only see the toast of the upward pull.
		ShadowToast.reset();
		// A negative pull is the pull up that asks for the next page; with nothing left, the
		// no-new-data toast appears.
		pull(albums, -600);
		waitFor("the end of the list", () -> toast().equals("暂无新的数据"));
		// After the refresh, row 0 is the late album, and it opens TianMiActivity with type 1 and
		// that account's phone.
		list.performItemClick(null, 0, 0);
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(TianMiActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(late, album.getStringExtra("name"));
		assertEquals(1, album.getIntExtra("type", 0));
	}
}
