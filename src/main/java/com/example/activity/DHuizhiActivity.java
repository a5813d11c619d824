/*
 * Shows a web page in this screen. The address is a fixed base plus a value read from shared
 * preferences, and it is loaded into a progress-showing WebView with JavaScript, file access and
 * wide-viewport settings turned on. The back key moves back through the page history before it
 * leaves the screen. Links open inside the same view, and pages with certificate errors are not
 * loaded.
 */
package com.example.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ximidemo.R;

import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.ProgressWebView;

/**
* @description 底页 纷享
*/ 
public class DHuizhiActivity  extends MyBaseActivity {
	
	/**
	 * Set once in initView; the key listener later reads its history.
	 */
	private ProgressWebView ac_web_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_webview);
		initView();
	}

	private void initView() {
		ac_web_view = (ProgressWebView) findViewById(R.id.ac_web_view);
		ac_web_view.requestFocus();
		ac_web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The middle title text is hidden, so this shared web layout shows no title.
		findViewById(R.id.title_middle_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		WebSettings ws = ac_web_view.getSettings(); 
		ws.setLoadWithOverviewMode(true);
		// 设置是否允许webview使用javascript脚本。默认情况下为false。
		ws.setJavaScriptEnabled(true);
		// 设置此属性，可任意比例缩放。大视图模式
		ws.setUseWideViewPort(true);
		// 设置使用Flash插件，对缩放没有影响。主要用于视频播放。
		ws.setPluginState(WebSettings.PluginState.ON);
		// 设置允许js弹出新的窗口（window.open）。
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置允许访问文件数据
		ws.setAllowFileAccess(true);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		
		ac_web_view.setVisibility(View.VISIBLE);
		
		// The value stored under LocalConfig.U is added directly to the base address; when nothing
		// is stored, the empty default leaves only the base.
		String path = DemoApi.HUI_ZHI+SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		
		Log.i("tag", "----path-------->>"+path);
		ac_web_view.loadUrl(path);
		
		ac_web_view.setOnKeyListener(new View.OnKeyListener() {
		           
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                // Only key-down is handled, so each back press goes back one page instead of also
                // reacting to key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    // Returning true uses up the back key while there is history; once canGoBack
                    // is false, returning false lets the activity close normally.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && ac_web_view.canGoBack()) {  
                    	ac_web_view.goBack();   //goBack()表示返回WebView的上一页面  
                        return true;  
                    }  
                }  
                return false;  
            }  
            
        });  
		
		ac_web_view.setWebViewClient(new WebViewClient(){
		           
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                //在当前的webview中跳转到新的url  
            	view.loadUrl(url); 
                // Returning true after loading the url here keeps navigation in this WebView
                // instead of handing it elsewhere.
                return true;  
            }  
             
            /** 
             * 证书校验失败时不继续加载 
             */  
            @Override  
            public void onReceivedSslError(WebView view,  
                    SslErrorHandler handler, SslError error) {  
                handler.cancel();  
            }  
        });  
	}
	
}
