/*
 * Shows gift records fetched with an HTTP POST to DemoApi.selectGift with phone1 appended, in one
 * of three modes held in click_posi: a flat list sorted by amount descending (1), the same list
 * ascending (2), or an expandable list grouped by whose (3). Every fetch clears and refills the
 * shared giftlist in place and writes the amount total into mMoneyCount. A name search filters the
 * last fetched giftlist into an overlay list. A broadcast with action gift and extra refush equal
 * to "1" refetches in the current mode. The receiver is registered in registerListener and
 * unregistered in onDestroy, so registerListener must run exactly once per instance.
 */
package com.example.activity;

import adapter.GiftAdapter;
import adapter.GiftGuestAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.GiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parser.GiftParser;

import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;

/**
 * 1.金额上 -big
 * 2.金额下 -small
 * 3.宾客 -guest
 */
public class XMGiftActivity extends MyBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Reused for every launch of XMGiftAddActivity, from the add button and from row clicks.
	 */
	private Intent intent;
	/**
	 * 金额上
	 */
	private ImageView mBig;
	/**
	 * 金额下
	 */
	private ImageView mSamll;
	/**
	 * 宾客
	 */
	private ImageView mGuest;
	/**
	 * 添加
	 */
	private ImageView mInsert;
	/**
	 * 金额统计
	 */
	private TextView mMoneyCount;
	private ImageView activityOver;
	private PuRefreshExpandListView gift_expandablelistview;
	private GiftGuestAdapter mAdapter;
	/**
	 * Backing list of adapter; every fetch clears and refills it rather than replacing it, so the
	 * adapter keeps seeing the same list.
	 */
	private List<GiftEntity> giftlist = new ArrayList<GiftEntity>();
	private PullToRefreshListView gift_listview;
	private GiftAdapter adapter;
	private String phone1 = "";
	private ListView ac_gift_sear_list;
	private EditText ac_gift_name_search_edt;
	private TextView ac_gift_search_text;
	/**
	 * Created on the first search that has data to filter; later searches refill searchList in
	 * place and notify it.
	 */
	private GiftAdapter searchAdapter;
	private List<GiftEntity> searchList = new ArrayList<GiftEntity>();
	/**
	 * Mode selector: 1 descending flat list, 2 ascending flat list, 3 grouped list; starts at 1 to
	 * match the getBigitem call in onCreate.
	 */
	private int click_posi=1;
	/**
	 * While true the search overlay is visible and the three mode buttons do nothing.
	 */
	private boolean isSearching = false;// 默认是查询完成
	/**
	 * map holds whose to entries, list holds whose keys in first-seen order, and moneyMap holds
	 * rounded totals per whose; all three go to GiftGuestAdapter once, so they are only mutated in
	 * place.
	 */
	Map<String, List<GiftEntity>> map = new HashMap<String, List<GiftEntity>>();
	List<String> list = new ArrayList<String>();
	private Map<String,Long> moneyMap = new HashMap<String,Long>();
	/**
	 * Scratch reference to the group list being filled; after grouping it still points at the last
	 * group's list, and its size is used to detect that an earlier grouping ran.
	 */
	List<GiftEntity> lists = new ArrayList<GiftEntity>();
	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: phone1 must be read before any fetch builds its URL, and initview must
		// find the views before registerListener attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_main_gift);
		phone1 = getIntent().getStringExtra("n");
		initview();
		registerListener();
		getBigitem();
	}

	private void initview() {
		mMoneyCount = (TextView) findViewById(R.id.tv_gift_moneycount);
		mBig = (ImageView) findViewById(R.id.bu_gift_big);
		mSamll = (ImageView) findViewById(R.id.bu_gift_small);
		mGuest = (ImageView) findViewById(R.id.bu_gift_guest);
		mInsert = (ImageView) findViewById(R.id.img_gift_add);
		gift_expandablelistview = (PuRefreshExpandListView) findViewById(R.id.gift_expandablelistview);
		// Hidden at start; only the guest mode makes the grouped list visible.
		gift_expandablelistview.setVisibility(View.GONE);
		activityOver = (ImageView) findViewById(R.id.xm_gift_return);
		ac_gift_sear_list = (ListView) findViewById(R.id.ac_gift_sear_list);
		ac_gift_sear_list.setOnItemClickListener(this);
		ac_gift_name_search_edt = (EditText) findViewById(R.id.ac_gift_name_search_edt);
		ac_gift_search_text = (TextView) findViewById(R.id.ac_gift_search_text);
		ac_gift_search_text.setOnClickListener(this);

		gift_listview = (PullToRefreshListView) findViewById(R.id.gift_listview);
		gift_listview.setLastUpdatedLabel(CommonUtil.getStringDate());
		gift_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						
						// Refetches in the active flat mode; mode 3 hides this list, so it needs
						// no branch here.
						if (click_posi == 1) {
							getBigitem();

						} else if (click_posi == 2) {
							getSmallitem();
						}

						// The fetch is asynchronous, so the refresh indicator is stopped right
						// away, before the response arrives.
						gift_listview.onPullDownRefreshComplete();
						gift_listview.onPullUpRefreshComplete();
					}

					// No paging exists; pulling up only ends the gesture.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						gift_listview.onPullDownRefreshComplete();
						gift_listview.onPullUpRefreshComplete();
					}
				});
		adapter = new GiftAdapter(this, giftlist);
		gift_listview.getRefreshableView().setAdapter(adapter);

		// Receives the three shared grouping collections, which parserGift later fills.
		mAdapter = new GiftGuestAdapter(this, list, map,moneyMap);
		refushExpandListData(mAdapter);
	}

	public void registerListener() {
		mInsert.setOnClickListener(this);
		mBig.setOnClickListener(this);
		mSamll.setOnClickListener(this);
		mGuest.setOnClickListener(this);
		gift_expandablelistview.getRefreshableView().setOnChildClickListener(
				this);
		gift_listview.getRefreshableView().setOnItemClickListener(this);
		activityOver.setOnClickListener(this);
		// Listens for the gift action that triggers a refetch, handled in MyBroadcastReciver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gift");
		myBroadcastReciver= new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_gift_return:
			finish();
			break;
		case R.id.img_gift_add:
			// While a search is open, the add button closes it instead of opening the add screen,
			// with the same reset as the cancel path below.
			if (isSearching) {
				isSearching = false;
				ac_gift_sear_list.setVisibility(View.GONE);
				ac_gift_search_text.setText("搜索");
				ac_gift_name_search_edt.setText("");
				return;
			}
			intent = new Intent(XMGiftActivity.this, XMGiftAddActivity.class);
			startActivity(intent);
			break;
		case R.id.ac_gift_search_text:
			// The search label works as a toggle: a tap either cancels an open search or runs a
			// new one.
			if (isSearching) {
				isSearching = false;
				ac_gift_sear_list.setVisibility(View.GONE);
				ac_gift_search_text.setText("搜索");
				ac_gift_name_search_edt.setText("");
			} else {
				String keyword = ac_gift_name_search_edt.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					showToast("搜索内容不可为空");
				} else {
					isSearching = true;
					ac_gift_sear_list.setVisibility(View.VISIBLE);
					ac_gift_search_text.setText("取消");
					
					// Filters the last fetched giftlist in memory with a case-sensitive substring
					// match; keyword "Li" matches "Li Lei" but not "li". The overlay is already
					// shown at this point, so an empty giftlist leaves it open with no rows until
					// cancelled.
					if (giftlist.size()>0) {
						if (searchList.size() > 0) {
							searchList.clear();
						}
						for (GiftEntity entity : giftlist) {
							if (entity.name.contains(keyword)) {
								searchList.add(entity);
							}
						}
						
						if (searchAdapter!=null) {
							searchAdapter.notifyDataSetChanged();
						} else {
							searchAdapter = new GiftAdapter(this,searchList);
							ac_gift_sear_list.setAdapter(searchAdapter);
						}
					}else {
						showToast("搜索结果为空");
					}
					
				}
			}
			
			break;
		case R.id.bu_gift_big:// 金额高到低
			// Tapping the already active mode, or any mode during a search, is ignored; otherwise
			// the backgrounds swap to mark the chosen button.
			if(click_posi==1||isSearching)return;
			click_posi=1;
			mBig.setBackgroundResource(R.drawable.money_selectedleft);
			mSamll.setBackgroundResource(R.drawable.money_normallmiddle);
			mGuest.setBackgroundResource(R.drawable.money_normallright);
			gift_expandablelistview.setVisibility(View.GONE);
			gift_listview.setVisibility(View.VISIBLE);
			getBigitem();
			break;
		case R.id.bu_gift_small:
			if(click_posi==2||isSearching)return;
			click_posi=2;
			mBig.setBackgroundResource(R.drawable.money_normalleft);
			mSamll.setBackgroundResource(R.drawable.money_selectedmiddle);
			mGuest.setBackgroundResource(R.drawable.money_normallright);
			gift_expandablelistview.setVisibility(View.GONE);
			gift_listview.setVisibility(View.VISIBLE);
			getSmallitem();
			break;
		case R.id.bu_gift_guest:
			if(click_posi==3||isSearching)return;
			click_posi=3;
			mBig.setBackgroundResource(R.drawable.money_normalleft);
			mSamll.setBackgroundResource(R.drawable.money_normallmiddle);
			mGuest.setBackgroundResource(R.drawable.money_selectedright);
			gift_listview.setVisibility(View.GONE);
			gift_expandablelistview.setVisibility(View.VISIBLE);
			// Grouped mode always refetches rather than regrouping the current giftlist.
			parserGift();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves both the main list and the search overlay, since both register this listener. Values
	 * are read back from the clicked row's TextViews by id, so the row layout must contain all
	 * eight ids; each is passed to XMGiftAddActivity as a string extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {
		 
		TextView id = (TextView) v.findViewById(R.id.tv_gift_id);
		TextView name = (TextView) v.findViewById(R.id.tv_gift_name);
		TextView money = (TextView) v.findViewById(R.id.tv_gift_money);
		TextView phone = (TextView) v.findViewById(R.id.tv_gift_phone);
		TextView whose = (TextView) v.findViewById(R.id.tv_gift_whose); 
		TextView type =  (TextView) v.findViewById(R.id.tv_gift_type);
		TextView remark =  (TextView) v.findViewById(R.id.tv_gift_remark);
		TextView uid = (TextView) v.findViewById(R.id.tv_gift_uid);
		
		intent = new Intent(this, XMGiftAddActivity.class);
    	intent.putExtra("id", id.getText().toString());
    	intent.putExtra("name", name.getText().toString());
    	intent.putExtra("phone", phone.getText().toString());
    	intent.putExtra("money", money.getText().toString());
    	intent.putExtra("whose", whose.getText().toString());
    	intent.putExtra("type", type.getText().toString());
    	intent.putExtra("remark", remark.getText().toString());
    	intent.putExtra("uid", uid.getText().toString());
    	startActivity(intent);
	}

	/**
	 * Same extraction as onItemClick for grouped rows; returning false reports the click as not
	 * handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		TextView id1 = (TextView) v.findViewById(R.id.tv_gift_id);
		TextView name = (TextView) v.findViewById(R.id.tv_gift_name);
		TextView money = (TextView) v.findViewById(R.id.tv_gift_money);
		TextView phone = (TextView) v.findViewById(R.id.tv_gift_phone);
		TextView whose = (TextView) v.findViewById(R.id.tv_gift_whose);  
		TextView type =  (TextView) v.findViewById(R.id.tv_gift_type);
		TextView remark =  (TextView) v.findViewById(R.id.tv_gift_remark);
		TextView uid = (TextView) v.findViewById(R.id.tv_gift_uid);
		
		intent = new Intent(this, XMGiftAddActivity.class);
    	intent.putExtra("id", id1.getText().toString());
    	intent.putExtra("name", name.getText().toString());
    	intent.putExtra("phone", phone.getText().toString());
    	intent.putExtra("money", money.getText().toString());
    	intent.putExtra("whose", whose.getText().toString());
    	intent.putExtra("type", type.getText().toString());
    	intent.putExtra("remark", remark.getText().toString());
    	intent.putExtra("uid", uid.getText().toString());
    	startActivity(intent);
		return false;
	}

	public void getBigitem() {

		// A result of 0 from isNetworkAvailable stops here with a toast; otherwise a progress
		// dialog is shown and the success and failure callbacks both dismiss it.
		if (CommonUtil.isNetworkAvailable(XMGiftActivity.this) == 0) {
			showToast("网络繁忙，请检查网络");
			return;
		} else {
			showDia();
		}

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.selectGift + phone1,
				new RequestCallBack<String>() {
 
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						showToast("访问服务器失败");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						dismissDia();
						String str = arg0.result;
						float money = 0f;
						if (giftlist != null || giftlist.size() > 0) {
							giftlist.clear();
						}
						// lieBiao is called twice on the same string; a null result leaves
						// giftlist empty.
						if (GiftParser.lieBiao(str) != null) {
							for (GiftEntity entity : GiftParser.lieBiao(str)) {
								giftlist.add(entity);
							}
						}
						
						// Sums the amounts as floats; "100" and "50.5" give 150.5, shown as
						// "150.5元", and "100" and "50" show as "150.0元".
						if (giftlist.size() > 0) {
							for (int i = 0; i < giftlist.size(); i++) {
								money = money
										+ Float.parseFloat(giftlist.get(i).money.trim());
							}
							mMoneyCount.setText(money + "元");
							
							Collections.sort(giftlist, new Comparator<GiftEntity>() {

								@Override
								public int compare(GiftEntity gift, GiftEntity other) {
									float money1 = Float.parseFloat(gift.money);
									float money2 = Float.parseFloat(other.money);
									// Arguments are swapped for descending order: amounts 50 and
									// 100 sort to 100 then 50.
									return Float.compare(money2, money1);
								}
							});
							adapter.notifyDataSetChanged();
						}else {
							adapter.notifyDataSetChanged();
							showToast("没有数据");
						}
						
						
					}
					
				});
		
		
	}

	/**
	 * Same request, parsing and total as getBigitem, with the sort order reversed.
	 */
	public void getSmallitem() {
		
		showDia();

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.selectGift + phone1,
				new RequestCallBack<String>() {
 
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						showToast("访问服务器失败");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						dismissDia();
						String str = arg0.result;
						
						if (giftlist != null || giftlist.size() > 0) {
							giftlist.clear();
						}
						if (GiftParser.lieBiao(str) != null) {
							for (GiftEntity entity : GiftParser.lieBiao(str)) {
								giftlist.add(entity);
							}
						}
						float money = 0f;
						if (giftlist.size() > 0) {
							for (int i = 0; i < giftlist.size(); i++) {
								money = money
										+ Float.parseFloat(giftlist.get(i).money.trim());
							}
							mMoneyCount.setText(String.valueOf(money) + "元");
							
							Collections.sort(giftlist, new Comparator<GiftEntity>() {
								@Override
								public int compare(GiftEntity gift, GiftEntity other) {
									float money1 = Float.parseFloat(gift.money);
									float money2 = Float.parseFloat(other.money);
									// Natural order gives ascending amounts: 100 and 50 sort to 50
									// then 100.
									return Float.compare(money1, money2);
								}
							});
							adapter.notifyDataSetChanged();
							
						}else {
							adapter.notifyDataSetChanged();
							showToast("没有数据");
						}
						
					}
					
				});
	}
 
	/**
	 * Fetches the same data and builds the grouped view: it fills list, map and moneyMap from
	 * giftlist, then expands every group.
	 */
	public void parserGift() {
		showDia();
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, DemoApi.selectGift + phone1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissDia();
						showToast("访问服务器失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissDia();
						float money = 0f;
						if (giftlist != null || giftlist.size() > 0) {
							giftlist.clear();
						}
						if (GiftParser.lieBiao(arg0.result) != null) {
							for (GiftEntity entity : GiftParser
									.lieBiao(arg0.result)) {
								giftlist.add(entity);
							}
						}
						// Clears only the group key list before notifying, then stops without
						// touching the total.
						if (giftlist.size() == 0) {
							list.clear();
							mAdapter.notifyDataSetChanged();
							showToast("没有数据");
							return;
						}

						if (giftlist.size() > 0) {
							for (int i = 0; i < giftlist.size(); i++) {
								money = money
										+ Float.parseFloat(giftlist.get(i).money.trim());
							}
							mMoneyCount.setText(String.valueOf(money) + "元");
						}
						// A non-empty lists means an earlier grouping ran, so all shared
						// collections are emptied in place before regrouping.
						if (lists.size()>0) {
							map.clear();
							list.clear();
							lists.clear();
							moneyMap.clear();
						}
						
						// 按 whose 分组并累计每组金额
						for (int i = 0; i < giftlist.size(); i++) {
							
							GiftEntity gift=giftlist.get(i);
							long moneynum =0;
							String whose=giftlist.get(i).whose;
							// A new whose starts a fresh list and a total of 0; a known whose
							// continues its list and running total.
							if (!map.containsKey(whose)) {
								lists=new ArrayList<GiftEntity>();
							}else {
								moneynum=moneyMap.get(whose);
								lists =map.get(whose);
							}
							// Each amount is rounded before adding: entries (A,100), (B,20),
							// (A,30.6) give list [A, B], A totalling 131 and B 20, while the
							// header shows the float sum 150.6.
							moneynum=moneynum+Math.round(Double.parseDouble(gift.money.trim()));
							moneyMap.put(whose, moneynum);
							//map 是分组的数据
							lists.add(gift);
							// Keeps group order by first appearance; the linear contains check
							// also prevents duplicate keys.
							if (!list.contains(whose)) {
								list.add(whose);
							}
							map.put(whose, lists);
						}
						mAdapter.notifyDataSetChanged();

						// Groups are expanded after the adapter is notified, using the count the
						// refreshable view reports.
						int groupCount = gift_expandablelistview
								.getRefreshableView().getCount();
						for (int i = 0; i < groupCount; i++) {
							gift_expandablelistview.getRefreshableView()
									.expandGroup(i);
						}
						
					}

				});
		

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in registerListener.
		unregisterReceiver(myBroadcastReciver);
	}

	/**
	 * Installs the pull-to-refresh listener, label and adapter on the grouped list; onCreate
	 * passes mAdapter here.
	 */
	public void refushExpandListData(final GiftGuestAdapter adapter) {

		gift_expandablelistview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-down regroups through a fresh fetch; as with the flat list, the indicator
				// stops before the response arrives.
				parserGift();
				gift_expandablelistview.onPullDownRefreshComplete();
				gift_expandablelistview
						.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				gift_expandablelistview.onPullDownRefreshComplete();
				gift_expandablelistview
						.onPullUpRefreshComplete();
			}
		});
gift_expandablelistview.setLastUpdatedLabel(CommonUtil.getStringDate());
gift_expandablelistview.getRefreshableView().setAdapter(adapter);

gift_expandablelistview.setexpanded();

	}

	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only admits the gift action, so this check holds for every intent
			// delivered through it.
			if (intent.getAction().equals("gift")) {
				String refush = intent.getStringExtra("refush");
				// Only the string "1" triggers a refetch; a missing extra or any other value is
				// ignored.
				if (refush!=null&&refush.equals("1")) {
					map.clear();
					giftlist.clear();
					// Refetches in the current mode: 1 and 2 reload the flat list, and any other
					// value regroups.
					if (click_posi == 1) {
						getBigitem();
					} else if (click_posi == 2) {
						getSmallitem();
					} else {
						parserGift();
					}
					
					// The search results were built from the old giftlist, so the overlay is
					// closed and reset like a cancel.
					if (isSearching) {
						isSearching = false;
						ac_gift_sear_list.setVisibility(View.GONE);
						ac_gift_search_text.setText("搜索");
						ac_gift_name_search_edt.setText("");
					}
					
				}
			}
		}
		
	}
	
}
