/*
 * Shows the signed-in user's cost records in two switchable expandable lists, one grouped by a
 * time prefix and one by type. The account comes from SharedPreferences. parserCost and
 * projectCost each post to DemoApi.selectCost, and their callbacks store the parsed records in
 * childlist. The callbacks then rebuild either the time groups (map, timeList) or the type groups
 * (map1, slist) with a fresh adapter and expand every group. The toolbar buttons toggle which list
 * is visible and regroup the cached childlist without a request. Pulling down on either list, or a
 * "cost" broadcast whose refush extra is "1", fetches the records again.
 */
package com.example.activity;

import adapter.CostProjectAdapter;
import adapter.CostTimeAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.CostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parser.CostParser;

import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshBase;

import utils.CommonUtil;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint("ShowToast")
public class XMSTimecostActivity extends MyBaseActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {

	private PuRefreshExpandListView timelist, projectlist;

	//用户的账号
	private String phone1;
	private Intent intent;
	/**
	 * Last parsed response, shared by both groupings; the time and type buttons regroup it without
	 * fetching again.
	 */
	private List<CostEntity> childlist;
	/**
	 * Time-view groups, keyed by the first four characters of each entry's time; selectFromTime
	 * fills it and timeList keeps the keys in the order first seen.
	 */
	private Map<String, List<CostEntity>> map = new HashMap<String, List<CostEntity>>();
	private List<String> timeList = new ArrayList<String>();
	private List<CostEntity> lists = new ArrayList<CostEntity>();
	private CostTimeAdapter timeAdapter;
	private CostProjectAdapter adapter2;

