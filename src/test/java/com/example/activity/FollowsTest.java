/*
 * Robolectric tests that seed server data through post calls and then drive several screens: the
 * attention screen's collected-photo grid and photo detail, its follow list with search and
 * unfollow, a story adapter row, and the title chooser that feeds MainActivity. Most tests log in
 * one or more accounts, seed records, start the activity, wait for its asynchronous loads with
 * waitFor, then click views and check texts, toasts and started intents.
 */
package com.example.activity;

import static base.Host.*;
import static com.example.activity.DiaryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adapter.SZStoryAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.SZStoryEnttity;
import entity.TianMiBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DemoApi;
import utils.GsonUtils;

/** Settings → 关注 (collected photos and follows) and the 幸福记 title chooser. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

	/**
	 * Fetches the owner's album of the given type and parses it into TianMiBean. It is called
	 * again at each use, so photo ids always reflect the current server state.
	 */
	static TianMiBean photos(String owner, int type) throws Exception {
		return GsonUtils.json2Bean(post(DemoApi.TIAN_ALL_PATH + "&phone=" + owner + "&type=" + type), TianMiBean.class);
	}

	@Test
	public void collectedPhotosAreViewedAndUncollected() throws Exception {
		// The first account owns a type-1 album whose photos come in order 花海, 星空. The second
		// login's phone is used as the viewer in every later post.
		String owner = login();
		album(owner, 1, "1", "花海", "星空");
		String me = login();
		for (int i = 0; i < 2; i++)
			post(DemoApi.COLLECT_URL + 1, "uid", me, "imgid", "" + photos(owner, 1).photo.get(i).id);
		// Adds one comment to the second photo, which the detail later shows as a comment count of
		// 1.
		post(DemoApi.INSERT_IMGATT + me + "&imgid=" + photos(owner, 1).photo.get(1).id + "&is_sj=1", "content", "真美");
		SZAttentionActivity att = start(SZAttentionActivity.class);
		AdapterView<?> grid = (AdapterView<?>) att.findViewById(R.id.img_grid);
		// The grid fills asynchronously, so the count is polled rather than read once.
		waitFor("the collected photos", () -> grid.getAdapter().getCount() == 2);
		// Position 1 opens the second photo, which is why the detail reads "2/" and 星空.
		grid.performItemClick(null, 1, 1);
		Activity detail = follow(att);
		assertEquals("2/", text(detail.getWindow().getDecorView(), R.id.sz_dangqian));
		assertEquals("星空", text(detail.getWindow().getDecorView(), R.id.sz_att_desc_tex));
		assertEquals("1", text(detail, R.id.sz_pinglun_count));
		// Uncollecting the shown photo keeps the detail open on the remaining one: "1/" + total
		// "1" + 花海 + comment count "0" concatenate to "1/1花海0".
		detail.findViewById(R.id.sz__detail_del_img).performClick();
		answered((MyBaseActivity) detail);
		assertEquals("删除成功！", toast());
		assertEquals("1/1花海0", text(detail.getWindow().getDecorView(), R.id.sz_dangqian) + text(detail.getWindow().getDecorView(), R.id.sz_img_count)
				+ text(detail.getWindow().getDecorView(), R.id.sz_att_desc_tex) + text(detail, R.id.sz_pinglun_count));
		// Removing the last collected photo finishes the detail, and the server's attention list
		// for the viewer is then "[]".
		detail.findViewById(R.id.sz__detail_del_img).performClick();
		waitFor("the last one", detail::isFinishing);
		assertEquals("[]", post(DemoApi.SELETE_ATT + me));
	}

	@Test
	public void followsAreSearchedUnfollowedAndOpened() throws Exception {
		String writer = login();
		note(writer, "text", "日记");
		String shooter = login();
		album(shooter, 2, "1", "仪式");
		String me = login();
		// Pulls the xfjid digits out of the user-info JSON. If the pattern does not match,
		// replaceAll returns the whole response unchanged, and "." does not cross line breaks.
		String writerId = post(DemoApi.SELETE_INFO + writer).replaceAll(".*\"xfjid\":\"(\\d+)\".*", "$1");
		// Follows the writer's diary as type 3 and the shooter's album as type 2, giving two rows.
		post(DemoApi.COLL_IMG_LIST + "&suiji=" + writerId + "&type=3&uid=" + me);
		post(DemoApi.COLL_IMG_LIST + "&suiji=" + photos(shooter, 2).id + "&type=2&uid=" + me);
		SZAttentionActivity att = start(SZAttentionActivity.class);
		ListView rows = rows(att, R.id.quan_list);
		waitFor("the follows", () -> rows.getAdapter().getCount() == 2);
		att.findViewById(R.id.attention_quan).performClick();
		att.findViewById(R.id.img_search).performClick();
		// With an empty search field the click only toasts, and the list keeps its rows.
		assertEquals("搜索内容不可为空", toast());
		((EditText) att.findViewById(R.id.atten_search_edt)).setText("000000000000");
		att.findViewById(R.id.img_search).performClick();
		assertEquals("搜索内容为空", toast());
		((EditText) att.findViewById(R.id.atten_search_edt)).setText(writer);
		att.findViewById(R.id.img_search).performClick();
		// Searching by the writer's phone narrows the list to that single follow.
		assertEquals(1, rows.getAdapter().getCount());
		click(row(rows, 0).findViewById(R.id.att_xin));
		// the toast, not the dialog: the photo grid's late load may dismiss the dialog the two share
		waitFor("取消关注成功", () -> "取消关注成功".equals(toast()));
		assertEquals(0, rows.getAdapter().getCount());

		// atten_quit_tex brings back the full list, which now holds only the album follow, titled
		// 相册2 after its type 2.
		att.findViewById(R.id.atten_quit_tex).performClick();
		waitFor("the follows again", () -> rows.getAdapter().getCount() == 1);
		assertEquals("相册2", text(row(rows, 0), R.id.att_usertitle));
		// The row opens TianMiActivity and passes the album owner as "name" and the album type as
		// "type".
		rows.performItemClick(null, 0, 0);
		Intent album = shadowOf(att).getNextStartedActivity();
		assertEquals(TianMiActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(shooter, album.getStringExtra("name"));
		assertEquals(2, album.getIntExtra("type", 0));
	}

	@Test
	public void anEmptySearchKeepsTheFullListAndASearchedRowOpensItself() throws Exception {
		String writer = login();
		note(writer, "text", "日记");
		String shooter = login();
		album(shooter, 2, "1", "仪式");
		album(shooter, 1, "1", "草地");
		String me = login();
		String writerId = post(DemoApi.SELETE_INFO + writer).replaceAll(".*\"xfjid\":\"(\\d+)\".*", "$1");
		post(DemoApi.COLL_IMG_LIST + "&suiji=" + writerId + "&type=3&uid=" + me);
		// Posts type 2 and then type 1, so together with the diary three follows exist.
		for (int type = 2; type > 0; type--)
			post(DemoApi.COLL_IMG_LIST + "&suiji=" + photos(shooter, type).id + "&type=" + type + "&uid=" + me);
		SZAttentionActivity att = start(SZAttentionActivity.class);
		ListView rows = rows(att, R.id.quan_list);
		waitFor("the follows", () -> rows.getAdapter().getCount() == 3);
		att.findViewById(R.id.attention_quan).performClick();
		att.findViewById(R.id.img_search).performClick();
		// The empty search keeps all three rows. Unfollowing row 2 leaves two rows, and 相册2 is now
		// at index 1.
		click(row(rows, 2).findViewById(R.id.att_xin));
		waitFor("取消关注成功", () -> "取消关注成功".equals(toast()));
		assertEquals("相册2", text(row(rows, 1), R.id.att_usertitle));
		assertEquals(2, rows.getAdapter().getCount());

		((EditText) att.findViewById(R.id.atten_search_edt)).setText(shooter);
		att.findViewById(R.id.img_search).performClick();
		rows.performItemClick(null, 0, 0);
		Intent album = shadowOf(att).getNextStartedActivity();
		assertEquals(shooter, album.getStringExtra("name"));
		assertEquals(2, album.getIntExtra("type", 0));
	}

	@Test
	public void aStoryRowShowsItsCollectAndItsCommentCount() {
		SZStoryEnttity story = new SZStoryEnttity();
		story.col_count = "5";
		story.com_count = "3";
		// Gets the row straight from the adapter, with no convertView and no parent.
		ViewGroup row = (ViewGroup) new SZStoryAdapter(RuntimeEnvironment.getApplication(), List.of(story)).getView(0, null, null);
		String counts = "";
		// Joins the text of each direct TextView child, followed by a space. The expected "5 3 "
		// fixes the order: collect count first, then comment count.
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof TextView t)
				counts += t.getText() + " ";
		assertEquals("5 3 ", counts);
	}

	@Test
	public void aChosenTitleGoesToTheSettingsTab() throws Exception {
		login();
		// MainActivity is started first so that its title view can be checked after the chooser
		// returns.
		MainActivity main = start(MainActivity.class);
		SZHTitleActivity titles = start(SZHTitleActivity.class);
		ListView list = (ListView) titles.findViewById(R.id.lst_title);
		// Picking position 2 copies that row's title into est_title.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals("有你在的地方才是家", ((EditText) titles.findViewById(R.id.est_title)).getText().toString());
		titles.findViewById(R.id.img_return).performClick();
		// Runs the pending main-looper work so that finishing and the title update land before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles.isFinishing());
		assertEquals("有你在的地方才是家", ((TextView) main.findViewById(R.id.sz_attention_title)).getText().toString());

		// A title typed by hand also reaches the settings tab.
		SZHTitleActivity typed = start(SZHTitleActivity.class);
		type(typed, R.id.est_title, "我们的小家");
		typed.findViewById(R.id.img_return).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我们的小家", ((TextView) main.findViewById(R.id.sz_attention_title)).getText().toString());
	}
}
