/*
 * Shows the current user's prize result. It first checks the network. It then posts the stored
 * user name to the prize query URL with the progress dialog showing. The JSON reply is parsed into
 * a LoginBean and its prize and time are written into two text views. A failed request produces a
 * toast, and a reply that cannot be read produces a no-prize message.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class MyPrizeActivity extends MyBaseActivity {
	private TextView title_middle_text;
	private TextView ac_my_prize_con_tex;// 内容
	private TextView ac_my_prize_time_tex;// 时间
	private String name;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_prize_lay);
		ac_my_prize_con_tex = (TextView) findViewById(R.id.ac_my_prize_con_tex);
		ac_my_prize_time_tex = (TextView) findViewById(R.id.ac_my_prize_time_tex);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("我的奖品");
		findViewById(R.id.title_left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// The query starts as soon as the screen is built; nothing else triggers a refresh.
		postPrizeData();
	}

	/**
	 * 查询当前用户的中奖信息
	 * */
	public void postPrizeData() {
		// A result of 0 is treated as no network, and no request is sent.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("请检查当前网络");
			return;
		}
		showDia();
		// The user name saved under LocalConfig.U; if none is stored, the query is sent with an
		// empty iphone value.
		name = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		HttpUtils http = new HttpUtils();
		// The name is appended without URL encoding.
		String mUrl = DemoApi.SELECT_JIANG + "&iphone=" + name;
		Log.i("tag", "------------------------------->>" + mUrl);
		http.send(HttpRequest.HttpMethod.POST, mUrl, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("访问服务器失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog is closed before parsing, so it also goes away when parsing fails.
				dismissDia();
				Log.i("tag", "-----onSuccess----->>" + arg0.result);
				try {
					LoginBean bean = GsonUtils.json2Bean(arg0.result,
							LoginBean.class);
					// A null bean shows the no-prize text. The catch below shows the same text for
					// any exception thrown while parsing or while reading bean.lists, for example
					// when lists is null.
					if (bean != null) {
						ac_my_prize_con_tex.setText("中奖结果: " + bean.lists.prize);
						ac_my_prize_time_tex.setText(bean.lists.time);
					} else {
						ac_my_prize_con_tex.setText("暂无中奖信息");
					}
				} catch (Exception e) {
					ac_my_prize_con_tex.setText("暂无中奖信息");
				}
			}
		});
	}

}
