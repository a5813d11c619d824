package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 预览已选的图片，可删除，完成时返回剩下的图片列表 "li"
 */
public class PhotoActivity extends MyBaseActivity implements View.OnClickListener {
	private ArrayList<String> li;
	private ViewPager viewpager;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		bitmapUtils = new BitmapUtils(this);
		li = new ArrayList<String>(getIntent().getExtras().getStringArrayList("li"));
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return li.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(PhotoActivity.this);
				bitmapUtils.display(img, li.get(position));
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			li.remove(viewpager.getCurrentItem());
			viewpager.getAdapter().notifyDataSetChanged();
			if (li.size() == 0)
				back();
			break;
		case R.id.photo_bt_enter:
			back();
			break;
		default:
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
