/*
 * Shows a swipeable guide of pages built from imgs, with button text on the last one; tapping it
 * stores "first" as "1" in shared preferences, opens MainActivity and closes the guide.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ximidemo.R;

import utils.SharedPreferencesUtils;

/**
 * 首次启动的引导页，最后一页点击进入主页，只显示一次
 */
public class DaoActivity extends MyBaseActivity {
	/**
	 * Both the page count and which page is last come from this array's length, so adding an entry
	 * adds a page and moves the button to it.
	 */
	private int[] imgs = { R.drawable.icon_fm_bg, R.drawable.icon_fm_bg, R.drawable.icon_fm_bg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dao_lay);
		ViewPager ac_dao_view = (ViewPager) findViewById(R.id.ac_dao_view);
		ac_dao_view.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(DaoActivity.this);
				page.setBackgroundResource(imgs[position]);
				if (position == imgs.length - 1) {
					page.setText("立即体验");
					page.setTextSize(20);
					page.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					// The 80 pixel bottom padding lifts the text off the page's lower edge.
					page.setPadding(0, 0, 0, 80);
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toMain();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void toMain() {
		SharedPreferencesUtils.saveString(this, "first", "1");
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps the guide off the back stack, so back from MainActivity does not return
		// here.
		finish();
	}
}
