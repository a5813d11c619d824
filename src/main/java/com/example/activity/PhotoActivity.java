/*
 * Previews image paths passed in as "li", starting at index "ID"; delete removes the current page,
 * and confirming or deleting the last image returns the remaining list as "li" with RESULT_OK.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ximidemo.R;

import adapter.MViewPagerAdapter;

import java.util.ArrayList;

/**
 * 预览已选的图片，可删除，完成时返回剩下的图片列表 "li"
 */
public class PhotoActivity extends MyBaseActivity implements View.OnClickListener {
	private ArrayList<String> li;
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// The extras must contain "li"; a new list is built so deletions do not change the
		// caller's list.
		li = new ArrayList<String>(getIntent().getExtras().getStringArrayList("li"));
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MViewPagerAdapter(this, li));
		viewpager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			li.remove(viewpager.getCurrentItem());
			// The adapter shares li, and its getItemPosition returns POSITION_NONE, so this
			// rebuilds the pages without the removed image.
			viewpager.getAdapter().notifyDataSetChanged();
			if (li.size() == 0)
				back();
			break;
		case R.id.photo_bt_enter:
			back();
			break;
		default:
			// The exit button finishes without setting a result, so the caller gets
			// RESULT_CANCELED.
			finish();
			break;
		}
	}

	/** 返回剩下的图片 */
	private void back() {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("li", li);
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}
}
