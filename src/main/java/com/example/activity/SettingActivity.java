/*
 * Settings screen where the title's left image closes it and the feedback row only shows a
 * thank-you toast; nothing is sent or stored.
 */
package com.example.activity;

import android.os.Bundle;
import android.view.View;

import com.example.ximidemo.R;

/**
 * 设置
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting);
		findViewById(R.id.title_left_img).setOnClickListener(this);
		findViewById(R.id.ac_seting_sugg_li).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.ac_seting_sugg_li:
			// 意见反馈
			showToast("感谢您的反馈！");
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
