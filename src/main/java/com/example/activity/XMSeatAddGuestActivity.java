/*
 * Form for adding, editing or deleting a guest, with a guest-type spinner and a table spinner.
 * onCreate reads the stored user, fills the spinners, then copies guest fields from the launching
 * Intent. The delete button and the current-table row appear only when a "tid" extra arrived. The
 * add button inserts when no guest id was passed and updates otherwise, both posting the form to
 * the same URL; delete posts the id in the query string. Each response is parsed into a LoginBean
 * whose Content is shown, and a matching success code closes the screen; after an update or delete
 * it also broadcasts "guest" with refush=1.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;

import java.util.ArrayList;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint("ShowToast")
public class XMSeatAddGuestActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private EditText mEdtname, mEdtmobile, mEdtcount, mEdtreamrk;
	private ImageView mImgReturn;
	private Spinner mSpwhose, mSpseat;
	private TextView mTxtNumber;
	private ImageView mImgAdd;
	private Button mButDelete;
	private LinearLayout mLTnumber;
	/**
	 * Index 0 is the placeholder; positions 1 to 3 are the values getData matches when
	 * preselecting.
	 */
	private String[] whoseguest = { "来宾类型","男方", "女方", "双方" };
	/**
	 * Fallback table entries, used when the caller passes an empty label list.
	 */
	private String[] table = { "请选择桌位" };
	private ArrayAdapter<String> adapter1;
	private String phone1;
	/**
	 * Empty until getData replaces it with the "id" extra, which is null when absent; both empty
	 * and null lead onClick to insert.
	 */
	private String guest_id = "";
	/**
	 * Table number of the guest being edited, taken from the "tid" extra; null when adding.
	 */
	private String tid;
	private Intent intent;
	/* 混合数据 */
	private MyApplication app;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_seat_addguest);
		phone1 = SharedPreferencesUtils.getString(XMSeatAddGuestActivity.this, LocalConfig.U, "");
		app = (MyApplication) getApplication();
		init();
		// The spinners get their adapters before getData, whose setSelection calls need them.
		getSpData();
		getData();
		// Must follow getData, which sets tid.
		if (tid != null) {
			mButDelete.setVisibility(View.VISIBLE);
			mLTnumber.setVisibility(View.VISIBLE);
		} else {
			mButDelete.setVisibility(View.GONE);
			mLTnumber.setVisibility(View.GONE);
		}
	}

	public void init() {
		mEdtname = (EditText) findViewById(R.id.xm_guest_name);
		mEdtmobile = (EditText) findViewById(R.id.xm_guest_phone1);
		mEdtcount = (EditText) findViewById(R.id.xm_guest_count);
		mEdtreamrk = (EditText) findViewById(R.id.xm_guest_reamrk);
		mSpwhose = (Spinner) findViewById(R.id.xm_guest_whoseguest);
		mSpseat = (Spinner) findViewById(R.id.xm_guest_whoseseat);
		mImgReturn = (ImageView) findViewById(R.id.xm_return);
		mImgAdd = (ImageView) findViewById(R.id.img_guest_add);
		mButDelete = (Button) findViewById(R.id.xm_guest_delete);
		mEdtcount = (EditText) findViewById(R.id.xm_guest_count);
		mEdtreamrk = (EditText) findViewById(R.id.xm_guest_reamrk);
		mLTnumber = (LinearLayout) findViewById(R.id.xm_tnumber);
		mTxtNumber = (TextView) findViewById(R.id.xm_guest_tnumber);
		mImgReturn.setOnClickListener(this);
		mImgAdd.setOnClickListener(this);
		mButDelete.setOnClickListener(this);
		mSpseat.setOnItemSelectedListener(this);
	}

	public void getData() {
		intent = getIntent();
		tid = intent.getStringExtra("tid");
		guest_id = intent.getStringExtra("id");
		intent.getStringExtra("phone");
		String whose = intent.getStringExtra("whose");
		// Any other or missing value leaves the spinner on its placeholder at index 0.
		if (whose != null) {
			if (whose.equals("男方")) {
				mSpwhose.setSelection(1);
			} else if (whose.equals("女方")) {
				mSpwhose.setSelection(2);
			} else if (whose.equals("双方")) {
				mSpwhose.setSelection(3);
			}
		}
		mEdtname.setText(intent.getStringExtra("tname"));
		mEdtmobile.setText(intent.getStringExtra("mobile"));
		mEdtcount.setText(intent.getStringExtra("dinner_number"));
		mEdtreamrk.setText(intent.getStringExtra("tremark"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;
		case R.id.img_guest_add:
			// TextUtils.isEmpty is true for both null and "", so either one means there is no
			// existing guest.
			if (TextUtils.isEmpty(guest_id)) {
				insertData();
			} else {
				updateGuest();
			}
			break;
		case R.id.xm_guest_delete:
			deleteGuest();
			break;
		}
	}

	public void insertData() {
		// Rejects only when both name and mobile are empty; either one alone is accepted.
		if (mEdtname.getText().toString().equals("") && mEdtmobile.getText().toString().equals("")) {
			Toast.makeText(XMSeatAddGuestActivity.this, "名字与电话号码不能为空", Toast.LENGTH_LONG).show();
		} else {
			showDia();
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mEdtname.getText().toString());
			params.addBodyParameter("mobile", mEdtmobile.getText().toString());
			params.addBodyParameter("dinner_number", mEdtcount.getText().toString());
			params.addBodyParameter("remark", mEdtreamrk.getText().toString());
			String whoseguest = mSpwhose.getSelectedItem().toString();
			// Without a chosen type, an insert sends "男方".
			if (whoseguest.equals("来宾类型")) {
				params.addBodyParameter("whose", "男方");
			} else {
				params.addBodyParameter("whose", whoseguest);
			}
			String t_id = mSpseat.getSelectedItem().toString();
			if (t_id.equals("请选择桌位")) {
				params.addBodyParameter("t_id", "0");
			} else {
				// Strips the two-character "号桌" suffix from the label, so "12号桌" becomes "12"; the
				// placeholder sends "0" instead.
				params.addBodyParameter("t_id", t_id.substring(0, t_id.length() - 2));
			}
			utils.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_GUEST + phone1, params, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
					showToast("访问服务器失败");
				}

				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDia();
					LoginBean lb = GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
					showToast(lb.Content);
					// Only success code "1" closes the form; any other code leaves it open after
					// the message.
					if (lb.success.equals("1")) {
						finish();
					}
				}
			});
		}
	}

	public void updateGuest() {
		if (mEdtname.getText().toString().equals("") && mEdtmobile.getText().toString().equals("")) {
			Toast.makeText(XMSeatAddGuestActivity.this, "名字与电话号码不能为空", Toast.LENGTH_LONG).show();
		} else {
			showDia();
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mEdtname.getText().toString());
			params.addBodyParameter("mobile", mEdtmobile.getText().toString());
			params.addBodyParameter("dinner_number", mEdtcount.getText().toString());
			params.addBodyParameter("remark", mEdtreamrk.getText().toString());
			String whoseguest = mSpwhose.getSelectedItem().toString();
			if (whoseguest.equals("来宾类型")) {
				// Unlike insert, an update without a chosen type sends an empty value.
				params.addBodyParameter("whose", "");
			} else {
				params.addBodyParameter("whose", whoseguest);
			}
			String t_id = mSpseat.getSelectedItem().toString();
			if (t_id.equals("请选择桌位")) {
				params.addBodyParameter("t_id", "0");
			} else {
				params.addBodyParameter("t_id", t_id.substring(0, t_id.length() - 2));
			}
			// Posted to the same INSERT_GUEST URL as an insert; this id field is the only extra
			// form value.
			params.addBodyParameter("id", guest_id);
			utils.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_GUEST + phone1, params, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
					showToast("2131230833");
				}

				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDia();
					Log.i("tag", "---------修改来宾信息------>>" + responseInfo.result);
					LoginBean lb = GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
					Toast.makeText(XMSeatAddGuestActivity.this, lb.Content, Toast.LENGTH_LONG).show();
					// An update counts as successful only on code "3", while insert and delete
					// check for "1".
					if (lb.success.equals("3")) {
						intent = new Intent();
						// Announces the change with action "guest" and refush "1" before closing,
						// so a receiver registered for that action can reload.
						intent.setAction("guest");
						intent.putExtra("refush", "1");
						sendBroadcast(intent);
						finish();
					}
				}
			});
		}
	}

	public void deleteGuest() {
		HttpUtils utils = new HttpUtils();
		showDia();
		// The guest id goes into the query string after the user value; no form fields are sent
		// and no confirmation is asked.
		utils.send(HttpRequest.HttpMethod.POST, DemoApi.DELETE_GUEST + phone1 + "&id=" + guest_id, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("2131230833");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				LoginBean lb = GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
				Toast.makeText(XMSeatAddGuestActivity.this, lb.Content, Toast.LENGTH_LONG).show();
				if (lb.success.equals("1")) {
					intent = new Intent();
					intent.setAction("guest");
					intent.putExtra("refush", "1");
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	public void getSpData() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(XMSeatAddGuestActivity.this, android.R.layout.simple_list_item_1, whoseguest);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpwhose.setAdapter(adapter);
		// The label source is the "t_number" extra when it is non-empty, the placeholder table
		// when it is empty, and app.list when the extra is absent.
		ArrayList<String> list = getIntent().getStringArrayListExtra("t_number");
		if (list == null) {
			adapter1 = new ArrayAdapter<String>(XMSeatAddGuestActivity.this, android.R.layout.simple_list_item_1, app.list);
			adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		} else {
			if (list.size() > 0) {
				adapter1 = new ArrayAdapter<String>(XMSeatAddGuestActivity.this, android.R.layout.simple_list_item_1, list);
				adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			} else {
				adapter1 = new ArrayAdapter<String>(XMSeatAddGuestActivity.this, android.R.layout.simple_list_item_1, table);
				adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
		}

		mSpseat.setAdapter(adapter1);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skipped when no "id" extra was passed, since getData then leaves guest_id null.
		if (guest_id != null) {
			// Looks the label up in app.list by spinner position, so app.list must hold the same
			// entries in the same order as the spinner. A placeholder selection, including the
			// first one a Spinner reports after its adapter is set, shows the table from tid
			// instead; for example, tid "5" gives "5号桌".
			if (app.list.get(position).equals("请选择桌位")) {
				if (!TextUtils.isEmpty(tid)) {
					mTxtNumber.setText(tid + "号桌");
				}
			} else {
				mTxtNumber.setText(app.list.get(position));
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
}