	/**
	 * Type-view groups keyed by trimmed type plus typeid, with slist holding the keys in the order
	 * first seen; selectFromType fills them.
	 */
	Map<String, List<CostEntity>> map1 = new HashMap<String, List<CostEntity>>();
	List<String> slist = new ArrayList<String>();
	List<CostEntity> costList = new ArrayList<CostEntity>();
	private ImageView cost_insert, mbutProject, mReturn, mbutTime;
	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_time_cost);
		init();
		// The request is asynchronous, so the adapter created next starts empty and selectFromTime
		// replaces it once the response arrives.
		parserCost();
		timeAdapter = new CostTimeAdapter(this, timeList, map);
		timelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				parserCost();
				// Completion is signalled at once while the request keeps running; the list
				// content changes only when its callback runs.
				timelist.onPullDownRefreshComplete();
				timelist.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-up loads nothing; it only ends the gesture.
				timelist.onPullDownRefreshComplete();
				timelist.onPullUpRefreshComplete();
			}
		});
		timelist.setLastUpdatedLabel(CommonUtil.getStringDate());
		timelist.getRefreshableView().setAdapter(timeAdapter);
		timelist.setexpanded();
		timelist.setPullLoadEnabled(true);

		// The type list starts empty and is filled only when selectFromType runs, from the project
		// button or a type refresh.
		adapter2 = new CostProjectAdapter(this, slist, map1);
		projectlist.getRefreshableView().setAdapter(adapter2);
		refushExpandListData(adapter2);

	}

	public void init() {
		// The account saved under LocalConfig.U is read before the listeners are set, so every
		// later request appends it.
		phone1 = SharedPreferencesUtils.getString(XMSTimecostActivity.this,
				LocalConfig.U, "");
		timelist = (PuRefreshExpandListView) findViewById(R.id.time_list);
		projectlist = (PuRefreshExpandListView) findViewById(R.id.project_list);

		cost_insert = (ImageView) findViewById(R.id.cost_insert);
		mbutProject = (ImageView) findViewById(R.id.but_project);
		mReturn = (ImageView) findViewById(R.id.xm_man_return);
		mbutTime = (ImageView) findViewById(R.id.but_time);
		// The broadcast receiver is registered inside this call, which ties it to onCreate;
		// onDestroy unregisters it.
		registerListener();
	}

	public void registerListener() {
		cost_insert.setOnClickListener(this);
		timelist.getRefreshableView().setOnChildClickListener(this);
		mbutProject.setOnClickListener(this);
		mReturn.setOnClickListener(this);
		mbutTime.setOnClickListener(this);

		projectlist.getRefreshableView().setOnChildClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cost");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	// 按时间显示账单
	public void parserCost() {
		// When isNetworkAvailable returns 0, no request is sent and no dialog is shown.
		if (CommonUtil.isNetworkAvailable(XMSTimecostActivity.this) == 0) {
			showToast("网络繁忙，请检查你的网络");
		} else {
			// This showDia is matched by dismissDia in both callbacks.
			showDia();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
		// 设置post方式
				HttpRequest.HttpMethod.POST,
				// 设置链接
				DemoApi.selectCost + phone1, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						showToast("访问服务器失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissDia();
						childlist = CostParser.lieBiao(arg0.result);
						selectFromTime();
					}
				});
		}
	}

	private void selectFromTime() {
		// 如果map中已经存在元素，先清空
		map.clear();
		timeList.clear();
		if (childlist != null) {
			for (int i = 0; i < childlist.size(); i++) {

				CostEntity cost = childlist.get(i);
				// 取时间的前四位作为分组
				String time = "";
				// A time such as "2016-03-05" groups under "2016"; times of four characters or
				// fewer all share the group whose key is an empty string.
				if (childlist.get(i).time.length() > 4) {
					time = childlist.get(i).time.substring(0, 4);
				}

				if (!map.containsKey(time)) {
					lists = new ArrayList<CostEntity>();
				} else {
					lists = map.get(time);
				}
				lists.add(cost);

				if (!timeList.contains(time)) {
					timeList.add(time);
				}
				map.put(time, lists);
			}
			// A new adapter is built on each rebuild. A fresh adapter starts with every group
			// collapsed, so getCount equals the group count and the loop expands them all.
			timeAdapter = new CostTimeAdapter(this, timeList, map);
			timelist.getRefreshableView().setAdapter(timeAdapter);
			int groupcount = timelist.getRefreshableView().getCount();
			for (int i = 0; i < groupcount; i++) {
				timelist.getRefreshableView().expandGroup(i);
			}
		} else {
			showToast("当前没有数据");
		}
	}

	// 按类型显示账单
	private void selectFromType() {
		// 如果map中已经存在元素，先清空
		if (map1.size() > 0) {
			map1.clear();
			slist.clear();
		}
		if (childlist != null) {
			if (map1.size() == 0) {
				for (int i = 0; i < childlist.size(); i++) {
					CostEntity cost = childlist.get(i);
					// Trimming makes padded values group together, so " food" with "2 " gives
					// "food2".
					String type = childlist.get(i).type.trim()
							+ childlist.get(i).typeid.trim();
					if (!map1.containsKey(type)) {
						costList = new ArrayList<CostEntity>();
					} else {
						costList = map1.get(type);
					}
					costList.add(cost);

					if (!slist.contains(type)) {
						slist.add(type);
					}
					map1.put(type, costList);
				}
			}
		} else {
			// With no data the toast shows and the adapter below is still rebuilt, so the type
			// list ends up empty.
			Toast.makeText(XMSTimecostActivity.this, "没有数据", Toast.LENGTH_LONG)
					.show();
		}

		adapter2 = new CostProjectAdapter(this, slist, map1);
		projectlist.getRefreshableView().setAdapter(adapter2);
		int groupcount1 = projectlist.getRefreshableView().getCount();
		for (int i = 0; i < groupcount1; i++) {
			projectlist.getRefreshableView().expandGroup(i);
		}
	}

	/**
	 * Same request as parserCost, but its callback regroups by type; no network check runs before
	 * it.
	 */
	public void projectCost() {
		showDia();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
		// 设置post方式
				HttpRequest.HttpMethod.POST,
				// 设置链接
				DemoApi.selectCost + phone1, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						Toast.makeText(XMSTimecostActivity.this, "当前网络繁忙，请检查网络。。。",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissDia();
						childlist = CostParser.lieBiao(arg0.result);
						selectFromType();
					}
				});

	}

	// 下拉刷新
	public void refushExpandListData(CostProjectAdapter adapter) {
		projectlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						projectCost();
						projectlist.onPullDownRefreshComplete();
						projectlist.onPullUpRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						projectlist.onPullDownRefreshComplete();
						projectlist.onPullUpRefreshComplete();
					}
				});
		projectlist.setLastUpdatedLabel(CommonUtil.getStringDate());
		projectlist.getRefreshableView().setAdapter(adapter);
		projectlist.setexpanded();
		projectlist.setPullLoadEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_man_return:
			finish();
			break;
		case R.id.but_time:
			// Only visibility and icons change, and the time groups are rebuilt from the cached
			// childlist without a request.
			timelist.setVisibility(View.VISIBLE);
			projectlist.setVisibility(View.GONE);
			mbutProject.setImageResource(R.drawable.type_normal);
			mbutTime.setImageResource(R.drawable.time_selete);
			selectFromTime();
			break;
		case R.id.but_project:
			projectlist.setVisibility(View.VISIBLE);
			timelist.setVisibility(View.GONE);
			mbutProject.setImageResource(R.drawable.type_selete);
			mbutTime.setImageResource(R.drawable.time_normal);
			// Builds the type groups from whatever childlist the last request left, which on first
			// use is parserCost's result.
			selectFromType();
			break;
		case R.id.cost_insert:
			intent = new Intent(XMSTimecostActivity.this,
					XMAddCostActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Both lists share this listener, so the parent decides which row layout ids are read.
		if (parent == timelist.getRefreshableView()) {
			TextView child_time = (TextView) v.findViewById(R.id.tv_cost_date);
			TextView child_money = (TextView) v
					.findViewById(R.id.tv_cost_money);
			TextView child_type = (TextView) v.findViewById(R.id.tv_cost_type);
			TextView child_remark = (TextView) v
					.findViewById(R.id.tv_cost_remark);
			TextView child_id = (TextView) v.findViewById(R.id.tv_cost_id);
			intent = new Intent(XMSTimecostActivity.this,
					XMAddCostActivity.class);
			// 按所在分组取出被点击的账单
			intent.putExtra("time",
					map.get(timeList.get(groupPosition)).get(childPosition).time.substring(0, 10));
			intent.putExtra("money", child_money.getText().toString());
			intent.putExtra("type", child_type.getText().toString());
			intent.putExtra("remark", child_remark.getText().toString());
			intent.putExtra("id", child_id.getText().toString());
			startActivity(intent);
		} else if (parent == projectlist.getRefreshableView()) {
			TextView child_time3 = (TextView) v
					.findViewById(R.id.tv_costproject_time);
			TextView child_money3 = (TextView) v
					.findViewById(R.id.tv_costproject_money);
			TextView child_type3 = (TextView) v
					.findViewById(R.id.tv_costproject_type);
			TextView child_remark3 = (TextView) v
					.findViewById(R.id.tv_costproject_remark);
			TextView child_id3 = (TextView) v
					.findViewById(R.id.tv_costproject_id);
			intent = new Intent(XMSTimecostActivity.this,
					XMAddCostActivity.class);
			// The type list passes the displayed time text unchanged.
			intent.putExtra("time", child_time3.getText().toString());
			intent.putExtra("money", child_money3.getText().toString());
			intent.putExtra("type", child_type3.getText().toString());
			intent.putExtra("remark", child_remark3.getText().toString());
			intent.putExtra("id", child_id3.getText().toString());
			startActivity(intent);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in registerListener.
		unregisterReceiver(myBroadcastReciver);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only action "cost" with refush equal to "1" triggers a reload; both requests run, so
			// both groupings are refreshed, each with its own showDia.
			if (action.equals("cost")) {
				String refush = intent.getStringExtra("refush");
				if (refush != null && refush.equals("1")) {
					parserCost();
					projectCost();
				}
			}
		}

	}
}
