/*
 * Runs a one-time prize wheel. A tap on the start image picks a prize by random number, tells the
 * Circleview where to stop, and blocks further spins via isclick. Any message the wheel sends to
 * mHandler triggers postPrizeData, which posts the phone value from the intent and the prize type
 * to the server. It then toasts the prize from the response. The phone image opens the dialer with
 * a fixed number.
 */
package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.CommonUtil;
import utils.DemoApi;
import utils.DensityUtil;
import utils.GsonUtils;

import view.Circleview;

public class CircleActivity extends MyBaseActivity implements View.OnClickListener {
	
	private ImageView ac_my_prize_phone_img;
	
	private Circleview wheel;
	private Random random;
	private String name;
	
	/**
	 * Maps a prize index (place 0 to 3) to the wheel stop position passed to Circleview: 0→3, 1→5,
	 * 2→2, 3→4.
	 */
	private List<Integer> list=new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		FrameLayout layout=(FrameLayout) findViewById(R.id.Lottery);
		
		Display display=  getWindowManager().getDefaultDisplay();
		
		int screnWidth=display.getWidth();
		
		random=new Random();
		
		wheel=new Circleview(this,screnWidth);
		
		
		wheel.setHandler(mHandler);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 300));
		params.topMargin=200;
		layout.addView(wheel,params);
		
		// The "na" extra is sent as the iphone parameter of the prize request.
		name = getIntent().getStringExtra("na");
		
		list.add(3);
		list.add(5);
		list.add(2);
		list.add(4);
		findViewById(R.id.ac_my_prize_start_img).setOnClickListener(this);
		findViewById(R.id.ac_my_prize_phone_img).setOnClickListener(this);
		findViewById(R.id.ac_my_prize_left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Guards against a second spin. It is reset on a missing network or a failed request, but not
	 * on success, so only a failed attempt can be retried.
	 */
	private boolean isclick=false;
	/**
	 * Holds the chosen prize index. It starts at 4, which is outside the 0 to 3 range set by a
	 * spin.
	 */
	private int place=4;
	/**
	 * Every message is treated as a signal to post the prize, whatever its what or arg values.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postPrizeData();
		}
	};
	private String con="";
	/**
	 * 发布奖品
	 */
	public void postPrizeData(){
		if(CommonUtil.isNetworkAvailable(CircleActivity.this)==0){
			showToast("请检查当前网络");
			isclick=false;
			return;
		}
		showDia();
		HttpUtils utils=new HttpUtils();
		
		// The server type is one-based, so place 1 (the 1000-yuan voucher) is sent as type 2.
		int type=place+1;
		
		String path=DemoApi.JIANG+"&iphone="+name+"&type="+type;
		Log.i("tag", "------------------------------->>"+path);
		utils.send(HttpRequest.HttpMethod.POST,path, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				isclick=false;
				showToast("访问服务器失败");
			}
			@Override
			public void onSuccess(	ResponseInfo<String> arg0) {
				dismissDia();
				Log.i("tag", "-----onSuccess----->>"+arg0.result);
				LoginBean inner=GsonUtils.json2Bean(arg0.result,LoginBean.class);
				// A null parse result shows nothing. A parsed bean is assumed to have non-null
				// lists.
				if(inner!=null){
					showToast(inner.lists.prize);
				}
			}
		});
		
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	 * needed.
	 */
	private void phone() {
		Intent intentTel=new Intent();
		intentTel.addCategory(Intent.CATEGORY_DEFAULT);
		intentTel.setAction(Intent.ACTION_DIAL);
		intentTel.setData(Uri.parse("tel:"+"400-000-0000"));
		startActivity(intentTel);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ac_my_prize_start_img:
					if (isclick) {
				        showToast("一个帐户只能参与一次");
				        return;
					}
					isclick = true;
					// p is 0 to 99, so the odds are 1% for place 2, 30% for place 0, 40% for place
					// 1 and 29% for place 3. For example, p = 50 falls in 31..70 and gives place
					// 1.
					int p = random.nextInt(100);
					//按随机数决定转盘停下的奖项
					if (p >= 0 && p < 1) {
						place = 2;//法国红酒
						con="恭喜您获得法国红酒一瓶";
					} else if (p >= 1 && p < 31) {
						place = 0;
						con="恭喜您获得婚礼策划代币券2000元";
					} else if (p >= 31 && p < 71) {
						place = 1;
						con="恭喜您获得婚礼策划代币券1000元";
					} else {
						place = 3;
						con="谢谢参与";
					}
					// The stop position is looked up through list, so place 1 makes the wheel stop
					// at 5.
					wheel.setStopPlace(list.get(place));
					wheel.setStopRoter(false);
					break;
		case R.id.ac_my_prize_phone_img:
			phone();
			break;

		default:
			break;
		}
	}

}
