/*
 * Shows a login form that posts the entered mobile number and password to DemoApi.Login_URL
 * through xUtils HttpUtils. When the parsed reply has success "1", it stores the number in shared
 * preferences, sends a broadcast and closes. onCreate builds the progress dialog before init and
 * registerListener, because Login shows it and both request callbacks dismiss it. init fills the
 * fields from preferences, so a number saved after a successful login appears again next time. A
 * request is only sent when the network check passes and neither trimmed field is empty.
 */
package com.example.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class HLloginActiivty extends MyBaseActivity implements View.OnClickListener {

    private Button mBackpass;
    private TextView mRegister;
    private Button mLogin;
    private EditText hl_login_mobile;
    private EditText hl_login_pass;
    /**
     * Reused for every navigation and for the success broadcast, so it holds whichever Intent was
     * built last.
     */
    private Intent intent;
    private ProgressDialog dialog;
    /**
     * Replaced on each successful response; it keeps the last parsed reply.
     */
    private LoginBean lb;


 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunli_login);
		dialog   =new ProgressDialog(this);
		dialog.setTitle(R.string.http_topic);
		init();
		registerListener();
	}

	/**************************
	 * 按钮点击事件监听
	 * **************************/
	public void registerListener() {
		
		  mRegister.setOnClickListener(this);
		  mBackpass.setOnClickListener(this);
	      mLogin.setOnClickListener(this);
	      // The return view is looked up here rather than in init, because no field keeps it.
	      findViewById(R.id.hl_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The hl_backpass case is last and has no break, so it simply leaves the switch.
		switch (v.getId()) {
		case R.id.hl_return:
			finish();
			break;
		case R.id.hl_login_register:
			intent = new Intent(this,HLRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.hl_login:
			Login();
			break;
		case R.id.hl_backpass:
			intent = new Intent(this,HLPassActivity.class);
			startActivity(intent);
		}
	}

	/**************************
	 * 初始化控件，填入保存的手机号和密码
	 * **************************/
		
	public void init() {
       mBackpass = (Button) findViewById(R.id.hl_backpass);  //忘记密码
       mRegister = (TextView) findViewById(R.id.hl_login_register);    //注册
       mLogin    =(Button) findViewById(R.id.hl_login);
       hl_login_mobile = (EditText) findViewById(R.id.hl_login_mobile);
       hl_login_pass  =(EditText) findViewById(R.id.hl_login_pass);
       // Uses key LocalConfig.U+1, which the success path writes along with LocalConfig.U; with
       // nothing stored the field starts empty.
       hl_login_mobile.setText(SharedPreferencesUtils.getString(this, LocalConfig.U+1, ""));
       hl_login_pass.setText(SharedPreferencesUtils.getString(this, LocalConfig.P, ""));
	};
	
	/**************************
	 * 登录
	 * **************************/
    	
	public void Login(){
		// A result of 0 counts as no network: only the error toast is shown and nothing is sent.
		if(CommonUtil.isNetworkAvailable(HLloginActiivty.this) == 0){
			 Toast.makeText(HLloginActiivty.this,R.string.http_error,Toast.LENGTH_LONG).show();
		}else{
		    // Emptiness is judged on trimmed text, while the body parameters below carry the raw
		    // text, so any surrounding spaces are sent as typed.
		    if (!TextUtils.isEmpty(hl_login_mobile.getText().toString().trim()) && !TextUtils.isEmpty(hl_login_pass.getText().toString().trim())) {
		    	 dialog.show();
		        	HttpUtils  httpUtils =new HttpUtils();
		        	RequestParams  params =new RequestParams();
		        	params.addBodyParameter("mobile", hl_login_mobile.getText().toString());
		        	params.addBodyParameter("pwd",hl_login_pass.getText().toString());
		        	// send returns at once; the dialog stays up until onFailure or onSuccess
		        	// dismisses it.
		        	httpUtils.send(HttpRequest.HttpMethod.POST, DemoApi.Login_URL, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						  dialog.dismiss();
                          Log.i("tag","-----------登录失败---------->>"+arg1);
                          Toast.makeText(HLloginActiivty.this,R.string.http_error,Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
                           dialog.dismiss();
                            // When json2Bean yields null, nothing else happens and the form stays
                            // open.
                            lb =  GsonUtils.json2Bean(arg0.result, LoginBean.class);
                            if (lb!=null) {
								Log.i("tag",lb.Content+"-----onSuccess----->>"+lb.success);
								// The server's Content text is shown whatever the success value
								// is.
								showToast(lb.Content);
								// Only the string "1" counts as success; any other value leaves
								// the user on the form.
								if (lb.success.equals("1")) {
									// MainActivity reads key U to decide whether the user is
									// logged in, and init reads U+1 to fill the number field, so
									// both are written.
									SharedPreferencesUtils.saveString(HLloginActiivty.this, LocalConfig.U, hl_login_mobile.getText().toString().trim());
									SharedPreferencesUtils.saveString(HLloginActiivty.this, LocalConfig.U+1, hl_login_mobile.getText().toString().trim());
									intent = new Intent();
									// Any receiver registered for this action gets the extra
									// refush set to "1".
									intent.setAction("cn.abel.action.broadcast");
									intent.putExtra("refush", "1");
									sendBroadcast(intent);
									finish();
								}
								
							}

						}
		        		
		        	});
		       }else{
				// Reached when either trimmed field is empty.
				Toast.makeText(this, "手机号和密码不可为空", Toast.LENGTH_LONG).show();
			   }
			}
	}


	
	
	
	
}
