/*
 * Shows wedding entries fetched from a server for a chosen city and county, and lets the user dial
 * or map an entry. onCreate binds the list view to an adapter over the shared list with a Handler,
 * fills the province spinner from a local SQLite database, then requests data with the default
 * city and county names. Choosing a province reloads the city and district spinners, choosing a
 * city reloads districts and stores its name, and choosing a district stores the county name. The
 * select button repeats the request with the stored names. The Handler handed to the adapter takes
 * what 0 to dial an entry's phone and what 1 to open MapActivity.
 */
package com.example.activity;

import adapter.MyAdapter;
import adapter.XMWeddingAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.TimemyListItem;
import entity.WeddingEntity;

import java.util.ArrayList;
import java.util.List;

import parser.WeddingParser;

import utils.DemoApi;

@SuppressLint("HandlerLeak")
/**
 * 婚礼
 */
public class XMLoginActivity extends MyBaseActivity implements
		View.OnClickListener {

	private Button mSelect;
	private ListView mwlistview;// 婚礼地址显示
	private ImageView activityOver;
	private Spinner province_spinner, city_spinner, county_spinner;
	/**
	 * Shared with the adapter built in init; getitemDate clears and refills this same list and
	 * then notifies the adapter, so the adapter is never replaced.
	 */
	private List<WeddingEntity> list = new ArrayList<WeddingEntity>();
	private XMWeddingAdapter adapter;
	/**
	 * db and dbm are reassigned by each initSpinner call, which opens and closes the database on
	 * its own.
	 */
	private SQLiteDatabase db;// 定义全局变量SQLite数据库
	private DBManager dbm;
	private String strCity;
	private String strCounty;
	/**
	 * Defaults used by the first request in onCreate; the city and district listeners overwrite
	 * them with the selected name minus its last character.
	 */
	private String cityName = "北京市";// 默认北京市
	private String countyName = "东城区";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xms_main_login);
		init();
		registerListener();
		initSpinner1();
		getitemDate();

	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
	 */
	private void phone(String phone){
		showToast("去打电话");
		Intent intentTel = new Intent();
		intentTel.addCategory(Intent.CATEGORY_DEFAULT);
		intentTel.setAction(Intent.ACTION_DIAL);// 打电话页面
		intentTel.setData(Uri.parse("tel:" + phone));
		startActivity(intentTel);
	}
	public void init() {
		mSelect = (Button) findViewById(R.id.mselect);
		province_spinner = (Spinner) findViewById(R.id.province);
		city_spinner = (Spinner) findViewById(R.id.city);
		county_spinner = (Spinner) findViewById(R.id.county);
		mwlistview = (ListView) findViewById(R.id.mwelist);
		activityOver = (ImageView) findViewById(R.id.xm_login_return);
		// The adapter receives handler, the channel through which row taps reach phone and
		// goToMap.
		adapter = new XMWeddingAdapter(XMLoginActivity.this, list,handler);
		mwlistview.setAdapter(adapter);
	}

	public void registerListener() {
		mSelect.setOnClickListener(this);
		activityOver.setOnClickListener(this);
	}

	/**
	 * 解析
	 */
	public void getitemDate() { // 添加进度条
		showDia();
		HttpUtils httpUtils = new HttpUtils();
		// The stored cityName and countyName are appended as city and county query values on
		// DemoApi.register.
		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.register
						+ "&city="+cityName + "&county="+countyName,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDia();
						showToast("当前网络繁忙，请检查网络");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						// Clearing first means a null parse result leaves the list empty and shows
						// the no-data toast; on success lieBiao is run twice, once for the null
						// check and once to iterate.
						list.clear();
						if (WeddingParser.lieBiao(responseInfo.result) == null) {
							showToast("没有数据");
						} else {
							for (WeddingEntity wee : WeddingParser.lieBiao(responseInfo.result)) {
									list.add(wee);
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_login_return:
			finish();
			break;
		case R.id.mselect:
			getitemDate();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast is done before the switch, and both cases check entity for null; case 0
			// also needs a non-null phone.
			WeddingEntity entity = (WeddingEntity) msg.obj;
			switch (msg.what) {
			case 0:
				if(entity!=null){
					if(entity.phone!=null){
						phone(entity.phone);
					}
				}
				break;
			case 1:
				if(entity!=null){
					goToMap(entity);
				}
				break;
			}
		}
	};
	private void goToMap(WeddingEntity entity) {
		showToast("去定位");
		// Passes latitude, longitude, name and address as extras for MapActivity to read.
		Intent intent = new Intent(this,MapActivity.class);
		intent.putExtra("latitude",entity.latitude);
		intent.putExtra("longitude",entity.longitude);
		intent.putExtra("name", entity.name);
		intent.putExtra("address", entity.address);
		startActivity(intent);
	}

	public void refushListData(XMWeddingAdapter adapter) {
		mwlistview.setAdapter(adapter);
	}

	/**
	 * ************************省份城市地区的数据解析部分*********************************
	 */
	/**
	 * 读取数据库省份*
	 */
	public void initSpinner1() {// 省份
		// Reads every province row, using the code column as pcode and column 2 as the name, which
		// is stored as GBK bytes and decoded here.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			// 读取数据库语句.
			String sql = "select * from province";
			cursor = db.rawQuery(sql, null); // 读Sqlite表格内容
			cursor.moveToFirst(); // 游标移到第一条记录准备
			// The loop stops while still on the last row, so the block after it adds that row;
			// e.g. with 3 rows the loop adds rows 1 and 2 and the block adds row 3, and with 1 row
			// the loop never runs.
			while (!cursor.isLast()) // 判断是否移到了最后
			{
				String place = cursor.getString(cursor.getColumnIndex("code")); // 获取省份代码
				byte[] bt = cursor.getBlob(2); // 获取省份名称
				String name = new String(bt, "gbk"); // 省份名称,是GBK编码，转换成unicode
				TimemyListItem map = new TimemyListItem();
				map.setName(name);
				map.setPcode(place);
				list.add(map);
				cursor.moveToNext();
			}
			// 代码重复了，只少不多哈...
			String place = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bt = cursor.getBlob(2);
			String name = new String(bt, "gbk");
			TimemyListItem map = new TimemyListItem();
			map.setName(name);
			map.setPcode(place);
			list.add(map);
		} catch (Exception e) {
		}
		// Any exception inside the try is swallowed, so the spinner still gets whatever rows were
		// added before it.
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter myAdapter = new MyAdapter(this, list);
		province_spinner.setAdapter(myAdapter);
		// Once the adapter is set, the spinner's initial selection reaches
		// SpinnerOnSelectedListener1, which fills the city and district spinners.
		province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener1());

	}

	/**
	 * Same row-reading pattern on the city table, limited to rows whose pcode matches the selected
	 * province code.
	 */
	public void initSpinner2(String pcode2) {// 城市
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			// 读取数据库语句.
			String sql = "select * from city where pcode=?";

			cursor = db.rawQuery(sql, new String[] { pcode2 }); // 读Sqlite表格内容
			cursor.moveToFirst(); // 游标移到第一条记录准备
			while (!cursor.isLast()) // 判断是否移到了最后
			{
				String place = cursor.getString(cursor.getColumnIndex("code")); // 获取城市代码
				byte[] bt = cursor.getBlob(2); // 获取城市名称
				String name = new String(bt, "gbk"); // 城市名称,是GBK编码，转换成unicode
				TimemyListItem map = new TimemyListItem();
				map.setName(name);
				map.setPcode(place);
				list.add(map);
				cursor.moveToNext();
			}

			// 代码重复了，只少不多哈...
			String place = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bt = cursor.getBlob(2);
			String name = new String(bt, "gbk");
			TimemyListItem map = new TimemyListItem();
			map.setName(name);
			map.setPcode(place);
			list.add(map);
		} catch (Exception e) {
		}
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		db.close();
		MyAdapter myAdapter = new MyAdapter(this, list);
		city_spinner.setAdapter(myAdapter);
		city_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * Same pattern on the district table, limited to rows whose pcode matches the given code.
	 */
	public void initSpinner3(String pcode) {// 地区
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			// 读取数据库语句.
			String sql = "select * from district where pcode=?";
			cursor = db.rawQuery(sql, new String[] { pcode }); // 读Sqlite表格内容
			cursor.moveToFirst(); // 游标移到第一条记录准备
			while (!cursor.isLast()) // 判断是否移到了最后
			{
				String place = cursor.getString(cursor.getColumnIndex("code")); // 获取地区代码
				byte[] bt = cursor.getBlob(2); // 获取地区名称
				String name = new String(bt, "gbk"); // 地区名称,是GBK编码，转换成unicode
				TimemyListItem map = new TimemyListItem();
				map.setName(name);
				map.setPcode(place);
				list.add(map);
				cursor.moveToNext();
			}
			// 代码重复了，只少不多哈...
			String place = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bt = cursor.getBlob(2);
			String name = new String(bt, "gbk");
			TimemyListItem map = new TimemyListItem();
			map.setName(name);
			map.setPcode(place);
			list.add(map);
		} catch (Exception e) {
		}
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		MyAdapter myAdapter = new MyAdapter(this, list);
		county_spinner.setAdapter(myAdapter);
		county_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	// 省份响应事件
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String pcode = ((TimemyListItem) adapterView.getItemAtPosition(position))
					.getPcode();
			// Districts are first loaded with the province code, then reloaded when the new city
			// spinner's selection fires SpinnerOnSelectedListener2 with the city code.
			initSpinner2(pcode);
			initSpinner3(pcode);
		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	// 城市响应事件
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			String pcode = ((TimemyListItem) adapterView.getItemAtPosition(position))
					.getPcode();			
			strCity = ((TimemyListItem) adapterView.getItemAtPosition(position)).getName();
			// Drops the name's last character, e.g. a 3-character name becomes its first 2; an
			// empty name leaves the previous cityName in place.
			if (strCity.length() > 0) {
				cityName=strCity.substring(0, strCity.length() - 1);
			}
			initSpinner3(pcode);
			
		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	// 地区响应事件
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			strCounty = ((TimemyListItem) adapterView.getItemAtPosition(position)).getName();

			// Same trimming as for the city; countyName only changes on a non-empty name and is
			// not sent until the select button re-runs getitemDate.
			if (strCounty.length() > 0) {
				countyName=strCounty.substring(0, strCounty.length()-1);
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

}
