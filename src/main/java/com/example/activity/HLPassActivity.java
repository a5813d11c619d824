/*
 * Password-reset screen where the user enters a mobile number, requests an SMS code, then submits
 * the code with a new password typed twice. onClick routes button taps: the code button calls
 * dogetNum unless flag is set, and the confirm button calls doReset; both check the network and
 * inputs, then POST with xUtils and parse the reply into Captcha. A code reply with code "2"
 * resets num to 60 and starts TimeThread, which sends mHandler a message each second. mHandler
 * shows the countdown on the button and clears flag at zero, re-enabling requests.
 */
package com.example.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import entity.Captcha;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;

/**
 * @Description 找回密码界面
 */
public class HLPassActivity extends MyBaseActivity implements View.OnClickListener{
	//获取验证码
	private Button ac_find_get_num_btn;
	//手机号码
	private EditText ac_find_mobile_ed;
	//验证码
	private EditText ac_find_auth_ed;
	//登录密码
	private EditText ac_find_new_ed;
	//确认密码
	private EditText ac_find_resure_ed;
	
	/**
	 * Confirm button; its click runs doReset, which submits the new password.
	 */
	private Button ac_find_sure_btn;
	
	private ImageView ac_find_left_img;
	
	/**
	 * True from a successful code request until the countdown reaches zero; while true, tapping
	 * the code button only shows a toast and sends no request.
	 */
	private boolean flag = false;
	
