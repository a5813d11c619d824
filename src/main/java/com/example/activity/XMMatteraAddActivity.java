/*
 * Adds, edits or deletes a single matter item. A non-empty "id" extra puts the screen in edit
 * mode: the fields are prefilled from the serializable "c" entity and the delete button stays
 * visible. Otherwise delete is hidden and save posts a new item. Add, update and delete all POST
 * to DemoApi URLs built with the stored phone. When the server's success code is one that method
 * accepts, send() broadcasts the "matter" action and closes the screen. A date picker dialog fills
 * the event date and remind fields, and it refuses event dates later than the wedding time.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.AddBean;
import entity.MattersEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/**
 * 事项
 */
public class XMMatteraAddActivity extends MyBaseActivity implements
		View.OnClickListener {
	private ImageView xm_matter_add, img_return,xm_time_state_img;
	private Button xm_matter_delete;
	private Intent intent;
	private EditText xm_edt_title, mRemark;
	private TextView xm_edt_date, xm_edt_time;
	private String id;
	/**
	 * This comes from the entity and is used in two places: it picks the parameter name for
	 * updates ("1" gives mid, anything else gives id), and it is sent as-is in the delete query.
	 */
	private String status;
	private WheelMain wheelMain;
	/**
	 * The toggle value is "1" (icon_open) or "0" (icon_close); new items start at "1".
	 */
	private String state = "1";
	private String phone1;
	/**
	 * A long parsed from MyApplication.widdingtime; it is the upper bound for the event date
	 * picked in the dialog.
	 */
	private long weddingTime;
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_addmatter);
		init();
	}

	public void init() {
		// This is parsed once in init, so a later change to MyApplication.widdingtime does not
		// reach this screen.
		weddingTime = CommonUtil.getLongFromString(MyApplication.widdingtime);
		xm_edt_time = (TextView) findViewById(R.id.xm_edt_time);
		xm_edt_date = (TextView) findViewById(R.id.xm_edt_date);
		img_return = (ImageView) findViewById(R.id.xm_return);
		xm_time_state_img = (ImageView) findViewById(R.id.xm_time_state_img);
		xm_matter_add = (ImageView) findViewById(R.id.xm_matter_add);
		mRemark = (EditText) findViewById(R.id.xm_edt_reamark);
		xm_matter_delete = (Button) findViewById(R.id.xm_matter_delete);
		xm_edt_title = (EditText) findViewById(R.id.xm_edt_title);
		phone1 = SharedPreferencesUtils.getString(this,
				LocalConfig.U, "");
		registerListener();
		// 获取传值
		getData();
	}

	public void registerListener() {
		xm_edt_time.setOnClickListener(this);
		xm_edt_date.setOnClickListener(this);
		img_return.setOnClickListener(this);
		xm_matter_add.setOnClickListener(this);
		xm_matter_delete.setOnClickListener(this);
		xm_time_state_img.setOnClickListener(this);
	}

	public void getData() {
		id = getIntent().getStringExtra("id");
		// A missing or empty id means add mode.
		if (!TextUtils.isEmpty(id)) {
			MattersEntity entity = (MattersEntity) getIntent()
					.getSerializableExtra("c");
			if (entity != null) {
				state = entity.state;
				// equals is called on entity.state, so the entity must carry a non-null state
				// here.
				if(state.equals("1")){
					xm_time_state_img.setBackgroundResource(R.drawable.icon_open);
				}else {
					xm_time_state_img.setBackgroundResource(R.drawable.icon_close);
				}
				status = entity.status;
				xm_edt_title.setText(entity.name);
				xm_edt_date.setText(entity.event_time);
				xm_edt_time.setText(entity.remind_time);
				mRemark.setText(entity.comment);
			} else {
				// When id is set but no entity arrives, the fields stay blank.
				showToast("------传值为空--->>");
			}
		} else {
			// INVISIBLE hides the button but keeps its layout space.
			xm_matter_delete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.xm_return:// 返回按钮
			finish();
			break;
		case R.id.xm_matter_add:// 添加按钮
			// this.id is needed because the local id holds the clicked view's id.
			if (TextUtils.isEmpty(this.id)) {
				addData();
			} else {
				// For example, status "1" posts the item id under "mid", and status "2" posts it
				// under "id".
				if (status.equals("1")) {
					updateData("mid");
				} else {
					updateData("id");
				}
			}
			break;
		case R.id.xm_edt_date:
			// type tells the picker which field to read and write: 0 for the event date, 1 for the
			// remind time.
			type = 0;
			showDateTimePicker();
			break;
		case R.id.xm_edt_time:
			type = 1;
			showDateTimePicker();
			break;
		case R.id.xm_time_state_img:
			// Any state other than "0" flips to "0", so unexpected values end up closed.
			if (state.equals("0")) {
				state = "1";
				xm_time_state_img.setBackgroundResource(R.drawable.icon_open);
			} else {
				state = "0";
				xm_time_state_img.setBackgroundResource(R.drawable.icon_close);
			}
			break;
		case R.id.xm_matter_delete:
			deleteData();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除事项
	 */
	public void deleteData() {
		showDia();
		HttpUtils utils = new HttpUtils();
		// Delete sends every identifier in the query string and no body parameters.
		String path = DemoApi.DELETE_MATTER+phone1+"&id="+id+"&status="+status;
		Log.i("tag", "----------删除事项-------->>"+path);
		utils.send(HttpRequest.HttpMethod.POST, path, null,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDia();
				showToast("连接服务器失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				AddBean lb = GsonUtils.json2Bean(responseInfo.result, AddBean.class);
				Log.i("tag", "--------删除----->>"+responseInfo.result);
				if (lb != null) {// 显示提示信息
					showToast(lb.content);
					// Codes "3" and "1" both count as done; any other code only shows the server's
					// content text.
					if (lb.success.equals("3") || lb.success.equals("1")) {
						send();
					}
				}
			}

		});
	}

	/**
	 * 添加事项
	 */
	public void addData() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Add trims its inputs, while updateData sends the raw text.
		String title = xm_edt_title.getText().toString().trim();
		String eventTime = xm_edt_date.getText().toString().trim();
		String remindTime = xm_edt_time.getText().toString().trim();
		// The name and event date are required; the remind time may be empty.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(eventTime)) {
			params.addBodyParameter("state", state);
			params.addBodyParameter("marriage_time", MyApplication.widdingtime);
			params.addBodyParameter("name", title);
			params.addBodyParameter("event_time", eventTime);
			params.addBodyParameter("remind_time", remindTime);
			// Both add and update always send status "2", whatever the stored status is.
			params.addBodyParameter("status", "2");
			params.addBodyParameter("comment", mRemark.getText().toString());
			String path = DemoApi.INSERT_MATTER + phone1;
			showDia();
			utils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("当前网络繁忙，请检查网络。。。");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "-------------添加成功-------------->>"+responseInfo.result);
							AddBean lb = GsonUtils.json2Bean(responseInfo.result, AddBean.class);
							if (lb != null) {
								showToast(lb.content);
								// Add accepts only code "1"; update accepts a wider set.
								if(lb.success.equals("1")){
									send();
								}
							}
						}

					});
		} else {
			showToast("事项名称和完成时间不能为空");
		}

	}

	/**
	 * 广播发送
	 */
	private void send() {
		// The broadcast goes out before finish, so any receiver for "matter" can refresh while
		// this screen closes.
		intent = new Intent();
		intent.setAction("matter");
		intent.putExtra("refushmatter", "1");
		sendBroadcast(intent);
		finish();
	}


	/**
	 * 修改事项
	 * 
	 * @param typeid 提交 id 所用的参数名（mid 或 id）
	 */
	public void updateData(String typeid) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String title = xm_edt_title.getText().toString();
		String eventTime = xm_edt_date.getText().toString();
		String remindTime = xm_edt_time.getText().toString();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(eventTime)) {
			params.addBodyParameter("name", title);
			params.addBodyParameter("event_time", eventTime);
			params.addBodyParameter("remind_time", remindTime);
			params.addBodyParameter("marriage_time", MyApplication.widdingtime);
			params.addBodyParameter("status", "2");
			params.addBodyParameter(typeid, id);
			params.addBodyParameter("state", state);
			params.addBodyParameter("comment", mRemark.getText().toString());
			showDia();
			// Update posts to the same URL as addData; the request differs by the extra id or mid
			// parameter.
			utils.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_MATTER+phone1, params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("当前网络繁忙，请检查网络。。。");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "------修改事项-------->>"
									+ responseInfo.result);
							AddBean lb = GsonUtils.json2Bean(responseInfo.result,
									AddBean.class);
							if (lb != null) {// 显示提示信息
								showToast(lb.content);
								// Success codes "1", "4", "5", "7" and "8" close the screen; any
								// other code leaves it open with the toast.
								if (lb.success.equals("1")
										|| lb.success.equals("4")
										|| lb.success.equals("5")
										|| lb.success.equals("7")
										|| lb.success.equals("8")) {
									send();
								}
							}
						}

					});
		} else {
			showToast("事项名称和完成时间不能为空");
		}
	}

	private int type = 0;
	/**
	 * This calendar is shared across picker openings; it keeps the last parsed date, and creatDate
	 * reads it.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/*------- time-picker start --------*/
	private void showDateTimePicker() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// hasTime is only ever false in this class, so the wheels show date columns only.
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = "";
		if (type == 0) {
			String ss = xm_edt_date.getText().toString().trim();
			// An empty field falls back to creatDate. That result is not zero-padded, for example
			// year-3-5, and it still parses with this pattern.
			if (ss.length() < 1) {
				ss = creatDate();
			}
			time = ss;
		} else {
			String s = xm_edt_time.getText().toString().trim();
			if (s.length() < 1) {
				s = creatDate();
			}
			time = s;
		}
		// Only a string that passes this check updates mCalendar; otherwise the values from the
		// previous opening are used.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				mCalendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to WheelMain unchanged.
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
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						if (type == 0) {
							// The picked event date is compared as a long with weddingTime. A
							// later date is refused and the field is left unchanged, an equal date
							// is accepted, and the remind field has no such check.
							long now = CommonUtil.getLongFromString(wheelMain.getTime());
							if (now > weddingTime) {
								showToast("事项时间不能晚于结婚时间");
							} else {
								xm_edt_date.setText(wheelMain.getTime());
							}
						} else {
							xm_edt_time.setText(wheelMain.getTime());
						}
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
				}).show();
	}

	/*------- time-picker end --------*/
	private String creatDate() {
		StringBuilder sb = new StringBuilder();
		// MONTH is zero-based, so 1 is added; index 2 is written as "3".
		sb.append(mCalendar.get(Calendar.YEAR)).append("-")
				.append((mCalendar.get(Calendar.MONTH) + 1))
				.append("-")
				.append(mCalendar.get(Calendar.DAY_OF_MONTH));
		return sb.toString();
	}

	private boolean hasTime = false;
}
