/*
 * Registration screen that collects a mobile number, a password typed twice, an SMS code, a date
 * and a region, then posts them with xUtils HttpUtils. A code request goes to DemoApi.GET_NUM.
 * When the reply has code "2", a TimeThread posts one message per second to mHandler, which counts
 * num down on the button and clears flag at zero. The region comes from cascading spinners filled
 * from a local SQLite database: a province selection loads its cities and, for the four codes in
 * codeList, also the districts. The spinner listeners write the province and city fields that
 * registerUser later submits. A reply with success equal to 1 stores the mobile number and opens
 * CircleActivity.
 */
package com.example.activity;

import adapter.MyAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import base.VerifyCheck;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.Captcha;
import entity.TimemyListItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class HLRegisterActivity extends MyBaseActivity implements View.OnClickListener{
	private Spinner province_spinner;// 省份的spinner
	private Spinner city_spinner;// 市的spinner
	private Spinner three_spin;//区/县的spiner
	private FrameLayout three_frame;//区/县布局所在的frame
	
	private Button but_captcha;
	
	private EditText regist_mobile;// 手机号
	private EditText hl_edt_pass;// 密码
	private EditText hl_edt_password;
	private EditText hl_edt_captcha;
	private EditText ac_login_time_ed;
	private Button mSumbit;
	private ImageView mReturn;
	
	private ProgressDialog dialog;
	
	private ImageView ac_login_time_img;
	private Captcha lb;
	
	// 数据库相关
	private DBManager dbm;// 数据库管理类
	private SQLiteDatabase db;// 数据库操作类
	
	private String strProvince;// 读取的省份的全名
	private String strCity;// 读取的城市的全名
	
	private String province = null;//注册时提交的字段
	private String city = null;//注册时提交的字段
	
	private Calendar mCalendar = Calendar.getInstance();
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean hasTime = false;
	private WheelMain wheelMain;
	
	/**
	 * Province codes whose third-level spinner is loaded and shown; for every other province
	 * three_frame is hidden.
	 */
	private List<String> codeList = new ArrayList<String>();// 北京，天津，上海，重庆的区县

	// 验证码已发送、倒计时进行中
	private boolean flag = false;
	/**
	 * Seconds left on the countdown, shown on the button; it is shared between TimeThread and the
	 * UI thread, hence volatile.
	 */
	private volatile int num = 60;
	private static final int msgKey1 = 1;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch but_captcha
	 * for TimeThread. Each msgKey1 shows the current num and then decrements it. For example, the
	 * first tick shows "60" and leaves 59, and the tick that lowers num from 1 to 0 restores the
	 * button label and clears flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				but_captcha.setText(num + "");
				if (num == 0) {
					but_captcha.setText("获取验证码");
					flag = false;
				}
				num--;
				if (num == 0) {
					but_captcha.setText("获取验证码");
					flag = false;
				}
				break;

			default:
				break;
			}
		}
	};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.hl_register);
	this.dialog = new ProgressDialog(this);
    dialog.setTitle(R.string.http_topic);
    
	// init must run before initSpinner1 because the spinners, three_frame and codeList it fills
	// are used by the spinner listeners.
	init();
	initSpinner1();
	this.registerListener();
}
	/**
	 * 初始化
	 */
	public void init(){
		province_spinner = (Spinner) findViewById(R.id.province);
		city_spinner = (Spinner) findViewById(R.id.city);
		three_spin = (Spinner) findViewById(R.id.three_spin);
		
		but_captcha = (Button) findViewById(R.id.but_captcha);
		
		regist_mobile=(EditText)findViewById(R.id.regist_mobile);
		hl_edt_pass=(EditText)findViewById(R.id.hl_edt_pass);
		hl_edt_password=(EditText)findViewById(R.id.hl_edt_password);
		hl_edt_captcha=(EditText)findViewById(R.id.hl_edt_captcha);
		ac_login_time_ed =(EditText)findViewById(R.id.ac_login_time_ed);
		
		mSumbit=(Button)findViewById(R.id.hl_submit);
		mReturn=(ImageView)findViewById(R.id.hl_return);
		ac_login_time_img = (ImageView) findViewById(R.id.ac_login_time_img);
		ac_login_time_img.setOnClickListener(this);
		
		codeList.add("110000"); // 北京
		codeList.add("120000"); // 天津
		codeList.add("310000"); // 上海
		codeList.add("500000"); // 重庆
		three_frame = (FrameLayout) findViewById(R.id.three_frame);
		// Checks the number only when the field loses focus, as a hint; getCaptcha and
		// registerUser run their own checks again.
		regist_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {//给手机输入框添加光标事件
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) { // 失去焦点
					String str = regist_mobile.getText().toString().trim();
					if (!VerifyCheck.isMobilePhoneVerify(str)) {
						showToast("请输入正确的手机号码");
					}
				}
			}
		});
	}
	
	/**
	 * 绑定事件
	 */
	public void registerListener(){
		but_captcha.setOnClickListener(this);
		mSumbit.setOnClickListener(this);
		mReturn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hl_return://返回
			finish();
			break;
		case R.id.but_captcha:
			if(flag){
				showToast("验证码已经发送请查收");
			}else{
				getCaptcha();
			}
			break;
		case R.id.ac_login_time_img:
			selectTime();
			break;
		case R.id.hl_submit:
			registerUser();
			break;
		}
	}
	
	/**
	 * 选择时间
	 */
	private void selectTime() {
		// mCalendar keeps its value between calls, so the wheels open on the date already in the
		// field when it parses as yyyy-MM-dd, and otherwise on the last parsed date or the time
		// the activity was created.
		View timepickerview = LayoutInflater.from(HLRegisterActivity.this)
				.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(HLRegisterActivity.this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();
		String time1 = ac_login_time_ed.getText().toString();
		if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
			try {
				mCalendar.setTime(dateFormat.parse(time1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar months are 0-based, and this raw value is handed to WheelMain as is.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		int hours = mCalendar.get(Calendar.HOUR_OF_DAY); 
		int minute = mCalendar.get(Calendar.MINUTE);
		
		// hasTime starts false, which selects the date-only picker.
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hours, minute);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(HLRegisterActivity.this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Only the confirm button copies the wheel value into the text
								// field; cancel leaves the field unchanged.
								ac_login_time_ed.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	private String creatDate() {
		// Adds 1 to the 0-based month and pads neither month nor day, so single-digit parts stay
		// one character, unlike dateFormat's yyyy-MM-dd pattern.
		return new StringBuilder().append(mCalendar.get(Calendar.YEAR))
				.append("-").append(mCalendar.get(Calendar.MONTH) + 1)
				.append("-").append(mCalendar.get(Calendar.DAY_OF_MONTH))
				 .toString();
	}
	/**
	 * 获取验证码
	 */
	public void getCaptcha(){
		// Checks run in order and only the first failing one shows its toast: network, then an
		// empty number, then the number format.
		if(CommonUtil.isNetworkAvailable(this)==0){
			showToast("当前网络繁忙，请检查网络");
		}else if(TextUtils.isEmpty(regist_mobile.getText().toString().trim())){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG)
					.show();
		}else if(!VerifyCheck.isMobilePhoneVerify(regist_mobile.getText().toString().trim())){
			showToast("请输入正确的手机号码");
		}else{
			dialog.show();
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", regist_mobile.getText().toString().trim());
			// dialog is dismissed in both callbacks, so the progress dialog closes whether the
			// request fails or succeeds.
			httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.GET_NUM, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("tag", "-------onSuccess--->>" + arg0.result);
					dialog.dismiss();
					// The reply is parsed into Captcha. The server's Content text is shown
					// whatever the code is, but only code "2" resets num to 60, starts the
					// countdown and sets flag.
					lb = GsonUtils.json2Bean(arg0.result,
							Captcha.class);
					if (lb != null) {
						showToast(lb.Content);
						if (lb.code.equals("2")) {
							num = 60;
							new TimeThread().start();// 启动新的线程
							flag = true;
						}
					}
				}
			});
		}
	} 
	/***注册用户方法*/
	public void registerUser(){
		// Validation order is network, mobile, password, code, and then whether both password
		// fields match after trimming; region and date are not checked, so province and city are
		// sent as null when nothing has been selected.
		if(CommonUtil.isNetworkAvailable(this)==0){
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(regist_mobile.getText().toString().trim())){
			Toast.makeText(this,
					"手机号码不能为空", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(hl_edt_pass.getText().toString().trim())){
			Toast.makeText(this,
					"密码不能为空", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(hl_edt_captcha.getText().toString().trim())){
			Toast.makeText(this,
					"验证码不能为空！", Toast.LENGTH_LONG).show();
		}else if(!hl_edt_password.getText().toString().trim().equals(hl_edt_pass.getText().toString().trim())){
			Toast.makeText(this,
					"密码和确认密码不唯一!", Toast.LENGTH_LONG).show();
		}else{
			dialog.show();
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", regist_mobile.getText().toString().trim());
			// The password is compared trimmed above but submitted as typed, so leading or
			// trailing spaces reach the server.
			params.addBodyParameter("pwd", hl_edt_pass.getText().toString());
			params.addBodyParameter("mobile_code", hl_edt_captcha.getText().toString().trim());
			params.addBodyParameter("province", province);
			params.addBodyParameter("area", city);
			// The date field's text is sent as weddingdate, and an empty field sends an empty
			// string.
			params.addBodyParameter("weddingdate", ac_login_time_ed.getText().toString().trim());
			
			httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.REGISTER_URL, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.i("tag", "------注册失败--->>" + arg1);
					dialog.dismiss();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("tag", "------注册成功--->>" + arg0.result);
					dialog.dismiss();
					lb = GsonUtils.json2Bean(arg0.result,
							Captcha.class);
					if (lb != null) {
						Toast.makeText(HLRegisterActivity.this, lb.Content, Toast.LENGTH_LONG).show();
						
						// On success the trimmed number is saved under LocalConfig.U and passed to
						// CircleActivity as extra "na"; finish removes this screen from the back
						// stack.
						if(lb.success==1){//注册成功,则保存用户名
							SharedPreferencesUtils.saveString(HLRegisterActivity.this, LocalConfig.U, regist_mobile.getText().toString().trim());
							Intent intent = new Intent(HLRegisterActivity.this,
									CircleActivity.class);
						   	intent.putExtra("na", regist_mobile.getText().toString().trim());
						   	startActivity(intent);
							finish();
						}
					}
				}
			});
		}
	}
	/******************************************************************* 初始化第一个框************************/
	public void initSpinner1() {
		// Each spinner load opens its own DBManager connection and closes it at the end, and the
		// dbm and db fields are overwritten by every later load.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();

		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			String sql = "select * from province";
			// The code column is read by name, while the display name is read from column index 2
			// as GBK-encoded bytes.
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop stops on the last row without reading it, and the block after the loop
			// reads that final row. With an empty result the first getString throws, the empty
			// catch swallows it, and the spinner gets an empty list.
			while (!cursor.isLast()) {
				String pcode = cursor
						.getString(cursor.getColumnIndex("code"));
				byte[] bb = cursor.getBlob(2);
				String name = new String(bb, "gbk");
				TimemyListItem item = new TimemyListItem();
				item.setName(name);
				item.setPcode(pcode);
				list.add(item);
				cursor.moveToNext();
			}

			// 跳出循环后再次执行一次
			String pcode = cursor.getString(cursor
					.getColumnIndex("code"));
			byte[] bb = cursor.getBlob(2);
			String name = new String(bb, "gbk");
			TimemyListItem item = new TimemyListItem();
			item.setName(name);
			item.setPcode(pcode);
			list.add(item);
		} catch (Exception e) {
		}
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(this, list);
		province_spinner.setAdapter(adapter);
		// The listener is attached after the adapter, and selecting an item fills the next level.
		province_spinner
				.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}
	
	/**
	 * Reacts to a province choice: it stores the name for submission, reloads the city spinner,
	 * and shows or hides the district level depending on codeList.
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			strProvince = ((TimemyListItem) parent
					.getItemAtPosition(position)).getName();
			// Drops the name's final character before submission; a four-character name sends its
			// first three. An empty name would throw here.
			province = strProvince.substring(0, strProvince.length()-1);
			String pcode = ((TimemyListItem) parent
					.getItemAtPosition(position)).getPcode();
			initSpinner2(pcode);
			
			if (codeList.contains(pcode)) {
				initSpinner3(pcode);
				three_frame.setVisibility(View.VISIBLE);
			}else{
				three_frame.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}
	
	/****************************************** 初始化第二个框 ****************************************/
	public void initSpinner2(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();

		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			// Loads only the cities whose pcode matches the chosen province, storing each row's
			// own code in the item's pcode so the district query can use it.
			String sql = "select * from city where pcode=?";
			cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor
						.getString(cursor.getColumnIndex("code"));
				byte[] bb = cursor.getBlob(2);
				String name = new String(bb, "gbk");
				TimemyListItem item = new TimemyListItem();
				item.setName(name);
				item.setPcode(code);
				list.add(item);
				cursor.moveToNext();
			}

			// 跳出循环后再次执行一次
			String code = cursor
					.getString(cursor.getColumnIndex("code"));
			byte[] bb = cursor.getBlob(2);
			String name = new String(bb, "gbk");
			TimemyListItem item = new TimemyListItem();
			item.setName(name);
			item.setPcode(code);
			list.add(item);
		} catch (Exception e) {
		}
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(this, list);
		city_spinner.setAdapter(adapter);
		city_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * Reacts to a city choice by storing the trimmed name as the area value and reloading the
	 * district spinner for that city's code.
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			strCity = ((TimemyListItem) parent
					.getItemAtPosition(position)).getName();
			
			// Strips the final character in the same way as the province name.
			city = strCity.substring(0, strCity.length()-1);
			String pcode = ((TimemyListItem) parent
					.getItemAtPosition(position)).getPcode();
			// Runs for every province, including those whose district frame is hidden.
			initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	/******************************************************** 初始化第三级******************************/
	public void initSpinner3(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();

		List<TimemyListItem> list = new ArrayList<TimemyListItem>();
		Cursor cursor = null;
		try {
			// Same read pattern as the other two levels, filtered to districts of the given code.
			String sql = "select * from district where pcode=?";
			cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor
						.getString(cursor.getColumnIndex("code"));
				byte[] bb = cursor.getBlob(2);
				String name = new String(bb, "gbk");
				TimemyListItem item = new TimemyListItem();
				item.setName(name);
				item.setPcode(code);
				list.add(item);
				cursor.moveToNext();
			}

			// 跳出循环后再次执行一次
			String code = cursor
					.getString(cursor.getColumnIndex("code"));
			byte[] bb = cursor.getBlob(2);
			String name = new String(bb, "gbk");
			TimemyListItem item = new TimemyListItem();
			item.setName(name);
			item.setPcode(code);
			list.add(item);
		} catch (Exception e) {
		}
		if (cursor != null)
			cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(this, list);
		three_spin.setAdapter(adapter);
		three_spin.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	/**
	 * When the district spinner reports a selection, city is replaced by the district's full,
	 * untrimmed name, so that name is what registerUser sends as area.
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			city = ((TimemyListItem) parent.getItemAtPosition(position))
					.getName();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Sleeps one second before each msgKey1 message, so the button updates once per second. The
	 * loop ends once num is no longer above 0.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					// If num has gone negative, it sends what 0, which the handler's default
					// branch ignores, and resets num to 60; otherwise it sends the normal tick.
					if(num>=0){
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(0);
						num = 60;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (num > 0);
		}
	}
}
