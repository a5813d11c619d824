package base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.ximidemo.R;

import server.XimiServer;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/** The app's host in the tests: Robolectric, with the replacement server on loopback. */
public class Host {

	/** Starts the replacement server once and points DemoApi at it (before DemoApi loads). */
	public static String server() throws Exception {
		// The address is kept in a system property, so the server starts once per JVM, shared by
		// all test classes.
		if (System.getProperty("ximi.server") == null)
			System.setProperty("ximi.server", XimiServer.start(0));
		return System.getProperty("ximi.server");
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// 500 rounds with 20 ms sleeps give roughly 10 s before the test fails.
		for (int i = 0; i < 500; i++) {
			// Runs the tasks that request threads posted to the main looper, so their callbacks
			// land before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("waited in vain for " + what);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one started, now started itself. */
	public static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so a second follow for the same
		// start fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			fail(from.getClass().getSimpleName() + " started nothing");
		ComponentName c = next.getComponent();
		// Started with the same intent, so its extras reach the new activity.
		return start(Class.forName(c.getClassName()).asSubclass(Activity.class), next);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Sets the date wheel (timepicker) of the latest dialog to year, month, day[, hour, minute] and confirms it. */
	public static void wheel(int... ymdhm) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Values are set in this order; passing three sets only the date.
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.mins };
		for (int i = 0; i < ymdhm.length; i++)
			((NumberPicker) d.findViewById(ids[i])).setValue(ymdhm[i]);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm's posted work has run when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		// An empty string when no toast was shown, so callers can compare with equals.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The activity's name and its visible texts, as the start prints them. */
	public static String screen(Activity a) {
		StringBuilder b = new StringBuilder(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// Hidden or off-screen views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(' ').append(((TextView) v).getText()).append(" |");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** A request to the replacement server, for what a test needs beforehand. */
	public static String post(String url, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Arguments alternate key and value; an odd count throws on the last key. Only values are
		// URL-encoded.
		for (int i = 0; i < keyValues.length; i += 2)
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// HttpURLConnection throws here when the server answers with an error status.
			in.transferTo(body);
		}
		return body.toString("UTF-8");
	}

	/**
	 * Added to the clock, so two logins within the same microsecond still get different phones.
	 */
	private static int users;
	/** The wedding date of the phones login() registers: a year ahead, so that it stays ahead. */
	public static final String WEDDING = java.time.LocalDate.now().plusYears(1).toString();

	/** Registers a new phone on the server and logs it in on the app, as HLloginActiivty saves it. */
	public static String login() throws Exception {
		return login(WEDDING);
	}

	public static String login(String wedding) throws Exception {
		server();
		// 139 plus the last 8 digits of microseconds plus the counter, zero-padded: 12345 gives
		// 13900012345.
		String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
		// The code is asked for first, so the server has one to check on register; XimiServer.sms
		// reads it back.
		post(DemoApi.GET_NUM, "mobile", phone);
		post(DemoApi.REGISTER_URL, "mobile", phone, "pwd", "123456", "province", "北京", "area", "北京", "weddingdate", wedding,
				"mobile_code", XimiServer.sms(phone));
		// With the phone saved under LocalConfig.U the app treats it as logged in.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), LocalConfig.U, phone);
		return phone;
	}
}
