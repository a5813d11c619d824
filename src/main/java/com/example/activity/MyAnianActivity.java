/*
 * Shows the items passed in the launching intent as a scrolling caption with a matching picture.
 * onCreate reads the list, closes the screen if it is missing or empty, shows the first picture
 * and starts the caption scrolling. It also hands the text view a handler. Each message with what
 * 0 that reaches that handler moves to the next item, wrapping to the start, and updates the
 * caption. It then fades the new picture into whichever of the two stacked image views flag
 * selects, hiding the other.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.TianMiInnerBean;

import java.util.ArrayList;
import java.util.List;

import utils.DemoApi;

import view.MarqueeTextView;

public class MyAnianActivity extends MyBaseActivity {
	private MarqueeTextView ac_myanin_text;// 滚动字幕
	private List<TianMiInnerBean> list = new ArrayList<TianMiInnerBean>();// 数据集
	// 图片
	private ImageView ac_myanin_first_img;
	private ImageView ac_myanin_two_img;
	/**
	 * When false, the next message loads into the first image view; each message flips it, so the
	 * two views take turns.
	 */
	private boolean flag = false;// 是否展示第一个图片
	private BitmapUtils bitmapUtils;
	/**
	 * Index of the item on screen; it starts at 0 and wraps back to 0 after the last item.
	 */
	private int posi = 0;// 当前的数据位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_myania);
		findViewById(R.id.ac_anial_left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		ac_myanin_text = (MarqueeTextView) findViewById(R.id.ac_myanin_text);
		list = (List<TianMiInnerBean>) getIntent().getSerializableExtra("list");
		ac_myanin_first_img = (ImageView) findViewById(R.id.ac_myanin_first_img);
		ac_myanin_two_img = (ImageView) findViewById(R.id.ac_myanin_two_img);
		bitmapUtils = MyApplication.bitmapUtils;

		// A missing or empty extra ends the activity here, before anything calls list.get.
		if (list == null || list.size() == 0) {
			finish();
			return;
		}
		// Paths containing "uploads" get the HTTP_TITLE prefix and all others get QING_NIU; the
		// handler repeats the same rule for later items.
		String mUrl = list.get(0).img;
		if (mUrl.contains("uploads"))
			mUrl = DemoApi.HTTP_TITLE + mUrl;
		else
			mUrl = DemoApi.QING_NIU + mUrl;
		bitmapUtils.display(ac_myanin_first_img, mUrl);
		// Field initializers run before onCreate, so handler is already built when the text view
		// receives it.
		ac_myanin_text.sethandle(handler);
		ac_myanin_text.setText("  " + list.get(posi).info);
		ac_myanin_text.startScroll();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Cycles through the list: with 3 items posi goes 0, 1, 2, 0, and with 1 item it
				// stays at 0.
				if (posi < list.size() - 1) {
					posi += 1;
					ac_myanin_text.setText("  " + list.get(posi).info);
				} else {
					posi = 0;
					ac_myanin_text.setText("  " + list.get(posi).info);
				}
				String mUrl = list.get(posi).img;
				if (mUrl.contains("uploads"))
					mUrl = DemoApi.HTTP_TITLE + mUrl;
				else
					mUrl = DemoApi.QING_NIU + mUrl;
				// Only the newly shown view gets the 2.5 s fade-in; the other view is hidden at
				// once.
				if (!flag) {
					bitmapUtils.display(ac_myanin_first_img, mUrl);
					ac_myanin_first_img.setVisibility(View.VISIBLE);
					ac_myanin_first_img.setAnimation(getAni());
					ac_myanin_two_img.setVisibility(View.INVISIBLE);
					flag = true;
				} else {
					bitmapUtils.display(ac_myanin_two_img, mUrl);
					ac_myanin_first_img.setVisibility(View.INVISIBLE);
					ac_myanin_two_img.setVisibility(View.VISIBLE);
					ac_myanin_two_img.setAnimation(getAni());
					flag = false;
				}
			}
		};
	};

	/**
	 * 逐渐显示
	 * 
	 * @return 动画
	 */
	public Animation getAni() {
		// A new animation is returned on every call, fading from 10% to full opacity.
		Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(2500);
		return alphaAnimation;
	}

}
