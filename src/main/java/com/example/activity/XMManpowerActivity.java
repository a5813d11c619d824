/*
 * Shows a list of manpower entries for the user whose phone is stored in preferences, fetched with
 * a POST request. onCreate binds the views and reads the phone, then starts the fetch, attaches an
 * adapter and registers a receiver for the "manpower" action. Each successful response is parsed
 * and shown through a new adapter. A pull-down or a broadcast carrying refush "1" refetches.
 * Tapping a row copies its visible text into extras for XMAddManpower, and the share button builds
 * a link from the stored phone. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.example.activity;

import adapter.ManPowerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.ManpowersEntity;

import java.util.ArrayList;
import java.util.List;

import parser.ManpowerParser;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class XMManpowerActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView img_edit, activityOver;
	private Intent intent;

	private List<ManpowersEntity> list;
	private PullToRefreshListView mlistview;
	private ManPowerAdapter mpAdapter;
	private String phone1;

	private ImageView img_share;
	/**
	 * Share link prefix; the phone is appended in onClick, so an empty stored phone yields the
	 * bare prefix.
	 */
	private String FENXIANG_PATH = DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Allot&a=allotlk&phone=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题
		setContentView(R.layout.xms_main_manpower);

		init();
		// The phone must be read before getitemDate, because the request URL is DemoApi.manpower
		// followed by this value; it falls back to "" when absent.
		phone1 = SharedPreferencesUtils.getString(this,
				LocalConfig.U, "");
		register();
		getitemDate();
		// The list is still the empty one getitemDate just created, because the HTTP callback
		// arrives later; onSuccess then replaces this adapter instead of filling its list.
		mpAdapter = new ManPowerAdapter(this, list);
		mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The complete calls run right after the request starts, so the indicator closes
				// before the response arrives.
				getitemDate();
				mlistview.onPullDownRefreshComplete();
				mlistview.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads nothing more; it only closes both indicators.
				mlistview.onPullDownRefreshComplete();
				mlistview.onPullUpRefreshComplete();
			}
		});

		// The label is set once, to CommonUtil's current date string, and is not updated on later
		// refreshes.
		mlistview.setLastUpdatedLabel(CommonUtil.getStringDate());
		mlistview.getRefreshableView().setAdapter(mpAdapter);
		mlistview.setPullLoadEnabled(true);
		/**
		 * 注册广播
		 * */
		IntentFilter intentFilter = new IntentFilter();
		// The receiver reacts only to this action and, inside it, only to the extra refush equal
		// to "1".
		intentFilter.addAction("manpower");
		myBroadcastReciver = new MyBroadcastReciver();
		this.registerReceiver(myBroadcastReciver, intentFilter);

	}

	public void init() {
		mlistview = (PullToRefreshListView) findViewById(R.id.lst_manpower);
		img_edit = (ImageView) findViewById(R.id.img_edit);
		activityOver = (ImageView) findViewById(R.id.xm_man_return);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(this);

	}

	public void register() {
		img_edit.setOnClickListener(this);
		mlistview.getRefreshableView().setOnItemClickListener(this);
		activityOver.setOnClickListener(this);
	}

	public void getitemDate() {
		// Each call starts a fresh list, so an adapter built earlier keeps a reference to the
		// older list.
		list = new ArrayList<ManpowersEntity>();

		showDia();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				DemoApi.manpower + phone1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Toast.makeText(XMManpowerActivity.this,
								"当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						if ((list != null) && (list.size() > 0)) {
							list.clear();
						}
						// When the parser returns null, the toast shows and the adapter already
						// set stays on screen.
						list = ManpowerParser.lieBiao(responseInfo.result);
						if (list == null) {
							Toast.makeText(XMManpowerActivity.this, "没有数据",
									Toast.LENGTH_LONG).show();
						} else {
							mpAdapter = new ManPowerAdapter(
									XMManpowerActivity.this, list);
							mlistview.getRefreshableView().setAdapter(
									mpAdapter);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.xm_man_return:// 返回按钮
			finish();
			break;
		case R.id.img_edit:// 添加按钮
			intent = new Intent(this, XMAddManpower.class);
			startActivity(intent);
			break;
		case R.id.img_share:
			showShare(FENXIANG_PATH+phone1, "");
			break;
		default:
			break;
		}
	}

	private void showShare(String url, String content) {
		// The SDK is initialised before building the share dialog; the same url serves as title
		// link, text, target url and site url.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		String title = getString(R.string.app_name);
		oks.setTitle(title);
		oks.setTitleUrl(url);// 点击跳转
		oks.setText(url);
		String imgpath = "http://share-host.example/tpl/Wap/default/common/css/cost/image/xin.png";
		oks.setImageUrl(imgpath);

		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate, so each activity instance removes its own
		// receiver.
		unregisterReceiver(myBroadcastReciver);
		super.onDestroy();
	}

	// 接受广播
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("manpower")) {
				String refush = intent.getStringExtra("refush");
				// The null check comes first, so a broadcast without the extra is ignored rather
				// than throwing.
				if (refush != null && refush.equals("1")) {
					Log.e("tag", "刷新桌位");
					if (list != null) {
						list.clear();
					}
					getitemDate();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The values are read from the tapped row's views, not from the list entities, so they are
		// whatever text the adapter rendered.
		TextView id = (TextView) view.findViewById(R.id.tv_id);
		TextView role = (TextView) view.findViewById(R.id.tv_role);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		TextView mobile = (TextView) view.findViewById(R.id.tv_mobile);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		TextView location = (TextView) view.findViewById(R.id.tv_address);
		TextView remark = (TextView) view.findViewById(R.id.tv_job);
		TextView phone = (TextView) view.findViewById(R.id.tv_phone);
		intent = new Intent(this, XMAddManpower.class);
		intent.putExtra("id1", id.getText().toString());
		intent.putExtra("role1", role.getText().toString());
		intent.putExtra("name1", name.getText().toString());
		intent.putExtra("mobile1", mobile.getText().toString());
		// The "phone1" extra carries the row's tv_phone text, not this activity's phone1 field.
		intent.putExtra("phone1", phone.getText().toString());
		intent.putExtra("time1", time.getText().toString());
		intent.putExtra("remark1", remark.getText().toString());
		intent.putExtra("location1", location.getText().toString());
		startActivity(intent);
	}
}