	/**
	 * Countdown seconds shared by TimeThread, which reads it to decide whether to keep looping,
	 * and mHandler, which shows and decrements it on the UI thread; volatile makes each write
	 * visible to the other thread.
	 */
	private volatile int num = 60;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_backpass);
		initview();
	}
	
	/**
	 * Must run after setContentView in onCreate, since findViewById searches the inflated
	 * hl_backpass layout; it registers this activity as click listener for the back image and both
	 * buttons.
	 */
	public void initview(){
		ac_find_left_img = (ImageView) findViewById(R.id.ac_find_left_img);
		ac_find_left_img.setOnClickListener(this);
		ac_find_mobile_ed = (EditText) findViewById(R.id.ac_find_mobile_ed);
		ac_find_new_ed = (EditText) findViewById(R.id.ac_find_new_ed);
		ac_find_resure_ed = (EditText) findViewById(R.id.ac_find_resure_ed);
		ac_find_auth_ed = (EditText) findViewById(R.id.ac_find_auth_ed);
		ac_find_get_num_btn = (Button) findViewById(R.id.ac_find_get_num_btn);
		ac_find_get_num_btn.setOnClickListener(this);
		ac_find_sure_btn = (Button) findViewById(R.id.ac_find_sure_btn);
		ac_find_sure_btn.setOnClickListener(this);
	}
	
	/**
	 * @Description: 发送获取验证码
	 */
	private void dogetNum() {
		// A result of 0 from isNetworkAvailable is treated as offline, and nothing is sent.
		if (CommonUtil.isNetworkAvailable(HLPassActivity.this) == 0) {
			Toast.makeText(HLPassActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		} else {
			if (TextUtils.isEmpty(ac_find_mobile_ed.getText().toString().trim())) {
				Toast.makeText(HLPassActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			} else {
				// Only the length is checked, so any 11 trimmed characters pass.
				if(ac_find_mobile_ed.getText().toString().trim().length()!=11){
					Toast.makeText(HLPassActivity.this, "手机号码不为11位", Toast.LENGTH_LONG).show();
					return;
				}

				// The dialog is dismissed in both onSuccess and onFailure.
				showDia();
				RequestParams params = new RequestParams();
				HttpUtils http = new HttpUtils();
				String path = DemoApi.RE_GET_NUM;
				params.addBodyParameter("mobile", ac_find_mobile_ed.getText().toString().trim());
				
				http.send(
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						path, params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dismissDia();
								Log.i("tag", "-------获取验证码返回值----->>"
										+ responseInfo.result);
								// Replies of 6 characters or fewer are skipped without a message,
								// after the dialog is already dismissed.
								if (responseInfo.result.length() > 6) {
									Captcha bean = GsonUtils.json2Bean(responseInfo.result, Captcha.class);
									// Only code "2" counts as sent; any other parsed reply shows
									// the server's Content text, and an unparsable reply (null
									// bean) shows nothing.
									if(bean!=null && bean.code.equals("2")){
										Toast.makeText(HLPassActivity.this, "获取验证码成功！", Toast.LENGTH_LONG).show();
										// Resetting to 60 first makes the new countdown start at
										// 60.
										num = 60;
										new TimeThread().start();
										flag = true;
									}else if(bean!=null){
										Toast.makeText(HLPassActivity.this, bean.Content, Toast.LENGTH_LONG).show();
									}
								} 
							}

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error,
									String msg) {
								dismissDia();
								Log.i("tag", "-------获取验证码失败返回值----->>" + msg);
							}
						});

			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_find_left_img:
			finish();
			break;
		// While flag is true, no new code request is sent.
		case R.id.ac_find_get_num_btn:// getNum
			if(flag){
				Toast.makeText(HLPassActivity.this, "验证码已经发送请查收", Toast.LENGTH_LONG).show();
			}else{
				dogetNum();
			}
			break;
		case R.id.ac_find_sure_btn:
			doReset();
			break;
		}

	}

	private void doReset() {
		if (CommonUtil.isNetworkAvailable(HLPassActivity.this) == 0) {
			Toast.makeText(HLPassActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		}else{
			// Empty new or confirm password, or empty mobile, gives the same toast, so all three
			// checks share one message.
			if(TextUtils.isEmpty(ac_find_new_ed.getText().toString().trim()) || TextUtils.isEmpty(ac_find_resure_ed.getText().toString().trim()) ){
				Toast.makeText(HLPassActivity.this, "输入项不可为空，请重新输入！", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(ac_find_mobile_ed.getText().toString().trim())){
				Toast.makeText(HLPassActivity.this, "输入项不可为空，请重新输入！", Toast.LENGTH_LONG).show();
			}else{
				// 验证码由服务器校验，未填写时不能放行
				if(TextUtils.isEmpty(ac_find_auth_ed.getText().toString().trim())){
					Toast.makeText(HLPassActivity.this, "验证码不正确，请重新输入！", Toast.LENGTH_LONG).show();
				}else{
					String ed = ac_find_new_ed.getText().toString().trim();
					if(!ed.equals(ac_find_resure_ed.getText().toString().trim())){
						Toast.makeText(HLPassActivity.this, "密码不相同，请重新输入！", Toast.LENGTH_LONG).show();
					}else{
						showDia();
						RequestParams params = new RequestParams();
						HttpUtils http = new HttpUtils();
						String path = DemoApi.MODIFY_PSWD;
						params.addBodyParameter("mobile", ac_find_mobile_ed.getText().toString().trim());
						// The password is sent exactly as typed after trim; its length and content
						// are not checked here.
						params.addBodyParameter("pwd", ed);
						params.addBodyParameter("mobile_code", ac_find_auth_ed.getText().toString().trim());
						Log.i("tag", "-------result----->>" + path);
						
						http.send(
								com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
								path, params, new RequestCallBack<String>() {

									@Override
									public void onStart() {
										
									}

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {

									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										dismissDia();
										Log.i("tag", "-------重置密码返回值----->>"
												+ responseInfo.result);
										if (responseInfo.result.length() > 6) {
											Captcha bean = GsonUtils.json2Bean(responseInfo.result, Captcha.class);
											// Success here is judged by the success field equal to
											// 1, not by code as in dogetNum; on success the screen
											// closes.
											if(bean!=null && bean.success==1){
												Toast.makeText(HLPassActivity.this, "重置密码成功！", Toast.LENGTH_LONG).show();
												finish();
											}else if(bean!=null){
												Toast.makeText(HLPassActivity.this, bean.Content, Toast.LENGTH_LONG).show();
											}
										} 
									}

									@Override
									public void onFailure(com.lidroid.xutils.exception.HttpException error,
											String msg) {
										dismissDia();
										Log.i("tag", "-------获取验证码失败返回值----->>" + msg);
									}
								});
					}
				}
			}
		}
	}
	
	/**
	 * Each tick sleeps one second, then asks mHandler to update the button; the loop ends once it
	 * reads num at 0 or below after a tick.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					// Once num has gone negative, an empty message with what 0 is sent, which
					// mHandler's switch ignores.
					if (num >= 0) {
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (num > 0);
		}
	}

	/**
	 * Runs on the thread that created the activity, so button text can be changed here. For
	 * example, the first tick after num = 60 shows "60" and leaves num 59. When it shows 0, the
	 * label reverts and flag clears, and num becomes -1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				ac_find_get_num_btn.setText(num + "");
				if (num == 0) {
					ac_find_get_num_btn.setText("获取验证码");
					flag = false;
				}
				num--;
				break;
			}
		}

	};
	
	/**
	 * Message type for one countdown tick, matched in mHandler.
	 */
	private static final int msgKey1 = 1;
	
}
