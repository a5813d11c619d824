/*
 * Puts a horizontal ProgressBar at the top as a child of the WebView. Its own WebChromeClient
 * updates the bar from load progress, and a later setWebChromeClient call would replace that
 * client.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels, for example 6 px at density 2.
		int h = (int) (3 * context.getResources().getDisplayMetrics().density);
		addView(progressbar, new LayoutParams(LayoutParams.MATCH_PARENT, h, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
