/*
 * Shows one full-screen image, and a tap moves on to the next screen. A non-empty "sui" extra
 * sends the tap to SuijiActivity with all of this intent's extras, saves a "sui" preference and
 * swaps the image. Otherwise the tap opens MainActivity.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.ximidemo.R;

import utils.SharedPreferencesUtils;

public class YinFirActivity extends MyBaseActivity {

	private ImageView ac_yin_fir_img;
	private Intent mintent;
	/**
	 * 0 leads to MainActivity. 1 leads to SuijiActivity through `mintent`.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yin_fir_xml);
		ac_yin_fir_img = (ImageView) findViewById(R.id.ac_yin_fir_img);
		Intent intent = getIntent();
		String sui = intent.getStringExtra("sui");
		if (TextUtils.isEmpty(sui)) {

			num = 0;
		} else {
			Bundle bundle = intent.getExtras();
			num = 1;
			mintent = new Intent(YinFirActivity.this, SuijiActivity.class);
			mintent.putExtras(bundle);
			SharedPreferencesUtils.saveString(this, "sui", "sui");
			ac_yin_fir_img.setBackgroundResource(R.drawable.meng_img2);
		}

		ac_yin_fir_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (num == 0) {
					startActivity(new Intent(YinFirActivity.this,
							MainActivity.class));

				} else {
					startActivity(mintent);
				}

				// Finishing after either launch keeps this screen off the back stack.
				finish();
			}
		});

	}

}
