package com.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;

import pullview.PuRefreshExpandListView;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/**
 * 关注评论
 */
public class SZAttCommentActivity extends MyBaseActivity implements
		OnClickListener {

	private PuRefreshExpandListView mComList;
	private Button mButSendatt;
	private EditText mPLcontent;

	private Intent intent;
	private String id;
	private String phone1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_att_pinglun);
		// The keyboard starts hidden and never resizes or pans this layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		intent = this.getIntent();
		// This image id is used both in the query URL and as the "imgid" body field when
		// inserting.
		this.id = intent.getStringExtra("id");
		// The stored user value defaults to an empty string and is appended to the insert URL.
		phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");

		getData();
		init();
		registerListener();

	}

	public void init() {
	}

	public void registerListener() {
	}

	public void getData() {

		HttpUtils httpUtils = new HttpUtils();
		Log.e("tag", id+"    图片的id");
		Log.e("tag", DemoApi.SELETE_IMGATT+id);
		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.SELETE_IMGATT+id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SZAttCommentActivity.this,
								"当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The reply is only logged here.
						Log.e("tag",arg0.result);
					}

				});
	}
	
	public void insertAtt() {
		
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("imgid", id);
		// The comment text is sent exactly as typed, with no trimming or empty check.
		params.addBodyParameter("content", mPLcontent.getText().toString());
		Log.e("tag", mPLcontent.getText().toString()+"图片的id"+id);
		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_IMGATT+phone1,params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SZAttCommentActivity.this,
								"当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag",arg0.result);
						LoginBean lb = GsonUtils.json2Bean(arg0.result,
								LoginBean.class);
						// A fruit of "1" means success and "0" means failure. Any other value
						// produces no message.
						switch (lb.fruit) {
						case "1":
							Toast.makeText(SZAttCommentActivity.this, "评论成功",
									Toast.LENGTH_LONG).show();
							
							break;
						case "0":
							Toast.makeText(SZAttCommentActivity.this, "评论失败",
									Toast.LENGTH_LONG).show();
							break;

						default:
							break;
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.xm_return:
			this.finish();
			break;
		default:
			break;

		}
	}

}
