/*
 * Adds, edits or deletes one person entry for a list of wedding roles; form fields are posted to a
 * server. onCreate builds the views, reads the launching Intent's extras into the fields and sets
 * the mode: an "id1" extra means edit mode (spinner hidden), its absence means add mode (delete
 * button hidden). Save, delete and the time picker are reached through onClick. Every request
 * appends phone1 to its URL and shows a dialog until the callback returns. A success broadcasts
 * action "manpower" with "refush"="1" and then finishes the screen.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import entity.LoginBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint("ShowToast")
public class XMAddManpower extends MyBaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	private EditText edt_role;
	private EditText edt_name;
	private EditText edt_mobile;
	private EditText edt_address;
	private EditText edt_job;
	private TextView edt_time;
	private ImageView img_return;
	private ImageView mbut_preserve;
	private Button mbut_delete;
	/**
	 * The spinner adapter is built from this array and onItemSelected indexes it by position, so
	 * entries and order must stay in step with what edt_role should receive.
	 */
	private String[] role = new String[] { "新郎", "新娘", "伴郎", "伴娘", "婚车负责人", "总协调人", "物品保管人", "签到负责人", 
			"礼金负责人", "引位负责人", "婚礼策划师", "新娘秘书","造型师","酒店负责人" };
	private Spinner listrole;
	private Intent intent;
	//接收日历类
	private Calendar mCalendar=Calendar.getInstance();
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private WheelMain wheelMain;
	/**
	 * Chooses the five-argument picker set-up (with hour and minute) in showDate; nothing here
	 * ever sets it to false.
	 */
	private boolean hasTime=true;
	/**
	 * Null selects add mode; it is filled from the "id1" extra in getitem and sent as the record
	 * key on update and delete.
	 */
	private String id;
	private String phone;
	/**
	 * Read from shared preferences under LocalConfig.U, with "" as the default, and appended to
	 * the URL of every request.
	 */
	private String phone1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xms_main_manpower_insert);
		// init must come before registerListener and getitem, since both dereference the view
		// fields it assigns.
		init();
		phone1 = SharedPreferencesUtils.getString(XMAddManpower.this, LocalConfig.U, "");
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, role);
		adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		listrole.setAdapter(adapter2);
		registerListener();
		getitem();
		// Relies on getitem having already set id.
		if (id == null) {
			mbut_delete.setVisibility(View.GONE);
		} else {
			listrole.setVisibility(View.GONE);
		}
	}
	/**
	 * Calendar.MONTH is zero-based, hence the +1; no zero-padding is applied and no time part is
	 * added, so month index 2 with day 5 yields "...-3-5".
	 */
	private String creatDate(){
		return mCalendar.get(Calendar.YEAR)
				+ "-" + (mCalendar.get(Calendar.MONTH) + 1)
				+ "-" + mCalendar.get(Calendar.DATE);
	}
	public void init() {
		edt_role = (EditText) findViewById(R.id.edt_role);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_mobile = (EditText) findViewById(R.id.edt_phone1);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_job = (EditText) findViewById(R.id.edt_job);
		edt_time = (TextView) findViewById(R.id.edt_time);
		img_return = (ImageView) findViewById(R.id.img_return);
		mbut_preserve = (ImageView) findViewById(R.id.tv_preserve);
		mbut_delete = (Button) findViewById(R.id.but_delete);
		listrole = (Spinner) findViewById(R.id.array_role);
	}

	public void registerListener() {
		edt_time.setOnClickListener(this);
		img_return.setOnClickListener(this);
		mbut_preserve.setOnClickListener(this);
		mbut_delete.setOnClickListener(this);
		listrole.setOnItemSelectedListener(this);
	}

	/**
	 * Any missing extra comes back as null, which leaves that field empty when passed to setText.
	 */
	public void getitem() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id1");
		phone = intent.getStringExtra("phone1");
		edt_role.setText(intent.getStringExtra("role1"));
		edt_name.setText(intent.getStringExtra("name1"));
		edt_mobile.setText(intent.getStringExtra("mobile1"));
		edt_address.setText(intent.getStringExtra("location1"));
		edt_job.setText(intent.getStringExtra("remark1"));
		// Without a "time1" extra the field falls back to today's date from creatDate.
		if(intent.getStringExtra("time1")!=null){
			edt_time.setText(intent.getStringExtra("time1"));
		}else{
			edt_time.setText(creatDate());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.but_delete:
			httpDelete();
			break;
		case R.id.tv_preserve:
			// Saving inserts in add mode and updates in edit mode.
			if (id == null) {
				httpInsert();
			} else {
				httpUpdate();
			}
			break;
		case R.id.edt_time:
			showDate();
		default:
			break;
		}
	}
/*
 * 时间选择
 * */
