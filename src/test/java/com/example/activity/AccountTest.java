/*
 * Drives the register, login, forgot-password, change-password and invitation-style screens under
 * Robolectric against the replacement server from Host. Each test checks both the toasts a screen
 * shows and what the server then holds. Each test makes its own phone numbers, either registered
 * through Host.login or left unregistered through fresh, so tests share no accounts. answer clicks
 * a button and polls until the expected toast appears, because the requests answer on other
 * threads, and down stops the code countdown threads after each test.
 */
package com.example.activity;

import static base.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ximidemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.XimiServer;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/** Register, log in, forgot password and change password, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Added to the microsecond clock in fresh, so two calls within the same microsecond still get
	 * different numbers.
	 */
	private static int phones;

	@Before
	public void up() throws Exception {
		// Starts the loopback server at most once per JVM and sets the ximi.server property before
		// any screen loads DemoApi.
		server();
	}

	/** Ends the screens' 60 s code countdowns, whose threads would post into the next test's start. */
	@After
	public void down() throws Exception {
		// Any thread whose class is named TimeThread is taken as a screen's countdown. Its this$0
		// field is the enclosing instance, and setting that instance's num field to 0 ends the
		// count.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("TimeThread")) {
				java.lang.reflect.Field outer = t.getClass().getDeclaredField("this$0"), num;
				outer.setAccessible(true);
				num = outer.getType().getDeclaredField("num");
				num.setAccessible(true);
				num.setInt(outer.get(t), 0);
				// join waits for the thread to finish, and the idle below then runs the UI updates
				// it posted, so none of them lands in the next test's activity.
				t.join();
			}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone not yet registered. */
	public static String fresh() {
		// Builds 137 plus eight digits from the clock, zero-padded to 11 digits: 123456789012
		// microseconds with counter 0 gives 13756789012. The 137 prefix keeps these apart from the
		// 139 numbers that Host.login registers.
		return "137" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Lets whatever the click posted to the main looper run before the test looks at the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the toast the answer shows. */
	public static void answer(Activity a, int id, String toast) throws Exception {
		// Clearing the toasts first stops an earlier toast with the same text from ending the wait
		// at once, such as the first 获取验证码成功！ in the countdown test.
		ShadowToast.reset();
		click(a, id);
		waitFor(toast, () -> toast.equals(toast()));
	}

	/** The code the server sent by SMS to the phone. */
	public static String sms(String phone) {
		return XimiServer.sms(phone);
	}

	public static String pref(String key) {
		return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	public static boolean canLogin(String phone, String pwd) throws Exception {
		// Asks the server directly rather than through the app, and counts a login only when the
		// JSON body has success set to the string 1.
		return post(DemoApi.Login_URL, "mobile", phone, "pwd", pwd).contains("\"success\":\"1\"");
	}

	@Test
	public void registerWithCodeRegionAndDateThenTheWheel() throws Exception {
		String phone = fresh();
		HLRegisterActivity a = start(HLRegisterActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.three_frame).getVisibility()); // 北京市 has districts
		type(a, R.id.regist_mobile, phone);
		answer(a, R.id.but_captcha, "验证码已发送");
		// A second tap straight after the first gets a different toast.
		answer(a, R.id.but_captcha, "验证码已经发送请查收");

		((Spinner) a.findViewById(R.id.province)).setSelection(3); // 广东省
		// Each selection is followed by idling, so the spinner's listener refills the next spinner
		// before that one is selected.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.city)).setSelection(1); // 深圳市
		shadowOf(Looper.getMainLooper()).idle();
		// With 深圳市 chosen the district frame is hidden, unlike for the default 北京市.
		assertEquals(View.GONE, a.findViewById(R.id.three_frame).getVisibility());

		click(a, R.id.ac_login_time_img);
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2027);
		((NumberPicker) wheel.findViewById(R.id.month)).setValue(10);
		((NumberPicker) wheel.findViewById(R.id.day)).setValue(1);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The wheel's values come back as a zero-padded date: 2027, 10 and 1 give 2027-10-01.
		assertEquals("2027-10-01", ((EditText) a.findViewById(R.id.ac_login_time_ed)).getText().toString());

		type(a, R.id.hl_edt_pass, "secret1");
		type(a, R.id.hl_edt_password, "secret1");
		type(a, R.id.hl_edt_captcha, sms(phone));
		answer(a, R.id.hl_submit, "注册成功");
		assertTrue(a.isFinishing());
		assertEquals(phone, pref(LocalConfig.U));
		// Registering finishes the screen and starts CircleActivity, which gets the phone as the
		// extra na.
		Activity wheelScreen = follow(a);
		assertTrue(wheelScreen instanceof CircleActivity);
		assertEquals(phone, wheelScreen.getIntent().getStringExtra("na"));
		assertTrue(canLogin(phone, "secret1"));
		String info = post(DemoApi.SELETE_INFO + phone);
		// The server keeps province and area without the 省 and 市 that the spinners show, and keeps
		// the date as weddingtime.
		assertTrue(info, info.contains("\"province\":\"广东\"") && info.contains("\"area\":\"深圳\"")
				&& info.contains("\"weddingtime\":\"2027-10-01\""));
	}

	@Test
	public void registerRefusesBadPhoneTakenPhoneWrongCodeAndUnequalPasswords() throws Exception {
		// A number Host.login has already registered, used for the taken-phone case.
		String taken = login();
		HLRegisterActivity a = start(HLRegisterActivity.class);
		type(a, R.id.regist_mobile, "12345");
		answer(a, R.id.but_captcha, "请输入正确的手机号码");
		type(a, R.id.regist_mobile, taken);
		answer(a, R.id.but_captcha, "该手机号已注册");

		String phone = fresh();
		type(a, R.id.regist_mobile, phone);
		answer(a, R.id.but_captcha, "验证码已发送");
		type(a, R.id.hl_edt_pass, "secret1");
		type(a, R.id.hl_edt_password, "secret2");
		type(a, R.id.hl_edt_captcha, sms(phone));
		answer(a, R.id.hl_submit, "密码和确认密码不唯一!");
		type(a, R.id.hl_edt_password, "secret1");
		// This code is sure to differ from the one the server sent: 111111 if that was 000000,
		// else 000000.
		type(a, R.id.hl_edt_captcha, "000000".equals(sms(phone)) ? "111111" : "000000");
		answer(a, R.id.hl_submit, "验证码不正确，请重新输入！"); // the server checks the code
		assertFalse(a.isFinishing());
		// Neither refused submit registered the phone, so the server refuses its login.
		assertFalse(canLogin(phone, "secret1"));
	}

	@Test
	public void loginSavesTheAccountAndTellsTheTabs() throws Exception {
		String phone = login();
		// Host.login saved the phone as the current user; clearing it makes the login screen start
		// empty.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, "");
		HLloginActiivty a = start(HLloginActiivty.class);
		type(a, R.id.hl_login_mobile, phone);
		type(a, R.id.hl_login_pass, "123456");
		answer(a, R.id.hl_login, "登录成功");
		assertTrue(a.isFinishing());
		assertEquals(phone, pref(LocalConfig.U));
		assertEquals("", pref(LocalConfig.P)); // the password is not kept on the phone
		// Logging in sends a broadcast with action cn.abel.action.broadcast whose refush extra is
		// 1; only the first such intent is checked.
		assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "cn.abel.action.broadcast".equals(i.getAction())).findFirst().get().getStringExtra("refush"));
		// the next login screen offers the phone saved
		HLloginActiivty again = start(HLloginActiivty.class);
		// A later login screen fills in the phone that the successful login saved.
		assertEquals(phone, ((EditText) again.findViewById(R.id.hl_login_mobile)).getText().toString());
		click(again, R.id.hl_login_register);
		assertEquals(HLRegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		click(again, R.id.hl_backpass);
		assertEquals(HLPassActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesWrongPasswordUnknownPhoneAndEmptyFields() throws Exception {
		String phone = login();
		// Cleared as above, so the last assert shows that no refused login saved a user.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, "");
		HLloginActiivty a = start(HLloginActiivty.class);
		type(a, R.id.hl_login_mobile, phone);
		type(a, R.id.hl_login_pass, "654321");
		answer(a, R.id.hl_login, "密码错误");
		// The password 654321 is still typed, so only the phone is unknown here.
		type(a, R.id.hl_login_mobile, fresh());
		answer(a, R.id.hl_login, "该用户不存在");
		type(a, R.id.hl_login_pass, "");
		answer(a, R.id.hl_login, "手机号和密码不可为空");
		assertFalse(a.isFinishing());
		assertEquals("", pref(LocalConfig.U));
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
		// Registered by Host.login with password 123456, which the reset must replace.
		String phone = login();
		HLPassActivity a = start(HLPassActivity.class);
		type(a, R.id.ac_find_mobile_ed, phone);
		answer(a, R.id.ac_find_get_num_btn, "获取验证码成功！");
		type(a, R.id.ac_find_auth_ed, sms(phone));
		type(a, R.id.ac_find_new_ed, "abc789");
		type(a, R.id.ac_find_resure_ed, "abc789");
		answer(a, R.id.ac_find_sure_btn, "重置密码成功！");
		assertTrue(a.isFinishing());
		assertTrue(canLogin(phone, "abc789"));
		assertFalse(canLogin(phone, "123456"));
	}

	@Test
	public void forgotPasswordRefusesUnknownPhoneMissingOrWrongCodeAndUnequalPasswords() throws Exception {
		HLPassActivity a = start(HLPassActivity.class);
		// The screen refuses seven digits for not being 11.
		type(a, R.id.ac_find_mobile_ed, "1380000");
		answer(a, R.id.ac_find_get_num_btn, "手机号码不为11位");
		type(a, R.id.ac_find_mobile_ed, fresh());
		answer(a, R.id.ac_find_get_num_btn, "该手机号尚未注册");
		type(a, R.id.ac_find_new_ed, "abc789");
		type(a, R.id.ac_find_resure_ed, "abc780");
		answer(a, R.id.ac_find_sure_btn, "验证码不正确，请重新输入！"); // no code asked for yet

		// The rest runs on a registered phone in the same screen, with abc789 and abc780 still
		// typed as the new password and its confirmation.
		String phone = login();
		type(a, R.id.ac_find_mobile_ed, phone);
		answer(a, R.id.ac_find_get_num_btn, "获取验证码成功！");
		type(a, R.id.ac_find_auth_ed, sms(phone));
		answer(a, R.id.ac_find_sure_btn, "密码不相同，请重新输入！");
		type(a, R.id.ac_find_resure_ed, "abc789");
		// The passwords now match, and the code is made wrong as in the register test.
		type(a, R.id.ac_find_auth_ed, "000000".equals(sms(phone)) ? "111111" : "000000");
		answer(a, R.id.ac_find_sure_btn, "验证码不正确，请重新输入！"); // the server checks the code
		assertFalse(a.isFinishing());
		// the answer does not tell the code, and a reset without it is refused
		assertFalse(post(DemoApi.RE_GET_NUM, "mobile", phone).contains(sms(phone)));
		// The result is ignored; the login with the old 123456 below shows that the reset was
		// refused.
		post(DemoApi.MODIFY_PSWD, "mobile", phone, "pwd", "abc789");
		assertTrue(canLogin(phone, "123456"));
	}

	@Test
	public void aCodeCanBeAskedForAgainOnceTheCountdownHasEnded() throws Exception {
		String phone = login();
		HLPassActivity a = start(HLPassActivity.class);
		type(a, R.id.ac_find_mobile_ed, phone);
		answer(a, R.id.ac_find_get_num_btn, "获取验证码成功！");
		// Ends the first countdown mid-test, the same way as after a test, so the button can be
		// used again.
		down(); // the countdown ends
		answer(a, R.id.ac_find_get_num_btn, "获取验证码成功！");
		// The button's text turning to 60 shows that the second countdown started.
		waitFor("the second countdown", () -> "60".equals(text(a, R.id.ac_find_get_num_btn)));
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String phone = login();
		SZUpdatepassActivity a = start(SZUpdatepassActivity.class);
		// The checks come in this order: confirmation unequal to the new password, then wrong old
		// password, then new password equal to the old one.
		type(a, R.id.ac_mod_old_ed, "000000");
		type(a, R.id.ac_mod_new_ed, "654321");
		type(a, R.id.ac_mod_res_ed, "654320");
		answer(a, R.id.qc_mod_sure_btn, "确认密码和新密码不相同");
		type(a, R.id.ac_mod_res_ed, "654321");
		answer(a, R.id.qc_mod_sure_btn, "密码不正确");
		type(a, R.id.ac_mod_old_ed, "123456");
		type(a, R.id.ac_mod_new_ed, "123456");
		type(a, R.id.ac_mod_res_ed, "123456");
		answer(a, R.id.qc_mod_sure_btn, "老密码和新密码不能相同");
		assertFalse(a.isFinishing());

		type(a, R.id.ac_mod_new_ed, "654321");
		type(a, R.id.ac_mod_res_ed, "654321");
		answer(a, R.id.qc_mod_sure_btn, "修改完成");
		assertTrue(a.isFinishing());
		assertEquals("", pref(LocalConfig.P));
		assertTrue(canLogin(phone, "654321"));
	}

	@Test
	public void invitationStyleChosenIsSavedOnTheInvitation() throws Exception {
		String phone = login();
		// With no xt_id extra and no styles saved under model, the screen only shows 暂无数据.
		start(XiModListActivity.class);
		assertEquals("暂无数据", toast());
		// the styles as the invitations tab keeps them, and an invitation of this phone
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "model", post(DemoApi.STYLE_LIST));
		// The greedy .* keeps the last "id":"digits" in the body, so the id is taken from the end
		// of the answer.
		String id = post(DemoApi.XI_ADD_URL, "phone", phone, "title", "我们的婚礼").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		XiModListActivity a = start(XiModListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XiModListActivity.class).putExtra("xt_id", id));
		// The style list from the server holds three styles, and the screen counts them.
		assertEquals("3", ((TextView) a.findViewById(R.id.ac_yunxi_all_count_tex)).getText().toString());
		((ViewPager) a.findViewById(R.id.ac_yunxi_view)).setCurrentItem(1);
		assertEquals("浪漫樱花", ((TextView) a.findViewById(R.id.ac_model_title_tex)).getText().toString());
		// Saving sends the style on the pager's current page, the second one, and then finishes
		// with RESULT_OK.
		answer(a, R.id.ac_model_right_img, "修改成功");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(post(DemoApi.XI_LIST_URL + phone).contains("\"xt_tplid\":\"22\""));
	}
}
