/*
 * Shows one invitation page, or a page whose address comes straight from the intent, in a
 * ProgressWebView, and can share that page's address through OnekeyShare. onCreate reads the "id",
 * "type", "video" and "title" extras, sets up the WebView, chooses `path` and loads it.
 * `showShare` later reuses that same `path` and `title`, so both fields must be set in onCreate
 * first. The lifecycle overrides pass pause, resume and destroy on to the WebView.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ximidemo.R;

import utils.DemoApi;

import view.ProgressWebView;

public class XiTieDetailActivity extends MyBaseActivity {

	/**
	 * Address given to loadUrl. It is reused as every link in the share dialog.
	 */
	private String path;
	private TextView middletext;
	private String id;
	private ProgressWebView webview;
	private ImageView title_right_img;
	/**
	 * Share title from the intent. showShare may replace it with the app name.
	 */
	private String title;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_xie_detail_lay);
		Intent intent = getIntent();
		// Appended to the detail URL unless a "video" extra is given.
		id = intent.getStringExtra("id");
		middletext = (TextView) findViewById(R.id.title_middle_text);

		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		title_right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
				
			}
		});
		
		
		
		middletext.setText("喜帖详情");
		findViewById(R.id.title_left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		webview = (ProgressWebView) findViewById(R.id.ac_xitie_detail_web);
		webview.requestFocus();
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings ws = webview.getSettings();
		ws.setLoadWithOverviewMode(true);// / 加载图片全屏
		ws.setJavaScriptEnabled(true);// 支持js
		ws.setUseWideViewPort(true);
		ws.setPluginState(WebSettings.PluginState.ON);// 设置插件
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(true);// 设置可以访问文件
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);

		// Only its length matters. The list screen sends "detail", which is 6 characters long, so
		// the share button shows.
		String type = intent.getStringExtra("type");
		String video = intent.getStringExtra("video");

		title = intent.getStringExtra("title");

		// A non-empty "video" extra is loaded as given. Otherwise the address is built from
		// DemoApi constants plus `id`.
		if (TextUtils.isEmpty(video)) {
			// Both branches build the same address. The type check only decides whether the share
			// icon becomes visible.
			if (type != null && type.length() > 3) {

				path = DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL + id;
				// 分享
				title_right_img.setVisibility(View.VISIBLE);
			} else {
				path = DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL + id;
			}
		} else {
			path = video;
		}

		webview.loadUrl(path);
		Log.i("tag", "--------XFSJApi-------->>" + path);

		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside this WebView. Returning true tells the WebView the navigation
				// was handled here.
				view.loadUrl(url);
				/* 如果不需要其他对点击链接事件的处理返回true，否则返回false */
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// With no proceed path, a page whose certificate fails is never shown.
				handler.cancel(); // 证书校验失败时中止加载
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		// Pausing the WebView with the activity stops page work while the screen is hidden.
		// onResume restarts it.
		webview.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
	}

	/**
	 * 销毁webview对象的方法如下：
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards destroy in case onCreate never reached the WebView lookup.
		if (webview != null) {
			webview.destroy();
		}
	}

	private void showShare() {
		// Initializes the share SDK on each tap, just before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 通知栏
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));

		// A null or one-character title, such as "A", falls back to the app name. The field is
		// overwritten, so later shares reuse the fallback.
		if (title == null || title.length() < 2) {
			title = getString(R.string.app_name);
		}
		// 标题
		oks.setTitle(title);
		// The same address serves as title URL, link URL and site URL. When a "video" extra was
		// given, that address is what gets shared.
		oks.setTitleUrl(path);
		// text
		oks.setText("暂无内容");
		// 图片
		String url = "http://share-host.example/tpl/Wap/default/common/css/cost/image/xin.png";
		oks.setImageUrl(url);
		// url

		oks.setUrl(path);
		// 网站名
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(path);

		// 显示分享列表
		oks.show(this);

	}

}
