/*
 * Shows a ten-by-ten grid of seat slots, with one ListView per row of ten, and fills it with table
 * data fetched from the server for the stored user. getTable builds empty slots numbered 0 to 99
 * and one adapter per row. getData then posts a request, copies each returned table into the slot
 * picked by the digits of its number, builds the table-label list shared through the application
 * object, and refreshes every adapter. Tapping a slot opens XMSeatTableActivity with that slot's
 * details, the add button opens XMSeatAddGuestActivity with the label list, and an "addseat"
 * broadcast rebuilds the grid and fetches again.
 */
package com.example.activity;

import adapter.XMSeatAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.SeatTableEntity;

import java.util.ArrayList;
import java.util.List;

import parser.SeatTableParser;

import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint("ShowToast")
public class XMSeatActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The ten row lists: the first shows grid row 0 (slots 0–9), and the tenth shows grid row 9
	 * (slots 90–99).
	 */
	private ListView insertSeat1, insertSeat2, insertSeat3, insertSeat4, insertSeat5;// 第一排   输入坐标
	private ListView insertSeat6, insertSeat7, insertSeat8, insertSeat9, insertSeat10;
	private ImageView mImgReturn;
	private ImageView mIadd;
	/**
	 * Captured from the tapped row in onItemClick and read by jmapActivity, so they hold only the
	 * last tapped slot.
	 */
	private TextView t_number, number, name, galleryful, id, remark;
	private Intent intent;
	/* 网络 */
	private String phone1;
	/**
	 * Grid of slots indexed first by tens digit and then by ones digit. getTable rebuilds it and
	 * getData fills it in place, and each inner list is also the data list of one row adapter.
	 */
	private List<List<SeatTableEntity>> mlist = new ArrayList<List<SeatTableEntity>>();

	private MyBroadcastReciver myBroadcastReciver;
	/**
	 * Starts with the "请选择桌位" placeholder, followed by one "N号桌" label per fetched table. It is
	 * passed to the add-guest screen and stored as app.list.
	 */
	private ArrayList<String> T_numberList = new ArrayList<String>();
	/**
	 * Tables as parsed from the server response; cleared before a broadcast-triggered refetch.
	 */
	private List<SeatTableEntity> tablist = new ArrayList<SeatTableEntity>();

	// 测试添加实体类
	private List<String> Numlist;
	// 所有的适配器  
	private List<XMSeatAdapter> mAdapterlist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_seat_main);
		// Stored user value appended to the request URL; an empty string when nothing is stored.
		phone1 = SharedPreferencesUtils.getString(XMSeatActivity.this, LocalConfig.U, "");

		init();
		registerListener();
		// Must run before getData, whose response handler indexes into the grid this builds.
		getTable();// 添加实体类数据
		getData();// 请求网络数据
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("addseat");
		myBroadcastReciver = new MyBroadcastReciver();
		// Registered here and removed in onDestroy.
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
		// Views are looked up on the tapped row itself, so the text read later is whatever that
		// row's adapter bound to it.
		t_number = (TextView) v.findViewById(R.id.seat_number);
		number = (TextView) v.findViewById(R.id.seat_defaultnum);

		name = (TextView) v.findViewById(R.id.seat_name);
		galleryful = (TextView) v.findViewById(R.id.seat_galleryful);
		id = (TextView) v.findViewById(R.id.seat_id);

		remark = (TextView) v.findViewById(R.id.seat_comment);
		jmapActivity();

	}

	/**
	 * Relies on onItemClick having filled the TextView fields first. A slot whose id text is empty
	 * has no table attached, so only its slot number is sent; otherwise name, id, capacity, remark
	 * and table number are added too.
	 */
	public void jmapActivity() {
		intent = new Intent(XMSeatActivity.this, XMSeatTableActivity.class);
		intent.putExtra("number", number.getText().toString());

		if (!TextUtils.isEmpty(id.getText().toString().trim())) {
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("id", id.getText().toString());
			intent.putExtra("galleryful", galleryful.getText().toString());
			intent.putExtra("remark", remark.getText().toString());
			intent.putExtra("t_number", t_number.getText().toString().trim());
		}
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;
		case R.id.img_guest_add:
			intent = new Intent(XMSeatActivity.this, XMSeatAddGuestActivity.class);
			// Hands over the current label list, which is empty before the first successful fetch.
			intent.putStringArrayListExtra("t_number", T_numberList);
			startActivity(intent);
			break;
		}
	}

	public void getData() {
		showDia();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.SELETE_TABLE + phone1, new RequestCallBack<String>() {

			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("2131230833");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				// Parses the response twice, once to test for null and once to iterate.
				if (SeatTableParser.lieBiao(responseInfo.result) != null) {
					MyApplication app = (MyApplication) getApplication();
					// Empties the label list held by the application before it is replaced below.
					if (app.list != null) {
						app.list.clear();
					}
					for (SeatTableEntity se : SeatTableParser.lieBiao(responseInfo.result)) {
						tablist.add(se);
					}
					T_numberList.add("请选择桌位");
					for (int i = 0; i < tablist.size(); i++) {
						// Only the last two digits of the number choose the slot: "47" gives row
						// 4, position 7, and 123 gives row 2, position 3. A value that is not an
						// integer makes parseInt throw NumberFormatException.
						Integer mnumber = Integer.parseInt(tablist.get(i).number);
						int shi = (mnumber / 10) % 10;
						int ge = mnumber % 10;
						List<SeatTableEntity> les = mlist.get(shi);
						SeatTableEntity ss = les.get(ge);
						// Copies the table's fields into the existing slot object, so the row
						// adapter that already holds it shows them after notifyDataSetChanged.
						ss.t_number = tablist.get(i).t_number;
						ss.name = tablist.get(i).name;
						ss.galleryful = tablist.get(i).galleryful;
						ss.id = tablist.get(i).id;
						ss.comment = tablist.get(i).comment;
						T_numberList.add(tablist.get(i).t_number + "号桌");
					}
					app.list = T_numberList;
				} else {
					showToast("没有数据");
				}
				// Runs whether or not data came back, so the rows redraw with whatever the grid
				// holds.
				for (XMSeatAdapter xS : mAdapterlist) {
					xS.notifyDataSetChanged();
				}
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// Refreshes only when the "refush" extra equals "1"; a missing extra is ignored.
			if (intent.getAction().equals("addseat")) {
				String refush = intent.getStringExtra("refush");
				if (refush != null) {
					if (refush.equals("1")) {
						// 刷新座位和列表
						tablist.clear();
						// Rebuilding the grid before fetching gives fresh empty slots and new
						// adapters, so tables removed on the server no longer show.
						getTable();
						getData();
						
					}
				}
			}
		}
	}

	public void getTable() {
		// The new adapter list replaces the old one, so getData notifies the adapters now attached
		// to the lists.
		mAdapterlist = new ArrayList<XMSeatAdapter>();
		Numlist = new ArrayList<String>();
		if (mlist.size() > 0) {
			mlist.clear();
		}
		for (int i = 0; i < 10; i++) {
			ArrayList<SeatTableEntity> Tablelist = new ArrayList<SeatTableEntity>();
			for (int j = 0; j < 10; j++) {
				SeatTableEntity sges = new SeatTableEntity();
				// Slot number equals row times ten plus column; for example, row 3, column 5 gives
				// "35".
				sges.system = String.valueOf(i * 10 + j);
				Tablelist.add(sges);
				Numlist.add(sges.system);
			}
			mlist.add(Tablelist);
			XMSeatAdapter mAdapter = new XMSeatAdapter(XMSeatActivity.this, Tablelist);
			mAdapterlist.add(mAdapter);
		}
		// Each ListView receives the adapter of the grid row one index lower, and the assignments
		// are the same on every pass.
		for (int k = 0; k < mAdapterlist.size(); k++) {
			insertSeat1.setAdapter(mAdapterlist.get(0));
			insertSeat2.setAdapter(mAdapterlist.get(1));
			insertSeat3.setAdapter(mAdapterlist.get(2));
			insertSeat4.setAdapter(mAdapterlist.get(3));
			insertSeat5.setAdapter(mAdapterlist.get(4));
			insertSeat6.setAdapter(mAdapterlist.get(5));
			insertSeat7.setAdapter(mAdapterlist.get(6));
			insertSeat8.setAdapter(mAdapterlist.get(7));
			insertSeat9.setAdapter(mAdapterlist.get(8));
			insertSeat10.setAdapter(mAdapterlist.get(9));
		}
	}

	public void init() {
		insertSeat1 = (ListView) findViewById(R.id.seat_list1);
		insertSeat2 = (ListView) findViewById(R.id.seat_list2);
		insertSeat3 = (ListView) findViewById(R.id.seat_list3);
		insertSeat4 = (ListView) findViewById(R.id.seat_list4);
		insertSeat5 = (ListView) findViewById(R.id.seat_list5);
		insertSeat6 = (ListView) findViewById(R.id.seat_list6);
		insertSeat7 = (ListView) findViewById(R.id.seat_list7);
		insertSeat8 = (ListView) findViewById(R.id.seat_list8);
		insertSeat9 = (ListView) findViewById(R.id.seat_list9);
		insertSeat10 = (ListView) findViewById(R.id.seat_list10);
		mIadd = (ImageView) findViewById(R.id.img_guest_add);
		mImgReturn = (ImageView) findViewById(R.id.xm_return);
	}

	public void registerListener() {
		insertSeat1.setOnItemClickListener(this);
		insertSeat2.setOnItemClickListener(this);
		insertSeat3.setOnItemClickListener(this);
		insertSeat4.setOnItemClickListener(this);
		insertSeat5.setOnItemClickListener(this);
		insertSeat6.setOnItemClickListener(this);
		insertSeat7.setOnItemClickListener(this);
		insertSeat8.setOnItemClickListener(this);
		insertSeat9.setOnItemClickListener(this);
		insertSeat10.setOnItemClickListener(this);
		mIadd.setOnClickListener(this);
		mImgReturn.setOnClickListener(this);
	}
}
