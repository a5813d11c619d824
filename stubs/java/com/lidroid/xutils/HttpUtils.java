/*
 * Each call starts a new thread for the request, and every callback, progress included, is posted
 * through one main-looper Handler.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for xUtils 2's HttpUtils: requests over HttpURLConnection on a
 * background thread, with the callback called on the main thread.
 */
public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int cacheExpiry;

	/**
	 * The stored expiry is never read, so this stub caches nothing, unlike xUtils 2, whose
	 * HttpUtils caches GET responses for that time.
	 */
	public void configCurrentHttpCacheExpiry(int expiry) {
		cacheExpiry = expiry;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		start(method, url, params, null, callBack);
	}

	/** saves the body of a GET to target */
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		// autoResume and autoRename are ignored here, so the file is always written from the start
		// under the given name, whereas xUtils can resume with a Range request and rename from the
		// response headers.
		start(HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> void start(final HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					T result = (T) request(method, url, params, target, callBack);
					final ResponseInfo<T> info = new ResponseInfo<T>(result);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final String msg = e instanceof StatusException ? e.getMessage() : e.toString();
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					});
				}
			}
		}.start();
	}

	/** the body as a String, or target once the body is saved to it */
	private Object request(HttpMethod method, String url, RequestParams params, File target,
			RequestCallBack<?> callBack) throws IOException {
		if (method == HttpMethod.GET && params != null) {
			String query = params.getQuery();
			if (query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
		}
		Matcher m = Pattern.compile("[^\\x21-\\x7e]+").matcher(url); // as xUtils, send non-ASCII text encoded
		StringBuffer ascii = new StringBuffer();
		while (m.find()) m.appendReplacement(ascii, URLEncoder.encode(m.group(), "UTF-8").replace("+", "%20"));
		HttpURLConnection c = (HttpURLConnection) new URL(m.appendTail(ascii).toString()).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (method == HttpMethod.POST) {
				if (params == null) params = new RequestParams();
				byte[] body = params.getBody();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", params.getContentType());
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				for (int off = 0; off < body.length; off += 65536) {
					int n = Math.min(65536, body.length - off);
					out.write(body, off, n);
					loading(callBack, body.length, off + n, true);
				}
				out.close();
			}
			int code = c.getResponseCode();
			if (code < 200 || code > 299) throw new StatusException(code + " " + c.getResponseMessage());
			long total = c.getContentLength();
			InputStream in = c.getInputStream();
			OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					current += n;
					loading(callBack, total, current, false);
				}
			} finally {
				in.close();
				out.close();
			}
			return target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		if (total <= 0) return;
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private static class StatusException extends IOException {
		StatusException(String msg) {
			super(msg);
		}
	}
}
