/*
 * Shows a form for one gift-money record and adds, updates or removes it on a server. onCreate
 * reads a stored value into phone1, finds the views, wires the listeners and fills both spinners
 * from the fixed label arrays. Only then does it copy the launching Intent's extras into the form,
 * so the spinner adapters exist before setSelection runs. The id extra picks the mode: with no id
 * the save button posts a new record, with one it posts an update, and delete needs it. On a
 * reported success each request broadcasts a "gift" action with refush=1 and closes the screen.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class XMGiftAddActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private ImageView mGiftadd,activityOver;//保存
	private EditText mName,mPhone,mMoney,mRemark;
	private Intent intent;
	private Spinner mWhoseguest, mTypeguest;
	private Button mDelete;//移除
	
	/**
	 * Copied from the launching Intent in getItemData; id stays null when the Intent carries no id
	 * extra, and that null is what makes onClick choose insertGift.
	 */
	private String id,name,phone,money,remark;
	
	/**
	 * Labels shown by the two spinners; getItemData maps a received label to a position by this
	 * order, e.g. the second whose label selects position 1.
	 */
	private String [] whoseguest={"男方","女方","双方"};
	private String [] typeguest={"亲戚","朋友","同事","同学","其他"};
	
	/**
	 * Like whose below, overwritten by getItemData and only used there to pick a spinner position;
	 * requests read the spinners' current selection instead.
	 */
	private String type="";// 类别
	private String whose="";// 男方，女方，双方
	/**
	 * Filled in onCreate from SharedPreferences under LocalConfig.U, empty if nothing is stored,
	 * and appended to the add and update URLs.
	 */
	private String phone1="";//手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				   requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xm_main_giftadd);
		 	  phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		init();
		registerListener();
		spinnerAdaptation();
		// Must run after spinnerAdaptation, since setSelection on a spinner without an adapter has
		// no items to select.
		getItemData();
	}
	
	// 读取传入的礼金数据并显示
	public void  getItemData(){
		 intent = getIntent();
		 id=intent.getStringExtra("id");
		 name=intent.getStringExtra("name");
		 phone=intent.getStringExtra("phone");
		 money=intent.getStringExtra("money");
		 type=intent.getStringExtra("type");
		 whose=intent.getStringExtra("whose");
		 remark=intent.getStringExtra("remark");
		 
		 mName.setText(name);
		 mPhone.setText(phone);
		 mMoney.setText(money);
		 mRemark.setText(remark);
		 
		 // Spinner positions are set only when a whose extra is present; any whose value other
		 // than the first two labels falls to position 2, and any type other than the first four
		 // falls to position 4, the last label.
		 if(whose!=null){
			 if(whose.equals("男方")){
				 mWhoseguest.setSelection(0);
			 }else if(whose.equals("女方")){
				 mWhoseguest.setSelection(1);
			 }else {
				mWhoseguest.setSelection(2);
			}
			 
			 if(type.equals("亲戚")){
				 mTypeguest.setSelection(0);
			 }else if(type.equals("朋友")){
				 mTypeguest.setSelection(1);
				 }else if(type.equals("同事")){
					 mTypeguest.setSelection(2);
				 }else if(type.equals("同学")){
					 mTypeguest.setSelection(3);
				 }else{
					 mTypeguest.setSelection(4);
				 }
		 }
		 
		 
	}

	public void init() {
		mWhoseguest = (Spinner) findViewById(R.id.sp_gift_guest);
		mTypeguest = (Spinner) findViewById(R.id.sp_gift_type);
		mGiftadd = (ImageView) findViewById(R.id.img_gift_add);
		mName = (EditText) findViewById(R.id.edt_gift_name);
		mPhone = (EditText) findViewById(R.id.edt_gift_moblie);
		mMoney = (EditText) findViewById(R.id.edt_gift_money);
		mRemark = (EditText) findViewById(R.id.edt_gift_remark);
		mDelete = (Button) findViewById(R.id.but_delete);
		
		activityOver=(ImageView) findViewById(R.id.xm_gift_return);
		
	}

	public void registerListener() {
		mGiftadd.setOnClickListener(this);
		mWhoseguest.setOnItemSelectedListener(this);
		mTypeguest.setOnItemSelectedListener(this);
		activityOver.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_gift_return:
			finish();
			break;
		case R.id.img_gift_add:
			// A null id means a new record; any non-null id, even an empty one, goes to
			// updateGift.
			if(id==null){
				insertGift();// 添加礼金
			}else {
				updateGift(id);// 修改礼金单人资料
			}
		
			break;
		case R.id.but_delete:
			// isEmpty rejects both null and empty ids, so no delete request is sent without a real
			// id.
			if (!TextUtils.isEmpty(id)) {
				deleteGift(); // 移除单条数据
			} else {
				showToast("该数据你还没添加");
			}
			break;
		}

	}

	/**
	 * 添加礼金的方法
	 */
	// 保存礼金
	public void insertGift() {
		// A result of 0 from isNetworkAvailable is treated as offline and nothing is sent;
		// otherwise name and money must both be non-blank after trimming, while phone and remark
		// may be empty.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("网络繁忙，请检查网络");
		} else if(!TextUtils.isEmpty(mName.getText().toString().trim()) && !TextUtils.isEmpty(mMoney.getText().toString().trim())){
			// 添加进度条
			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mName.getText().toString());
			// Only the mobile value is trimmed here; name, money and remark are sent exactly as
			// typed.
			String mobile= mPhone.getText().toString().trim();
			params.addBodyParameter("mobile", mobile);
			Log.i("tag", "----------phone------------>>"+mobile);
			params.addBodyParameter("money", mMoney.getText().toString());
			params.addBodyParameter("whose", mWhoseguest.getSelectedItem().toString());
			params.addBodyParameter("type", mTypeguest.getSelectedItem().toString());
			params.addBodyParameter("remark", mRemark.getText().toString());
			// The callback runs after the request finishes, so every branch calls dismissDia first
			// to close the dialog opened by showDia.
			http.send(HttpRequest.HttpMethod.POST, DemoApi.addGift + phone1,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							dismissDia();
							showToast("网络繁忙，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "-------记礼金----------->>"+responseInfo.result);
							AddGiftBean lb = GsonUtils.json2Bean(responseInfo.result, AddGiftBean.class);
							// Status "1" shows the server's Content, broadcasts "gift" so
							// listeners can reload, and closes the form; "2" only shows Content
							// and keeps the form open; any other status just hides the dialog.
							if (lb.success.equals("1")) {
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
								intent = new Intent();
								intent.setAction("gift");
								intent.putExtra("refush", "1");
								sendBroadcast(intent);
								finish();
							} else if (lb.success.equals("2")) {
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
							}

						}
					});
		} else {
			showToast("姓名与金额不能为空");
		}
	}

	/**
	 * 修改礼金
	 * @param id
	 */
	public void updateGift(String id) {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("网络繁忙，请检查网络");
		} else if(!TextUtils.isEmpty(mName.getText().toString().trim()) && !TextUtils.isEmpty(mMoney.getText().toString().trim())) {
			// 添加进度条
			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", mName.getText().toString());
			params.addBodyParameter("mobile", mPhone.getText().toString());
			params.addBodyParameter("money", mMoney.getText().toString());
			params.addBodyParameter("whose", mWhoseguest.getSelectedItem().toString());
			params.addBodyParameter("type", mTypeguest.getSelectedItem().toString());
			params.addBodyParameter("remark", mRemark.getText().toString());
			// An update posts to the same addGift URL plus "&id=" and the id argument, with the
			// same body fields as an insert.
			http.send(HttpRequest.HttpMethod.POST,DemoApi.addGift+ phone1+"&id="+id, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(
								HttpException exception, String msg) {
							dismissDia();
							showToast("当前网络繁忙，请检查网络");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(
									responseInfo.result, LoginBean.class);
							// Update replies are parsed as LoginBean and use their own codes: "3"
							// broadcasts, finishes and then toasts, "4" only toasts Content.
							if (lb.success.equals("3")) {
								intent = new Intent();
								intent.setAction("gift");
								intent.putExtra("refush", "1");
								sendBroadcast(intent);
								finish();
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
							} else if (lb.success.equals("4")) {
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
							}

						}
					});
		} else {
			showToast("姓名与金额不能为空");
		}
	}

	// 删除礼金
	public void deleteGift() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			// The offline message here comes from a string resource rather than a literal.
			showToast(getString(R.string.notification_intenet_false));
		} else {
			// 添加进度条
			showDia();
			HttpUtils http = new HttpUtils();
			// Delete sends no body and does not include phone1; the record is named only by the id
			// appended to DemoApi.deleteGift.
			http.send(HttpRequest.HttpMethod.POST,DemoApi.deleteGift
					  + "&id="+id, new RequestCallBack<String>() {
						@Override
						public void onFailure(
								HttpException exception, String msg) {
							dismissDia();
							showToast("当前网络繁忙，请检查网络");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							dismissDia();
							LoginBean lb = GsonUtils.json2Bean(
									responseInfo.result, LoginBean.class);
							// "1" means removed and triggers the same broadcast and finish as a
							// successful add; "0" only shows Content.
							if (lb.success.equals("1")) {
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
								intent = new Intent();
								intent.setAction("gift");
								intent.putExtra("refush", "1");
								sendBroadcast(intent);
								finish();
							} else if (lb.success.equals("0")) {
								Toast.makeText(XMGiftAddActivity.this,lb.Content,Toast.LENGTH_LONG).show();
							}

						}
					});
		}
	}

	/**
	 * Both spinners list the fixed arrays, so positions 0 to 2 and 0 to 4 line up with the indexes
	 * getItemData selects.
	 */
	public void spinnerAdaptation() {
		// *************** 性质/选择男方女士双方**********************//
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, whoseguest); // 创建一个数组适配器
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line); // 设置下拉列表的风格
		mWhoseguest.setAdapter(adapter); // 将适配器添加到下拉列表上
		// 类别选择
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, typeguest); // 创建一个数组适配器
		adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line); // 设置下拉列表的风格
		mTypeguest.setAdapter(adapter1); // 将适配器添加到下拉列表上

	}

	/**
	 * Left empty because the chosen labels are read with getSelectedItem when a request is built,
	 * not tracked on selection.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
