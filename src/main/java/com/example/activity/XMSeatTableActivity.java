/*
 * Edits one dining table's details and the guests seated at it. onCreate reads the stored user
 * phone, binds the views and two guest lists, then reads the launch Intent; when that Intent
 * carries a table id, the form is filled and the guest list is fetched from the server. Fetched
 * guests are split into two groups: those whose t_id equals this table's t_number, and unseated
 * ones whose t_id is "0" or "-1". Each group backs its own adapter. Both adapters also receive the
 * handler, whose messages resend a guest with a new table id. A "guest" broadcast triggers a
 * refetch, while creating, saving or deleting the table broadcasts "addseat" and closes the
 * screen.
 */
package com.example.activity;

import adapter.XMGuestAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;
import entity.SeatGuestEntity;

import java.util.ArrayList;
import java.util.List;

import parser.GuestParser;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class XMSeatTableActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// id is set only when the Intent carries a non-empty "id", so an empty id means create mode;
	// t_number is the table number taken from that Intent and is used both to match guests and as
	// the table key in update and delete requests.
	private String id, number, name, galleryful, remark, t_number;
	private Button mTdelete;
	private EditText mEdtnum;
	private EditText mTname, mTgalleryful, mTremark;
	private ListView mLstGuest, mLstGuest1;

	private ImageView mIadd, mIreturn;
	private Intent intent;
	// Appended to every request URL below; defaults to "" when nothing is stored under
	// LocalConfig.U.
	private String phone1;
	// mGlis is replaced by each parse result, while myList and otherList are the very instances
	// held by the adapters, so they are cleared and refilled in place rather than reassigned.
	private List<SeatGuestEntity> mGlis = new ArrayList<SeatGuestEntity>();
	private List<SeatGuestEntity> myList = new ArrayList<SeatGuestEntity>();
	private List<SeatGuestEntity> otherList = new ArrayList<SeatGuestEntity>();
	private XMGuestAdapter adapter, adapter1;
	List<SeatGuestEntity> lists = new ArrayList<SeatGuestEntity>();

	private TextView phone, tname, mobile, whose, dinner_number, tremark,
			tt_id, guest_id;
	private String t_id;

	private MyBroadcastReciver myBroadcastReciver;

	// arg1 1 resends the guest with table id "0", taking it off this table, and arg1 2 resends it
	// with this table's t_number, seating it here; any other arg1 is only logged. The guest fields
	// are read from the message Bundle by key.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			Log.i("tag", "-------------msg.arg1------------------>>"
					+ msg.arg1);
			if (msg.arg1 == 1) {
				updateGuest(bundle.getString("name"),
						bundle.getString("mobile"),
						bundle.getString("dinner_number"),
						bundle.getString("whose"), bundle.getString("id"), "0",
						bundle.getString("remark"));
			} else if (msg.arg1 == 2) {
				updateGuest(bundle.getString("name"),
						bundle.getString("mobile"),
						bundle.getString("dinner_number"),
						bundle.getString("whose"), bundle.getString("id"),
						t_number, bundle.getString("remark"));
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_seat_table);
		phone1 = SharedPreferencesUtils.getString(XMSeatTableActivity.this,
				LocalConfig.U, "");
		// init must run before getData, because getData writes into the EditTexts and getGuestData
		// notifies the adapters that init creates.
		init();
		registerListener();
		getData();
		// Delete is offered only when an existing table was loaded, i.e. getData found an id.
		if (TextUtils.isEmpty(id))
			mTdelete.setVisibility(View.GONE);
		else
			mTdelete.setVisibility(View.VISIBLE);

	}

	/**
	 * 获取宾客列表
	 */

	public void getGuestData() {
		showDia();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.SELETE_GUEST + phone1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						showToast("2131230833");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						// The lists are cleared before the null check, so a null parse result
						// leaves both lists empty; both adapters are notified either way.
						mGlis = GuestParser.lieBiao(responseInfo.result);
						myList.clear();
						otherList.clear();

						if (mGlis != null) {

							for (int i = 0; i < mGlis.size(); i++) {
								SeatGuestEntity sge = mGlis.get(i);
								t_id = sge.t_id;

								// Example with t_number "5": a guest with t_id "5" goes to myList,
								// one with "0" or "-1" goes to otherList, and one with "3" is
								// shown in neither list.
								if (t_number.equals(t_id)) {
									myList.add(sge);
								} else if (t_id.equals("0")
										|| t_id.equals("-1")) {
									otherList.add(sge);
								}

							}
						} else {
							showToast("暂无数据");
						}
						adapter.notifyDataSetChanged();
						adapter1.notifyDataSetChanged();

					}
				});

	}

	/**
	 * 获取数据
	 */

	public void getData() {
		intent = getIntent();
		// Read in both modes and sent as "number" when a table is inserted or updated.
		number = intent.getStringExtra("number");

		// Without an id the form stays blank and no guest fetch happens, which is the create-table
		// path.
		if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			galleryful = intent.getStringExtra("galleryful");
			remark = intent.getStringExtra("remark");
			t_number = intent.getStringExtra("t_number");

			mTname.setText(name);
			mTgalleryful.setText(galleryful);
			mTremark.setText(remark);
			mEdtnum.setText(t_number);
			getGuestData();
		}

	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mTdelete = (Button) findViewById(R.id.xm_table_delete);
		mTname = (EditText) findViewById(R.id.xm_seat_tablename);
		mTgalleryful = (EditText) findViewById(R.id.xm_seat_tablecount);
		mTremark = (EditText) findViewById(R.id.xm_seat_tableremark);
		mIadd = (ImageView) findViewById(R.id.img_seat_sure);
		mIreturn = (ImageView) findViewById(R.id.xm_return);
		mEdtnum = (EditText) findViewById(R.id.xm_seat_tablenum);
		mLstGuest = (ListView) findViewById(R.id.xm_seat_guest);
		mLstGuest1 = (ListView) findViewById(R.id.xm_seat_guest1);

		// adapter
		adapter = new XMGuestAdapter(this, myList, "my", handler);
		mLstGuest.setAdapter(adapter);
		adapter1 = new XMGuestAdapter(this, otherList, "other", handler);
		mLstGuest1.setAdapter(adapter1);
	}

	/**
	 * 注册监听器
	 */
	public void registerListener() {
		mTdelete.setOnClickListener(this);
		mIadd.setOnClickListener(this);
		mIreturn.setOnClickListener(this);
		mLstGuest.setOnItemClickListener(this);
		mLstGuest1.setOnItemClickListener(this);
		mIreturn.setOnClickListener(this);

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("guest");
		myBroadcastReciver = new MyBroadcastReciver();
		// Registered here and unregistered in onDestroy, so it lives for the whole activity.
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;

		case R.id.img_seat_sure:
			// The same confirm button creates a table in create mode and updates it when an id was
			// loaded.
			if (TextUtils.isEmpty(id)) {
				insertTable();
			} else {
				updateTable();
			}
			break;

		case R.id.xm_table_delete:
			deleteTable();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {

		// Looks up the views inside the tapped row, so both lists need rows with these ids;
		// intentData then reads their text.
		phone = (TextView) v.findViewById(R.id.xm_guest_phone);
		tname = (TextView) v.findViewById(R.id.xm_guest_name);
		mobile = (TextView) v.findViewById(R.id.xm_guest_mobile);
		whose = (TextView) v.findViewById(R.id.xm_guest_whose);
		dinner_number = (TextView) v.findViewById(R.id.xm_guest_dinner);
		tremark = (TextView) v.findViewById(R.id.xm_guest_remark);
		tt_id = (TextView) v.findViewById(R.id.xm_guest_tid);
		guest_id = (TextView) v.findViewById(R.id.xm_guest_id);

		intentData();
	}

	/**
	 * 传递数据
	 */
	public void intentData() {
		// Forwards the tapped row's displayed text to XMSeatAddGuestActivity under these extra
		// keys.
		intent = new Intent(XMSeatTableActivity.this,
				XMSeatAddGuestActivity.class);
		intent.putExtra("tid", tt_id.getText().toString());
		intent.putExtra("id", guest_id.getText().toString());
		intent.putExtra("phone", phone.getText().toString());
		intent.putExtra("tname", tname.getText().toString());
		intent.putExtra("mobile", mobile.getText().toString());
		intent.putExtra("whose", whose.getText().toString());
		intent.putExtra("dinner_number", dinner_number.getText().toString());
		intent.putExtra("tremark", tremark.getText().toString());

		startActivity(intent);
	}

	/*
	 * 更新宾客信息
	 */
	public void updateGuest(String name, String mobile, String dinner_number,
			String whose, String guestId, String tableId, String remark) {
		// Rejected only when both name and mobile are empty; either one alone is accepted.
		if (name.equals("") && mobile.equals("")) {
			Toast.makeText(this, "名字与电话号码不能为空", Toast.LENGTH_LONG).show();
		} else {

			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", name);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("dinner_number", dinner_number);
			params.addBodyParameter("whose", whose);
			// t_id is left out when tableId is empty; the handler always passes either "0" or
			// t_number.
			if (!TextUtils.isEmpty(tableId))
				params.addBodyParameter("t_id", tableId);
			Log.i("tag", "------------tableId--------->>" + tableId);
			params.addBodyParameter("remark", remark);
			params.addBodyParameter("id", guestId);
			// The guest's id is sent together with its fields to the INSERT_GUEST URL for this
			// user.
			http.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_GUEST + phone1, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("2131230833");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
									LoginBean.class);
							Log.i("tag", "------------删除----------->>"
									+ responseInfo.result);
							// Only success "3" triggers a refetch of the guest lists; any other
							// code just shows the server's Content text.
							if (lb.success.equals("3")) {
								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();
								getGuestData();
							} else {

								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();
							}
						}
					});
		}

	}

	/**
	 * 添加餐桌
	 */
	public void insertTable() {
		String nun = mEdtnum.getText().toString();
		// Name and table number are both required, and a number that parses to 0 is refused, so
		// "0" and "00" both fail.
		if (mTname.getText().toString().equals("")
				|| TextUtils.isEmpty(nun)) {
			Toast.makeText(this, "桌号与名称不能为空", Toast.LENGTH_LONG).show();
		} else if(Integer.parseInt(nun)==0){
			showToast("桌位号不可为0");
		}else {
			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mTname.getText().toString());
			params.addBodyParameter("galleryful", mTgalleryful.getText()
					.toString());
			params.addBodyParameter("comment", mTremark.getText().toString());
			params.addBodyParameter("t_number", mEdtnum.getText().toString());
			params.addBodyParameter("number", number);

			http.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_TABLE + phone1, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("2131230833");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
									LoginBean.class);
							// Only success "1" closes the screen; any other code dismisses the
							// dialog and leaves the form open with no message.
							if (lb.success.equals("1")) {
								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();
								// The "addseat" broadcast with refush "1" lets a listening screen
								// reload its tables before this one finishes.
								intent = new Intent();
								intent.setAction("addseat");
								intent.putExtra("refush", "1");
								sendBroadcast(intent);
								finish();

							}
						}
					});
		}
	}

	/**
	 * 修改餐桌信息
	 */

	public void updateTable() {
		if (mTname.getText().toString().equals("")
				|| mEdtnum.getText().toString().equals("")
				|| mEdtnum.getText().toString().equals("")) {
			showToast("桌号与名称不能为空");
		} else {
			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mTname.getText().toString());
			params.addBodyParameter("galleryful", mTgalleryful.getText()
					.toString());
			params.addBodyParameter("comment", mTremark.getText().toString());
			params.addBodyParameter("t_number", mEdtnum.getText().toString());
			// t_id carries the table number this screen was opened with, while t_number carries
			// the edited field, so both the old and the new number are sent.
			params.addBodyParameter("t_id", t_number);
			params.addBodyParameter("number", number);
			params.addBodyParameter("id", id);
			http.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_TABLE + phone1, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("2131230833");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
									LoginBean.class);
							// "3" is success and closes the screen; "4" and "7" only show the
							// server message and keep the form open.
							if (lb.success.equals("3")) {
								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();
								intent = new Intent();
								intent.setAction("addseat");
								intent.putExtra("refush", "1");
								sendBroadcast(intent);
								finish();
							} else if (lb.success.equals("4")) {
								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();

							} else if (lb.success.equals("7")) {
								Toast.makeText(XMSeatTableActivity.this,
										lb.Content, Toast.LENGTH_LONG).show();
							}
						}
					});

		}
	}

	/**
	 * 删除餐桌
	 */
	public void deleteTable() {
		showDia();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Keyed by the t_number from the Intent, not by the possibly edited number field.
		params.addBodyParameter("t_number", t_number);
		http.send(HttpRequest.HttpMethod.POST, DemoApi.DELETE_TABLE + phone1, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						showToast("2131230833");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
								LoginBean.class);
						// Either "1" or "3" counts as a successful delete.
						if (lb.success.equals("1") || lb.success.equals("3")) {
							Toast.makeText(XMSeatTableActivity.this,
									lb.Content, Toast.LENGTH_LONG).show();
							intent = new Intent();
							intent.setAction("addseat");
							intent.putExtra("refush", "1");
							sendBroadcast(intent);
							finish();
						} else {
							Toast.makeText(XMSeatTableActivity.this, "删除失败",
									Toast.LENGTH_LONG).show();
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
	 * 广播接受器
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refetches both guest lists when another screen broadcasts "guest".
			if (intent.getAction().equals("guest")) {
				getGuestData();
			}
		}
	}
}
