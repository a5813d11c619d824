/*
 * Imitates xUtils' BitmapUtils with only a disk cache. Unlike xUtils, which also keeps decoded
 * bitmaps in memory, each display call decodes the file again on one of three worker threads.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for xUtils 2's BitmapUtils: loads an http URL (kept in a disk
 * cache under the app's cache dir) or a local file off the main thread and
 * shows it on a view, or hands it to a callback.
 */
public class BitmapUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Context context;
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the last uri asked for each view, so a recycled list item shows its latest one */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private int loadingImage, failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		cacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/**
	 * The display config is not applied here, unlike in xUtils, where it sets size and animation;
	 * it is only passed on to onLoadCompleted.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		pending.put(container, uri);
		if (loadingImage != 0) setImage(container, context.getResources().getDrawable(loadingImage));
		POOL.execute(new Runnable() {
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				Bitmap bitmap = null;
				try {
					File file = uri.startsWith("http") ? getCacheFile(uri) : new File(uri);
					if (uri.startsWith("http") && !file.exists()) {
						from = BitmapLoadFrom.URI;
						fetch(uri, file);
					}
					bitmap = decode(file);
					if (bitmap == null && uri.startsWith("http")) file.delete();
				} catch (Exception e) {
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				handler.post(new Runnable() {
					public void run() {
						if (pending.get(container) != uri) return;
						pending.remove(container);
						Drawable failed = failedImage != 0 ? context.getResources().getDrawable(failedImage) : null;
						if (callBack != null && result != null) {
							callBack.onLoadCompleted(container, uri, result, config, loadFrom);
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri, failed);
						} else if (result != null) {
							setImage(container, new BitmapDrawable(context.getResources(), result));
						} else if (failed != null) {
							setImage(container, failed);
						}
					}
				});
			}
		});
	}

	/** the cached file of a downloaded image, or null when it isn't cached */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = getCacheFile(uri);
		return file.exists() ? file : null;
	}

	private File getCacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void fetch(String uri, File file) throws Exception {
		cacheDir.mkdirs();
		File tmp = File.createTempFile(file.getName(), ".tmp", cacheDir); // one for each fetch, as a view may ask for its uri twice at once
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() / 100 != 2) throw new Exception("HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
		} finally {
			c.disconnect();
		}
		if (!tmp.renameTo(file)) throw new Exception("cannot cache " + uri);
	}

	/** decodes the file, scaled down by powers of 2 to about the screen width */
	private Bitmap decode(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int screen = context.getResources().getDisplayMetrics().widthPixels;
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= screen) opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	private static void setImage(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
