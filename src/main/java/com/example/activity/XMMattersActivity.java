/*
 * Loads the user's to-do matters from the server and shows them in a pull-to-refresh expandable
 * list, grouped by calendar date. getMatterData posts a request keyed by the phone number saved in
 * preferences. doList sorts the parsed entities into buckets by their timing value and puts them
 * in the order of the fixed day offsets in countdownDays. initdata turns each offset into a date
 * counted back from the wedding time and rebuilds the header, child, timing and past-or-future
 * lists that the adapter reads. A broadcast with action "matter" starts the same reload; its
 * receiver is registered in registerListener and released in onDestroy.
 */
package com.example.activity;

import adapter.MattersAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.MattersEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parser.MatterParser;

import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshBase;

import utils.CommonUtil;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint("ShowToast")
public class XMMattersActivity extends MyBaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {
	private ImageView mReturn;
	private ImageView mAdd;
	private PuRefreshExpandListView matterlist;
	private Intent intent;
	private TextView name;
	private TextView status;
	private TextView comment;
	private TextView event_time;
	private TextView remind_time;
	private TextView state;
	private TextView days;
	private TextView id;
	private MyBroadcastReciver myBroadcastReciver;
	private MattersAdapter adapter;
	/**
	 * Children of each group, keyed by the formatted date string; filled by initdata and handed to
	 * each adapter.
	 */
	private Map<String, List<MattersEntity>> map = new HashMap<String, List<MattersEntity>>();
	/**
	 * Entities sorted into buckets by their timing offset in days; rebuilt on every doList call.
	 */
	private Map<Long, List<MattersEntity>> map2 = new HashMap<Long, List<MattersEntity>>();
	/**
	 * Fixed display order of day offsets, filled by initlist; a matter whose timing is not in this
	 * list is not shown.
	 */
	private List<Long> countdownDays = new ArrayList<Long>();
	/**
	 * Group header dates in the order they are first seen; booleanList keeps one flag per entry at
	 * the same index.
	 */
	List<String> list = new ArrayList<String>();
	List<String> mlist = new ArrayList<String>();
	List<Boolean> booleanList = new ArrayList<Boolean>();
	List<MattersEntity> lists = new ArrayList<MattersEntity>();
	/**
	 * Distinct timing values as strings, in the order they are first seen.
	 */
	List<String> timeList = new ArrayList<String>();
	private List<MattersEntity> datalist = new ArrayList<MattersEntity>();
	/**
	 * Wedding time in milliseconds, read once in init; every group date is computed back from it.
	 */
	private long weddingtime;
	private String phone1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_main_confirm);
		init();
		// The saved phone number is appended to the request path, so it must be read before
		// getMatterData runs.
		phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		adapter = new MattersAdapter(this, list, map,timeList,booleanList);
		getMatterData();
		// Pull-down starts a new request, but the refresh indicator is closed straight away
		// because the request runs asynchronously.
		matterlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
								// 下拉
								getMatterData();
								matterlist.onPullDownRefreshComplete();
								matterlist.onPullUpRefreshComplete();
							}

					// Pull-up loads nothing and only closes the indicator.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
								// 上拉
								matterlist.onPullDownRefreshComplete();
								matterlist.onPullUpRefreshComplete();
					}
				});
		matterlist.setLastUpdatedLabel(CommonUtil.getStringDate());
		matterlist.getRefreshableView().setAdapter(adapter);
		matterlist.setexpanded();
		matterlist.setPullLoadEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in registerListener; Android reports a leaked
		// receiver if it is not released.
		unregisterReceiver(myBroadcastReciver);
	}

	// 初始化
	public void init() {
		// Must be set before any response is handled, since initdata subtracts offsets from it.
		weddingtime = CommonUtil.getLongFromString(MyApplication.widdingtime);
		days = (TextView) findViewById(R.id.xm_confirm_days);
		days.setText(SharedPreferencesUtils.getString(this, "day", "") + "天");
		mReturn = (ImageView) findViewById(R.id.xm_return);
		mAdd = (ImageView) findViewById(R.id.xm_confirm_add);
		matterlist = (PuRefreshExpandListView) findViewById(R.id.xm_matters_list);
		registerListener();
		// countdownDays must be filled before doList runs; with it empty, every matter would be
		// filtered out.
		initlist();
	}

	// 设置监听事件
	public void registerListener() {
		mReturn.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		matterlist.getRefreshableView().setOnChildClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("matter");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;
		case R.id.xm_confirm_add:
			intent = new Intent(this, XMMatteraAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int Groupposition, int Childposition, long id) {
		// Reads the values straight from the clicked row's views and passes them as string extras
		// to the add screen, together with the adapter's child object under "c" and the extra "1".
		name = (TextView) v.findViewById(R.id.xm_matters_title);
		this.id = (TextView) v.findViewById(R.id.xm_matters_id);
		status = (TextView) v.findViewById(R.id.xm_matters_type);
		comment = (TextView) v.findViewById(R.id.xm_matters_remark);
		event_time = (TextView) v.findViewById(R.id.xm_matters_date);
		remind_time = (TextView) v.findViewById(R.id.xm_matters_remind_time);
		state = (TextView) v.findViewById(R.id.xm_matters_state);
		intent = new Intent(this, XMMatteraAddActivity.class);
		intent.putExtra("id", this.id.getText().toString());
		intent.putExtra("name", name.getText().toString());
		intent.putExtra("status", status.getText().toString());
		intent.putExtra("comment", comment.getText().toString());
		intent.putExtra("event_time", event_time.getText().toString());
		intent.putExtra("remind_time", remind_time.getText().toString());
		intent.putExtra("state", state.getText().toString());
		intent.putExtra("1", "1");
		Bundle bundle = new Bundle();
		bundle.putSerializable("c", ((Serializable) adapter.getChild(
				Groupposition, Childposition)));
		intent.putExtras(bundle);
		startActivity(intent);
		// Returning false leaves the click unconsumed for the list view.
		return false;
	}

	/**
	 * 广播接收器
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "matter" action whose "refushmatter" extra equals "1" reloads; other values
			// or a missing extra are ignored.
			if (intent.getAction().equals("matter")) {
				String refush = intent.getStringExtra("refushmatter");
				if (refush != null && refush.equals("1")) {
					map.clear();
					getMatterData();
				}
			}
		}
	}

	/**
	 * 请求网络获取列事项信息
	 */
	public void getMatterData() {
		// The progress dialog is dismissed in both callbacks, so the request must end in onSuccess
		// or onFailure to close it.
		showDia();
		HttpUtils utils = new HttpUtils();
		String path = DemoApi.SELECT_MATTER + phone1;
		Log.i("tag", "-------列事项------->>" + path);
		utils.send(HttpRequest.HttpMethod.POST, path, null,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						showToast("连接服务器失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissDia();
						doList(arg0.result);
					}
				});
	}

	private void initlist() {
		// Day offsets in descending order; this order decides the order of the groups in the list.
		countdownDays.add((long) 180);
		countdownDays.add((long) 90);
		countdownDays.add((long) 60);
		countdownDays.add((long) 45);
		countdownDays.add((long) 30);
		countdownDays.add((long) 14);
		countdownDays.add((long) 7);
		countdownDays.add((long) 3);
		countdownDays.add((long) 1);
		countdownDays.add((long) 0);
	}

	private void doList(String result) {
		map2.clear();
		datalist.clear();
		// When the parser returns null, a toast is shown and the list views stay as they were,
		// although map2 and datalist have already been emptied.
		List<MattersEntity> listMatter = MatterParser.matterList(result);
		if (listMatter != null) {
			for (MattersEntity entity : listMatter) {
				long day = entity.timing;
				List<MattersEntity> list;
				// entity.timing is boxed to Long, and Long keys compare by value, so equal offsets
				// share one bucket.
				if (map2.containsKey(day))
					list = map2.get(day);
				else
					list = new ArrayList<MattersEntity>();
				list.add(entity);
				map2.put(day, list);
			}
			// Flattens the buckets in countdownDays order; for example, timings 7, 180, 7 and 5
			// give a datalist of 180, 7, 7, and the 5 is dropped.
			for (int i = 0; i < countdownDays.size(); i++) {
				if (map2.containsKey(countdownDays.get(i))) {
					List<MattersEntity> mlist = map2.get(countdownDays.get(i));
					for (MattersEntity ss : mlist) {
						datalist.add(ss);
					}
				}
			}
			initdata();
		} else {
			showToast("暂无数据");
		}
	}

	
	private void initdata() {
		map.clear();
		list.clear();
		timeList.clear();
		booleanList.clear();
		for (MattersEntity matters : datalist) {
			long time = matters.timing;
			if (!timeList.contains(time + "")) {
				timeList.add(time + "");
			}
			// Converts days to milliseconds: 7 days gives 7 × 24 × 3600 × 1000 = 604,800,000 ms,
			// so total is the wedding time minus one week.
			long tt = time * 24 * 1000 * 3600;
			long total = weddingtime - tt;
			String date = CommonUtil.formatDate(total, "yyyy-MM-dd");
			long nowtime = System.currentTimeMillis();
			// Matters whose offsets give the same formatted date share one child list; the lists
			// field is only a reused temporary.
			if (!map.containsKey(date)) {
				lists = new ArrayList<MattersEntity>();
			} else {
				lists = map.get(date);
			}
			lists.add(matters);
			if (!list.contains(date)){
				list.add(date);
				boolean state;
				// The flag is true while the group date is still ahead of the current time and
				// false once it has passed; it is set once, for each new date.
				if(nowtime > total){
					state = false;
				}else{
					state = true;
				}
				booleanList.add(state);
			}
			map.put(date, lists);
		}
		// A new adapter is bound on every reload instead of notifying the one created in onCreate.
		MattersAdapter adapter = new MattersAdapter(this, list, map,timeList,booleanList);
		matterlist.getRefreshableView().setGroupIndicator(null);
		matterlist.getRefreshableView().setAdapter(adapter);
		// Expands every group so all matters are visible without tapping the headers.
		int groupCount = matterlist.getRefreshableView().getCount();
		for (int i = 0; i < groupCount; i++) {
			matterlist.getRefreshableView().expandGroup(i);
		}
	}
}
