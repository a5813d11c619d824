/*
 * Plays a rotating set of blessings passed in the "list" extra. A MarqueeTextView scrolls the
 * current text and sends a message with what 0 to handler. The handler then moves to the next
 * blessing, wrapping to the first. It also swaps which of two image views is visible with a
 * fade-in. The activity closes at once if the list is missing or empty.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.ZhufuBean;

import java.util.ArrayList;
import java.util.List;

import view.MarqueeTextView;

public class DAnimActivity extends MyBaseActivity{
	/**
	 * 动画管理
	 */
	private ImageView ac_myanin_first_img,ac_myanin_two_img;
	/**
	 * 文字
	 */
	private MarqueeTextView    ac_myanin_text;
	/**
	 * Records which image view is shown next. When false, the first image is shown and flag flips
	 * to true.
	 */
	private boolean flag=false;
	private int posi=0;
	/**
	 * 祝福语集合
	 */
	private List<ZhufuBean.Zhufu> list=new ArrayList<>();
	private BitmapUtils bitmapUtils;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_myania);

		findViewById(R.id.ac_anial_left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ac_myanin_text=(MarqueeTextView) findViewById(R.id.ac_myanin_text);
		list=(List<ZhufuBean.Zhufu>) getIntent().getSerializableExtra("list");
		ac_myanin_first_img=(ImageView) findViewById(R.id.ac_myanin_first_img);
		ac_myanin_two_img=(ImageView) findViewById(R.id.ac_myanin_two_img);
		
		bitmapUtils=MyApplication.bitmapUtils;
		
		// The empty check runs before the handler is attached, so the handler never indexes an
		// empty list.
		if (list==null||list.size()==0) {
			finish();
			return;
		}
		bitmapUtils.display(ac_myanin_first_img, "http://www.baidu.com/img/bdlogo.png");
		ac_myanin_text.sethandle(handler);
		ac_myanin_text.setText("  "+list.get(0).content);
		ac_myanin_text.startScroll();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		// Only what == 0 advances. With three blessings, posi goes 0, 1, 2, 0 and so on.
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				if (posi<list.size()-1) {
					posi++;
					ac_myanin_text.setText("  "+list.get(posi).content);
				}else{
					posi=0;
					ac_myanin_text.setText("  "+list.get(posi).content);
				}
				// Both views load the same URL. Alternating them replays the fade each time the
				// text changes.
				if (!flag) {
					bitmapUtils.display(ac_myanin_first_img, "http://www.baidu.com/img/bdlogo.png");

					ac_myanin_first_img.setVisibility(View.VISIBLE);
					ac_myanin_first_img.setAnimation(getAni());
					ac_myanin_two_img.setVisibility(View.INVISIBLE);
					flag=true;
				}else {
					bitmapUtils.display(ac_myanin_two_img, "http://www.baidu.com/img/bdlogo.png");

					ac_myanin_first_img.setVisibility(View.INVISIBLE);
					ac_myanin_two_img.setVisibility(View.VISIBLE);
					ac_myanin_two_img.setAnimation(getAni());
					flag=false;
				}
			}
		};
		
	};
	public Animation getAni() {
		// Fades from 10% to full opacity over 2500 ms. The animation is set on the view that is
		// being made visible.
		AlphaAnimation animation=new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(2500);
		return animation;
	}
	
}
