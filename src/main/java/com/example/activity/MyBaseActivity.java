/*
 * Common base for the app's screens: it makes the window full screen, portrait and without a
 * title, keeps the soft keyboard hidden, and offers a shared progress dialog and long toasts.
 */
package com.example.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.ximidemo.R;

public class MyBaseActivity extends Activity {
	public ProgressDialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so subclasses
		// must call super.onCreate before setContentView, as the shown subclasses do.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog exists only after onCreate, so showDia, dismissDia and settitle must not be
		// called earlier.
		mdialog = new ProgressDialog(this);
		mdialog.setTitle(R.string.http_topic);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void showDia() {
		mdialog.show();
	}

	public void dismissDia() {
		mdialog.dismiss();
	}

	public void settitle(String title) {
		mdialog.setTitle(title);
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}
}
