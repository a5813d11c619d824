/*
 * Independent static helpers: a network check, SimpleDateFormat formatting and parsing, bitmap
 * rounding, view animations, a video frame grab, a package check and a random number. Only
 * fileTitle is shared; it is built once from the external storage directory when the class loads.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonUtil {

	/** 应用在SD卡上的目录 */
	public static String fileTitle = Environment.getExternalStorageDirectory() + "/ximi/";

	/** 网络是否可用：0 无网络，1 有网络 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns an int, not a boolean: 1 only when an active network exists and is connected,
		// otherwise 0, including when no network is active.
		return info != null && info.isConnected() ? 1 : 0;
	}

	/** 当前时间，用于“最后更新” */
	public static String getStringDate() {
		return formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 */
	public static String formatDate() {
		return format(System.currentTimeMillis());
	}

	/** 毫秒转时间 */
	public static String format(long millis) {
		return formatDate(millis, "yyyy-MM-dd HH:mm");
	}

	/** 服务器时间戳（秒）转时间 */
	public static String formatDate(long time) {
		// Takes seconds, not milliseconds: 90 becomes 90000 ms, which is then formatted as
		// yyyy-MM-dd HH:mm.
		return format(time * 1000);
	}

	public static String formatDate(long millis, String pattern) {
		// Creates a new formatter on each call, using the default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** yyyy-MM-dd 转毫秒，失败返回0 */
	public static long getLongFromString(String date) {
		try {
			// Gives local midnight of that day in milliseconds. Null or unparseable input throws
			// inside the try and yields 0.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The radius is half the shorter side, so a square becomes a circle and a 200x100 bitmap
		// becomes a pill with radius 50.
		float round = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(new RectF(rect), round, round, paint);
		// SRC_IN keeps bitmap pixels only where the rounded shape was already painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 列表项进入动画 */
	public static Animation getAnimation(Context context) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0, 1));
		// Rises from half its own height below into place while fading in, over 300 ms.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0));
		set.setDuration(300);
		return set;
	}

	/** 音乐图标旋转 */
	public static Animation xuanzhuan(Context context) {
		// Makes one full turn about the centre every 3 s, at a linear rate, repeating forever.
		Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	/** 停止旋转 */
	public static Animation nxuanzhuan(Context context) {
		// A zero-degree rotation; starting it on the view replaces the spin, so the icon stops.
		return new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/** 视频缩略图 */
	public static Bitmap getBitFromVideoFile(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// Returns a representative frame. A bad path or unreadable file ends in the
			// RuntimeException catch and returns null, and release runs either way.
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** 是否安装了某应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 随机数，用于上传文件名 */
	public static String getRond() {
		// A value from 0 to 9999, as text.
		return String.valueOf(new Random().nextInt(10000));
	}
}
