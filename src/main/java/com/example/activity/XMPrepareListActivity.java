/*
 * Lists the preparation articles for one category. The category label arrives in the "classify"
 * extra, becomes the title and is sent by getitemDate. Its response is parsed into PrepareEntity
 * rows and bound through a new PrepareAdapter, and pulling down repeats the request. Tapping a row
 * passes its info and title texts to XMPrepareWebview.
 */
package com.example.activity;

import adapter.PrepareAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.PrepareEntity;

import java.util.ArrayList;
import java.util.List;

import parser.PrepareParser;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;

public class XMPrepareListActivity extends MyBaseActivity implements AdapterView.OnItemClickListener{
	private TextView mTxtTitle;
	private ImageView img;
	private List<PrepareEntity> mlist;
	private PullToRefreshListView mPlistview;
	private PrepareAdapter adapter;
	private Intent intent;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_main_prepare_list);
		init();
		registerListener();
		// If the extra is absent, type is null and string concatenation puts "classify=null" in
		// the request path.
		intent = getIntent();
		type = intent.getStringExtra("classify");
		mTxtTitle.setText(type);
		getitemDate(type);//type 参数标题
		// This first adapter wraps the empty list created in getitemDate; the response replaces it
		// with a new adapter.
		adapter = new PrepareAdapter(this, mlist);
		mPlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator is closed right after the request is sent, not when the data
				// arrives.
				getitemDate(type);
				mPlistview.onPullDownRefreshComplete();
				mPlistview.onPullUpRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPlistview.onPullDownRefreshComplete();
				mPlistview.onPullUpRefreshComplete();
			}
		});
		mPlistview.setLastUpdatedLabel(CommonUtil.getStringDate());
		mPlistview.getRefreshableView().setAdapter(adapter);
		mPlistview.setPullLoadEnabled(true);
	}

	public void init() {
		mPlistview = (PullToRefreshListView) findViewById(R.id.prepare_list);
		img = (ImageView) findViewById(R.id.xm_return);
		mTxtTitle = (TextView) findViewById(R.id.xm_preparetitle);
	}
	public void registerListener() {
		mPlistview.getRefreshableView().setOnItemClickListener(this);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getitemDate(String classify) {
		showDia();
		// mlist is reset to a new empty list each time a request starts.
		mlist = new ArrayList<PrepareEntity>();
		HttpUtils httpUtils = new HttpUtils();
		// The category is appended to the path as the classify query value.
		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.selectPrepare+"&classify="+classify,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						Toast.makeText(XMPrepareListActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissDia();
						// The parser's result replaces mlist; when it is null a toast is shown,
						// and the adapter is still rebuilt with that result.
						mlist = PrepareParser.lieBiao(arg0.result);
						if(mlist==null)
						{
							Toast.makeText(XMPrepareListActivity.this, "没有数据", Toast.LENGTH_LONG).show();
						}
						adapter = new PrepareAdapter(XMPrepareListActivity.this,mlist);
						mPlistview.getRefreshableView().setAdapter(adapter);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// Reads the text from the tapped row's views rather than from mlist, so the row layout
		// must contain prepare_info and prepare_title.
		TextView info = (TextView) view.findViewById(R.id.prepare_info);
		TextView title = (TextView) view.findViewById(R.id.prepare_title);
		Log.e("tag", "-------info------>>"+title.getText().toString());
		Intent intent = new Intent(this, XMPrepareWebview.class);
		intent.putExtra("info", info.getText().toString());
		intent.putExtra("title", title.getText().toString());
		startActivity(intent);
	}
}