private void showDate(){
	LayoutInflater inflater=LayoutInflater.from(XMAddManpower.this);
	final View timepickerview=inflater.inflate(R.layout.timepicker, null);
	ScreenInfo screenInfo=new ScreenInfo(XMAddManpower.this);
	// A fresh picker is built on each open and kept in the field, because the positive-button
	// callback reads the time from it later.
	wheelMain=new WheelMain(timepickerview, hasTime);
	wheelMain.screenheight = screenInfo.getHeight();
	String time=edt_time.getText().toString();
	// mCalendar is only reparsed when JudgeDate accepts the text. A ParseException is printed and
	// the previous calendar value is kept, so the picker opens at that earlier time.
	if(JudgeDate.isDate(time, "yyyy-MM-dd hh:ss")){
		try {
			mCalendar.setTime(dateFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	int year=mCalendar.get(Calendar.YEAR);
	// Passed still zero-based; the picker receives Calendar's own month index.
	int month=mCalendar.get(Calendar.MONTH);
	int day=mCalendar.get(Calendar.DAY_OF_MONTH);
	int hour=mCalendar.get(Calendar.HOUR_OF_DAY);
	int min=mCalendar.get(Calendar.MINUTE);
	if(hasTime){
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}
	else{
		wheelMain.initDateTimePicker(year, month, day);
	}
	new AlertDialog.Builder(XMAddManpower.this)
	.setTitle("选择时间")
	.setView(timepickerview)
	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the confirm button writes back; cancel leaves the field unchanged.
			edt_time.setText(wheelMain.getTime());
		}
	})
	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}).show();
}
	/**
	 * Spinner选择Item
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Copies the chosen role name into the editable field, which is what the requests send as
		// "type".
		String name = role[position];
		edt_role.setText(name);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * 修改
	 */
	public void httpUpdate() {
		// Role and name must both be non-empty; otherwise no request is made and a toast is shown
		// instead.
		if (!TextUtils.isEmpty(edt_role.getText().toString()) && !TextUtils.isEmpty(edt_name.getText().toString())) {
			showDia();
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", edt_role.getText().toString());
			params.addBodyParameter("name", edt_name.getText().toString());
			params.addBodyParameter("moblie", edt_mobile.getText().toString());
			// phone is sent only by an update, and is null if the "phone1" extra was absent.
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("time", edt_time.getText().toString());
			params.addBodyParameter("location", edt_address.getText().toString());
			params.addBodyParameter("remark", edt_job.getText().toString());
			params.addBodyParameter("id", id);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.updatemanpower+phone1, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
					Toast.makeText(XMAddManpower.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("tag", arg0.result + "     结果");
					dismissDia();
					// The response is parsed into a LoginBean. Only a success value of "3" counts
					// as a successful update; any other value shows the failure toast and keeps
					// the screen open.
					LoginBean lb = GsonUtils.json2Bean(arg0.result, LoginBean.class);
					if (lb.success.equals("3")) {
						Toast.makeText(XMAddManpower.this, "修改成功", Toast.LENGTH_LONG).show();
						intent = new Intent();
						// Tells registered receivers to refresh; the screen then closes.
						intent.setAction("manpower");
						intent.putExtra("refush","1" );
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(XMAddManpower.this, "修改失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		else{
			showToast("类型和姓名不可为空");
		}
	}

	/**
	 * 删除
	 */
	public void httpDelete() {
		// Delete skips field validation and sends only the id, so it depends on edit mode, where
		// the button is visible.
		showDia();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Log.e("tag", id + " 当前点击的ID");
		params.addBodyParameter("id", id);
		httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.deletemanpower+phone1, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				Toast.makeText(XMAddManpower.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result + "     结果");
				dismissDia();
				LoginBean lb = GsonUtils.json2Bean(arg0.result, LoginBean.class);
				// Unlike update, delete treats a success value of "1" as success.
				if (lb.success.equals("1")) {
					Toast.makeText(XMAddManpower.this, "删除成功", Toast.LENGTH_LONG).show();
					intent = new Intent();
					intent.setAction("manpower");
					intent.putExtra("refush","1" );
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(XMAddManpower.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 插入
	 */
	public void httpInsert() {
		// Same role-and-name check as update. The body has no id or phone, and the URL ends in
		// phone1 as in the other requests.
		if (!TextUtils.isEmpty(edt_role.getText().toString()) && !TextUtils.isEmpty(edt_name.getText().toString())) {
			showDia();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", edt_role.getText().toString());
			params.addBodyParameter("name", edt_name.getText().toString());
			params.addBodyParameter("moblie", edt_mobile.getText().toString());
			params.addBodyParameter("time", edt_time.getText().toString());
			params.addBodyParameter("location", edt_address.getText().toString());
			params.addBodyParameter("remark", edt_job.getText().toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.updatemanpower+phone1, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
					Toast.makeText(XMAddManpower.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissDia();
					String re = arg0.result;
					Log.i("tag", "-------添加人力------>>" + re);
					// Any exception while parsing or checking the result shows a parse-error
					// toast. A null bean produces no message at all.
					try {
						AddGiftBean lb = GsonUtils.json2Bean(re, AddGiftBean.class);
						if (lb != null) {
							// The server's Content text is shown whatever the success value; the
							// screen closes only when success is "1".
							showToast(lb.Content);
							if (lb.success.equals("1")) {
								intent = new Intent();
								intent.setAction("manpower");
								intent.putExtra("refush","1" );
								sendBroadcast(intent);
								finish();
							}
						}
					} catch (Exception e) {
						showToast("解析异常");
					}
				}
			});
		}
		else{
			showToast("类型和姓名不可为空");
		}
	}

}
