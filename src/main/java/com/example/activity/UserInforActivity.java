/*
 * Shows a screen with a back button and a line made of the label followed by the string stored in
 * shared preferences under LocalConfig.U, or nothing after the label when no value is stored.
 */
package com.example.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ximidemo.R;

import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/**
 * 登录用户的个人信息
 */
public class UserInforActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_userinfor);
		findViewById(R.id.title_left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.ac_userinfor_phone)).setText("手机号："
				+ SharedPreferencesUtils.getString(this, LocalConfig.U, ""));
	}
}
