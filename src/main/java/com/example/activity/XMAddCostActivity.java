/*
 * Screen for adding, editing or deleting one cost entry, made of an amount, a date, a type picked
 * from a grid of twenty fixed categories, and a remark. onCreate binds the views, reads a stored
 * string that is appended to every request URL, builds the type grid, then fills the fields from
 * the launching intent. If the intent carries an "id", the save icon updates that entry instead of
 * inserting one, and the delete button stays visible. Save and delete POST form parameters with
 * xUtils HttpUtils and parse the JSON reply with GsonUtils. On success they broadcast action
 * "cost" and close the screen.
 */
package com.example.activity;

import adapter.CosttypeAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.AddGiftBean;
import entity.CostTypeEntity;
import entity.LoginBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint({ "ShowToast", "ShowToast" })
public class XMAddCostActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView costGridview;
	private EditText money, remark;
	private TextView edt_addcost_date;
	private Button mDelete;
	// cost_type holds the selected category label and is what gets sent as "type". cost_position
	// is the grid index as text and is set only by a grid tap, so it stays null for an entry
	// opened for editing until the user taps a cell.
	private String cost_type, cost_position;
	private CosttypeAdapter adapter;
	// Entry id from the intent. When it is null the screen is in insert mode, which decides both
	// the save path in onClick and whether the delete button is shown.
	private String id;
	private WheelMain wheelMain;
	// Shared by creatDate, which formats today's date, and selectTime, which overwrites it with
	// the parsed field text. The picker therefore reopens on the last date it could parse.
	private Calendar mCalendar = Calendar.getInstance();
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// Passed to WheelMain and checked in selectTime. While it is false, the picker is given only
	// year, month and day.
	private boolean hasTime = false;
	private String phone1;
	private Intent intent;
	private ImageView insertcost, mReturn;
	private TextView cost_size_tex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_project_addcost);
		// Order matters: views must be bound before getitem writes into them, and getGridViewdate
		// must create the adapter before getitem calls adapter.setType.
		init();
		phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		registerListener();
		getGridViewdate();
		getitem();
		// Checked after getitem, because id is only assigned there from the intent extras.
		if (id == null) {
			mDelete.setVisibility(View.GONE);
		}
	}

	public void init() {
		money = (EditText) findViewById(R.id.edt_addcost_money);
		edt_addcost_date = (TextView) findViewById(R.id.edt_addcost_date);
		edt_addcost_date.setText(creatDate());
		remark = (EditText) findViewById(R.id.edt_addcost_remark);
		mDelete = (Button) findViewById(R.id.but_cost_delete);
		insertcost = (ImageView) findViewById(R.id.img_cost_add);
		costGridview = (GridView) findViewById(R.id.cost_type1);
		mReturn = (ImageView) findViewById(R.id.xm_return);
		cost_size_tex = (TextView) findViewById(R.id.cost_size_tex);
	}

	public void getitem() {
		Intent intent = this.getIntent();
		String mo = intent.getStringExtra("money");
		if (mo != null && mo.length() > 0) {
			// Drops the first character of the passed amount before showing it, so an extra of
			// "X120" appears as "120". The selection is then placed at the end of the text.
			mo = mo.substring(1, mo.length());
			money.setText(mo);
			money.setSelection(mo.length());
		}

		// The date field already holds today's date from init, so it is replaced only when a
		// "time" extra exists.
		if (intent.hasExtra("time")) this.edt_addcost_date.setText(intent.getStringExtra("time"));
		this.cost_type = intent.getStringExtra("type");
		this.remark.setText(intent.getStringExtra("remark"));
		this.id = intent.getStringExtra("id");
		// Highlights the passed-in category so the grid shows the type currently stored for the
		// entry.
		if (!TextUtils.isEmpty(cost_type)) {
			adapter.setType(cost_type);
			adapter.notifyDataSetChanged();
		}
	}

	public void registerListener() {
		costGridview.setOnItemClickListener(this);
		edt_addcost_date.setOnClickListener(this);
		insertcost.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;
		case R.id.img_cost_add:
			// A single icon serves both modes; the presence of an entry id chooses between an
			// update request and an insert request.
			if (id == null) {
				insertCostItem();
			} else {
				updateCostItem();
			}
			break;
		case R.id.edt_addcost_date:
			selectTime();
			break;
		case R.id.but_cost_delete:
			deleteCostItem();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {
		// The category label is read from the tapped cell's text view rather than from the list.
		// For example, tapping the fourth cell gives cost_position "3".
		TextView type = (TextView) v.findViewById(R.id.type_name);
		cost_type = type.getText().toString();
		cost_position = String.valueOf(position);
		// The adapter is told the selected label and redrawn so the highlighted cell follows the
		// tap.
		adapter.setType(cost_type);
		adapter.notifyDataSetChanged();
	}

	public void insertCostItem() {
		HttpUtils httputils = new HttpUtils();
		String m = money.getText().toString().trim();
		String t = edt_addcost_date.getText().toString().trim();
		// Checks run in order: an empty amount is reported first, then a missing type or date. No
		// request is sent until all three are present.
		if (TextUtils.isEmpty(m)) {
			showToast("金钱数不可为空");
		} else if (TextUtils.isEmpty(cost_type) || TextUtils.isEmpty(t)) {
			showToast("花销类型和时间不可为空");
		} else {
			showDia();
			RequestParams params = new RequestParams();
			params.addBodyParameter("time", t);
			params.addBodyParameter("money", m);
			params.addBodyParameter("type", cost_type);
			// cost_position is null if no cell was tapped in this session; it is added here as it
			// stands.
			params.addBodyParameter("typeid", cost_position);
			params.addBodyParameter("remark", remark.getText().toString());
			Log.e("tag", "--------->>" + DemoApi.insertGift + phone1);
			httputils.send(HttpRequest.HttpMethod.POST, DemoApi.insertGift + phone1,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							dismissDia();
							showToast("网络繁忙，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							AddGiftBean lb = GsonUtils.json2Bean(
									responseInfo.result, AddGiftBean.class);
							// If the reply cannot be parsed into a bean, nothing is shown and the
							// screen stays open. A success code of "1" triggers the refresh
							// broadcast and closes the screen.
							if (lb != null) {
								showToast(lb.Content);
								if (lb.success.equals("1")) {
									intent = new Intent();
									intent.setAction("cost");
									intent.putExtra("refush", "1");
									// Registered receivers for action "cost" get refush="1", which
									// lets them reload their list before this screen finishes.
									sendBroadcast(intent);
									finish();
								}
							}
						}
					});
		}
	}

	public void updateCostItem() {
		HttpUtils httputils = new HttpUtils();
		String m = money.getText().toString().trim();
		String t = edt_addcost_date.getText().toString().trim();
		if (TextUtils.isEmpty(m)) {
			showToast("金钱数不可为空");
		} else if (TextUtils.isEmpty(cost_type) || TextUtils.isEmpty(t)) {
			showToast("花销类型和时间不可为空");
		} else {
			showDia();
			RequestParams params = new RequestParams();
			params.addBodyParameter("time", t);
			params.addBodyParameter("money", m);
			params.addBodyParameter("type", cost_type);
			// typeid is sent only when the user tapped a grid cell while editing; keeping the type
			// passed in by the intent sends no typeid.
			if (cost_position != null) {
				params.addBodyParameter("typeid", cost_position);
			}
			params.addBodyParameter("remark", remark.getText().toString());

			// The request goes to the same URL as an insert and differs only by this id parameter.
			params.addBodyParameter("id", id);
			String path = DemoApi.insertGift + phone1;
			Log.e("tag", "---tag-->>" + path);
			httputils.send(HttpRequest.HttpMethod.POST, path,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							dismissDia();
							showToast("网络繁忙，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("tag", "-------修改花销---------->>" + responseInfo.result);
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(
									responseInfo.result, LoginBean.class);
							if (lb != null) {
								showToast(lb.Content);
								// For this request the success code checked is "3", not the "1"
								// used by insert and delete.
								if (lb.success.equals("3")) {
									intent = new Intent();
									intent.setAction("cost");
									intent.putExtra("refush", "1");
									sendBroadcast(intent);
									finish();
								}
							}
						}
					});
		}
	}

	public void deleteCostItem() {
		// No field checks happen here. The delete button is hidden in insert mode, so this runs
		// only for an entry opened with an id.
		showDia();
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		httputils.send(HttpRequest.HttpMethod.POST, DemoApi.deleteCost + phone1, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissDia();
						Toast.makeText(XMAddCostActivity.this, "当前网络繁忙，请检查网络。。。",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						Log.e("tag", responseInfo.result + "    返回结果");
						LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
								LoginBean.class);
						// A reply that fails to parse and a reply with a code other than "1" both
						// show the failure toast.
						if (lb != null && lb.success.equals("1")) {
							Toast.makeText(XMAddCostActivity.this, "删除成功",
									Toast.LENGTH_LONG).show();
							intent = new Intent();
							intent.setAction("cost");
							intent.putExtra("refush", "1");
							sendBroadcast(intent);
							finish();
						} else {
							Toast.makeText(XMAddCostActivity.this, "删除失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}


	@SuppressLint("InlinedApi")
	public void getGridViewdate() {
		// Builds the twenty categories in display order. Each entry pairs a label with a normal
		// image and a selected image, and the adapter switches between them for the highlighted
		// cell.
		List<CostTypeEntity> list = new ArrayList<CostTypeEntity>();
		CostTypeEntity costtype = new CostTypeEntity();
		costtype.type = "婚礼布置";
		costtype.typeimg = R.drawable.cost_normal1;
		costtype.typeimg1 = R.drawable.cost_selected1;

		CostTypeEntity costtype1 = new CostTypeEntity();
		costtype1.type = "婚纱礼服";
		costtype1.typeimg = R.drawable.cost_normal2;
		costtype1.typeimg1 = R.drawable.cost_selected2;

		CostTypeEntity costtype2 = new CostTypeEntity();
		costtype2.type = "婚戒首饰";
		costtype2.typeimg = R.drawable.cost_normal3;
		costtype2.typeimg1 = R.drawable.cost_selected3;

		CostTypeEntity costtype3 = new CostTypeEntity();
		costtype3.type = "婚宴酒水";
		costtype3.typeimg = R.drawable.cost_normal4;
		costtype3.typeimg1 = R.drawable.cost_selected4;

		CostTypeEntity costtype4 = new CostTypeEntity();
		costtype4.type = "主持人";
		costtype4.typeimg = R.drawable.cost_normal5;
		costtype4.typeimg1 = R.drawable.cost_selected5;

		CostTypeEntity costtype5 = new CostTypeEntity();
		costtype5.type = "造型师";
		costtype5.typeimg = R.drawable.cost_normal6;
		costtype5.typeimg1 = R.drawable.cost_selected6;

		CostTypeEntity costtype6 = new CostTypeEntity();
		costtype6.type = "摄影摄像师";
		costtype6.typeimg = R.drawable.cost_normal7;
		costtype6.typeimg1 = R.drawable.cost_selected7;

		CostTypeEntity costtype7 = new CostTypeEntity();
		costtype7.type = "督导师";
		costtype7.typeimg = R.drawable.cost_normal8;
		costtype7.typeimg1 = R.drawable.cost_selected8;

		CostTypeEntity costtype8 = new CostTypeEntity();
		costtype8.type = "新娘秘书";
		costtype8.typeimg = R.drawable.cost_normal9;
		costtype8.typeimg1 = R.drawable.cost_selected9;

		CostTypeEntity costtype9 = new CostTypeEntity();
		costtype9.type = "蜜月旅行";
		costtype9.typeimg = R.drawable.cost_normal10;
		costtype9.typeimg1 = R.drawable.cost_selected10;

		CostTypeEntity costtype10 = new CostTypeEntity();
		costtype10.type = "订婚提亲";
		costtype10.typeimg = R.drawable.cost_normal11;
		costtype10.typeimg1 = R.drawable.cost_selected11;

		CostTypeEntity costtype11 = new CostTypeEntity();
		costtype11.type = "求婚仪式";
		costtype11.typeimg = R.drawable.cost_normal12;
		costtype11.typeimg1 = R.drawable.cost_selected12;

		CostTypeEntity costtype12 = new CostTypeEntity();
		costtype12.type = "婚前体检";
		costtype12.typeimg = R.drawable.cost_normal13;
		costtype12.typeimg1 = R.drawable.cost_selected13;

		CostTypeEntity costtype13 = new CostTypeEntity();
		costtype13.type = "婚姻登记";
		costtype13.typeimg = R.drawable.cost_normal14;
		costtype13.typeimg1 = R.drawable.cost_selected14;

		CostTypeEntity costtype14 = new CostTypeEntity();
		costtype14.type = "美容美体";
		costtype14.typeimg = R.drawable.cost_normal15;
		costtype14.typeimg1 = R.drawable.cost_selected15;

		CostTypeEntity costtype15 = new CostTypeEntity();
		costtype15.type = "婚礼用品";
		costtype15.typeimg = R.drawable.cost_normal16;
		costtype15.typeimg1 = R.drawable.cost_selected16;

		CostTypeEntity costtype16 = new CostTypeEntity();
		costtype16.type = "彩妆造型";
		costtype16.typeimg = R.drawable.cost_normal17;
		costtype16.typeimg1 = R.drawable.cost_selected17;

		CostTypeEntity costtype17 = new CostTypeEntity();
		costtype17.type = "婚纱摄影";
		costtype17.typeimg = R.drawable.cost_normal18;
		costtype17.typeimg1 = R.drawable.cost_selected18;

		CostTypeEntity costtype18 = new CostTypeEntity();
		costtype18.type = "婚宴酒店";
		costtype18.typeimg = R.drawable.cost_normal19;
		costtype18.typeimg1 = R.drawable.cost_selected19;

		CostTypeEntity costtype19 = new CostTypeEntity();
		costtype19.type = "婚礼策划";
		costtype19.typeimg = R.drawable.cost_normal20;
		costtype19.typeimg1 = R.drawable.cost_selected20;

		list.add(costtype);
		list.add(costtype1);
		list.add(costtype2);
		list.add(costtype3);
		list.add(costtype4);
		list.add(costtype5);
		list.add(costtype6);
		list.add(costtype7);
		list.add(costtype8);
		list.add(costtype9);
		list.add(costtype10);
		list.add(costtype11);
		list.add(costtype12);
		list.add(costtype13);
		list.add(costtype14);
		list.add(costtype15);
		list.add(costtype16);
		list.add(costtype17);
		list.add(costtype18);
		list.add(costtype19);
		adapter = new CosttypeAdapter(this, list);
		costGridview.setAdapter(adapter);
		int size = list.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// Sizes the grid in pixels from dp values. With 20 types at density 2.0, the grid is
		// 20*35*2 = 1400 px wide and each column is 140 px, so there is room for ten columns.
		int allWidth = (int) (size * 35 * density);
		int itemWidth = (int) (70 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		costGridview.setLayoutParams(params);
		costGridview.setColumnWidth(itemWidth);
		// NO_STRETCH keeps each column at exactly itemWidth instead of spreading leftover width
		// across columns.
		costGridview.setStretchMode(GridView.NO_STRETCH);
	}


	private void selectTime() {
		// A new picker view and WheelMain are created on every tap, so nothing from an earlier
		// dialog is reused.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();
		String time1 = edt_addcost_date.getText().toString();
		// If the field text fails this check or the parse, mCalendar keeps its previous value. The
		// wheel then starts at the last good date, or at the time of creation on the first open.
		if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
			try {
				mCalendar.setTime(dateFormat.parse(time1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);

		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button writes back, replacing the field with
								// the wheel's formatted time. The cancel button leaves the field
								// as it was.
								edt_addcost_date.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	private String creatDate() {
		// Adds 1 to the zero-based month and uses no zero padding, so month index 2 and day 5 give
		// the suffix "-3-5".
		return mCalendar.get(Calendar.YEAR) + "-"
				+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ mCalendar.get(Calendar.DAY_OF_MONTH);
	}
}
