/*
 * Shows a two-column wall of greeting cards loaded from the server for the stored user. onCreate
 * reads the screen width and the saved user value. initview then sizes the two column containers
 * and calls doHttp, whose POST response goes to initData, which parses it and hands each entry to
 * addv. addv places cards alternately in the left and right columns and tilts every card but the
 * first. It uses the shared counter num as both the card's view id and its index into lists, so
 * cards must be added in list order.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.ZhufuBean;
import entity.ZhufuBean.Zhufu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.MyRelative;

/**
 * 祝福墙
 *
 */
public class PrizeActivity extends MyBaseActivity implements OnClickListener{

	private RelativeLayout ac_zhu_view;
	private RelativeLayout ac_zhu_right_view;
	private ImageView ac_zhu_ri_fir_img;
	private ImageView ac_zhu_ri_two_img;
	private String name;
	private int mwidth;
	/**
	 * Screen width in pixels, read once in onCreate; mwidth and inwidth are derived from it.
	 */
	private int width;
	private int inwidth;
	/**
	 * Count of cards added so far; each new card takes it as view id and list index, so after n
	 * cards it equals n.
	 */
	private int num = 0;
	/**
	 * Entries shown on the wall; replaced as a whole by initData and indexed by card view id when
	 * a card is clicked.
	 */
	private List<Zhufu> lists = new ArrayList<Zhufu>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_zhu_lay);
		WindowManager wmanager = getWindowManager();
		width = wmanager.getDefaultDisplay().getWidth();
		// Card side is 3/8 of the screen, e.g. 800 px wide gives 300 px.
		inwidth = width*3/8;
		name = SharedPreferencesUtils.getString(PrizeActivity.this, LocalConfig.U, "");
		initview();
		
	}

	/**
	 * 初始化
	 */
	private void initview() {
		findViewById(R.id.ac_zhu_left_img).setOnClickListener(this);
		ac_zhu_view = (RelativeLayout) findViewById(R.id.ac_zhu_view);
		ac_zhu_right_view = (RelativeLayout) findViewById(R.id.ac_zhu_right_view);
		
		
		// Both columns are 2/3 of the screen wide and the right one starts at 1/3, so they overlap
		// in the middle: at 800 px each is 533 px and the right one starts at 266 px.
		mwidth = width*2/3;
		LayoutParams mlayoutParams = new LayoutParams(mwidth,LayoutParams.MATCH_PARENT);
		ac_zhu_view.setLayoutParams(mlayoutParams);
		
		LayoutParams mlayoutParams2 = new LayoutParams(mwidth,LayoutParams.MATCH_PARENT);
		mlayoutParams2.setMargins(width/3, 0, 0,0);
		ac_zhu_right_view.setLayoutParams(mlayoutParams2);
		ac_zhu_right_view.setGravity(Gravity.RIGHT);
		
		
		ac_zhu_ri_fir_img = (ImageView) findViewById(R.id.ac_zhu_ri_fir_img);
		ac_zhu_ri_fir_img.setOnClickListener(this);
		ac_zhu_ri_two_img = (ImageView) findViewById(R.id.ac_zhu_ri_two_img);
		ac_zhu_ri_two_img.setOnClickListener(this);
		
		// Loading starts only after the columns are laid out, since addv adds cards to them.
		doHttp();
	}
	
	//加载网络
	public void doHttp() {
		// A result of 0 means no connection; no request is sent and no dialog is shown.
		if (CommonUtil.isNetworkAvailable(PrizeActivity.this) == 0) {
			showToast("请检查你的网络");
		} else {
			showDia();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, DemoApi.GET_ZHUFU+name, null,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissDia();
							showToast("访问服务器失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("tag", "-----onSuccess----->>"
									+ responseInfo.result);
							initData(responseInfo.result);
							dismissDia();
						}
					});

		}

	}

	//解析数据
	public void initData(String string) {
		// Responses shorter than 20 characters are treated as empty and are not parsed.
		if (string.length()<20) {
			showToast("暂无数据");
		}else {
			try {
				ZhufuBean zhufu = GsonUtils.json2Bean(string, ZhufuBean.class);
				// A missing list leaves lists and the wall unchanged.
				if (zhufu.lists != null) {
					lists = zhufu.lists;
					
					for (int i = 0; i < lists.size(); i++) {
						addv(lists.get(i));
					}
				}
			} catch (Exception e) {
				showToast("解析祝福墙数据异常！");
			}
		}
	}

	/**
	 * 动态添加信息v
	 */
	private void addv(Zhufu zhufu) {
		// Even counts go left and odd counts go right; p is the row, e.g. num 5 gives the right
		// column, row 2.
		int m = num % 2;
		int p = num / 2;
		MyRelative relative = new MyRelative(PrizeActivity.this, inwidth);
		// The id equals the card's index in lists, which the click handler below relies on.
		relative.setId(num);
		LayoutParams layoutParams = new LayoutParams(inwidth,
				inwidth + 30);
		if (m == 0) {
			ac_zhu_view.addView(relative);
		} else {
			ac_zhu_right_view.addView(relative);
		}
		
		if (num != 0) {
			setRotate(relative);
		}
		// The second card, the first in the right column, gets a fixed offset of a quarter card
		// from the side and 20 px from the top.
		if (num == 1) {
			layoutParams.setMargins(inwidth / 4, 20, 0,0);
		} else {
			// Side offset is a fifth of the card plus 0 to 20, e.g. 60 to 80 for a 300 px card.
			int c = (int) (inwidth / 5 + Math.round(Math.random() * 20));
			if (m == 0) {
				// Rows step by inwidth plus 50, which is 20 more than the card height, so row 2 of
				// 300 px cards starts 700 px down.
				layoutParams.setMargins(c, (inwidth + 50) * p, 0, 0);
			} else {
				layoutParams.setMargins(0, (inwidth + 50) * p, c, 0);
			}
		}
		relative.setLayoutParams(layoutParams);
		relative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrizeActivity.this,
						DHuiFuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("z", lists.get(v.getId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		relative.setIm(zhufu);
		num++;
	}
	/**
	 * 旋转
	 * @param view
	 */
	private void setRotate(View view) {
		float xDimension = view.getWidth() / 2f;
		float yDimension = view.getHeight() / 2f;
		int duration = 500;
		// Whole-number angle from -10 to 10 degrees, pivoting on the view's centre.
		int degree = (int) (Math.round(Math.random() * 20) - 10);
		RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree, xDimension, yDimension);
		rotateAnim.setDuration(duration);
		// Keeps the card at its final angle after the 500 ms turn.
		rotateAnim.setFillAfter(true);
		view.startAnimation(rotateAnim);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_zhu_left_img:
			finish();
			break;
		case R.id.ac_zhu_ri_fir_img:
			if (lists.size()<1) {
				showToast("暂无图片内容");
			}else {
				Intent intent = new Intent(PrizeActivity.this, DAnimActivity.class);
				intent.putExtra("list", (Serializable)lists);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
}
