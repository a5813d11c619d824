/*
 * Changes the user's password after local checks. modify does not send when no network is
 * available, when any of the three fields is blank after trimming, or when the new and confirm
 * fields differ; otherwise it shows the progress dialog and posts mobile, old and new password.
 * The reply's success code picks the message, and only code "2" closes the screen.
 */
package com.example.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import utils.SharedPreferencesUtils;

/**
 * 密码修改界面
 */
public class SZUpdatepassActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageView mReturn;
	private EditText ac_mod_old_ed;
	private EditText ac_mod_new_ed;
	private EditText ac_mod_res_ed;
	private Button qc_mod_sure_btn;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_main_updatepass);
		init();
		registerListener();
	}

	/**
	 * 设置控件
	 */
	public void init() {
		// Built once here and reused by every modify call; the callbacks dismiss it whether the
		// request succeeds or fails.
		dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.http_topic);
		mReturn = (ImageView) findViewById(R.id.sz_return);
		ac_mod_old_ed = (EditText) findViewById(R.id.ac_mod_old_ed);
		ac_mod_new_ed = (EditText) findViewById(R.id.ac_mod_new_ed);
		ac_mod_res_ed = (EditText) findViewById(R.id.ac_mod_res_ed);
		qc_mod_sure_btn = (Button) findViewById(R.id.qc_mod_sure_btn);
	}

	/**
	 * 注册控件监听
	 */
	public void registerListener() {
		mReturn.setOnClickListener(this);
		qc_mod_sure_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sz_return:
			finish();
			break;
		case R.id.qc_mod_sure_btn:
			modify();
			break;
		}
	}

	/**
	 * 更改
	 */
	private void modify() {
		// isNetworkAvailable returns an int, and 0 is taken to mean no network.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "网络繁忙，请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			String oldS = ac_mod_old_ed.getText().toString().trim();
			final String news = ac_mod_new_ed.getText().toString().trim();
			String sure = ac_mod_res_ed.getText().toString().trim();
			
			if (TextUtils.isEmpty(oldS) || TextUtils.isEmpty(news) || TextUtils.isEmpty(sure)) {
				Toast.makeText(this, "选项不能为空", Toast.LENGTH_LONG).show();

			} else {
				// Comparison is on the trimmed text, so "abc " and "abc" count as matching.
				if (!news.equals(sure)) {
					Toast.makeText(this, "确认密码和新密码不相同", Toast.LENGTH_LONG).show();
				} else {

					dialog.show();
					RequestParams params = new RequestParams();
					// The mobile number is read from shared preferences under "username"; an empty
					// string is sent if nothing is stored.
					params.addBodyParameter("mobile", SharedPreferencesUtils.getString(this, "username", ""));
					params.addBodyParameter("oldpwd", ac_mod_old_ed.getText().toString().trim());
					params.addBodyParameter("newpwd", ac_mod_new_ed.getText().toString().trim());
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, DemoApi.MODIFY_URL, params, new RequestCallBack<String>() {

						// Left empty: the dialog shown before send is the only progress the user
						// sees.
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							dialog.dismiss(); // 取消掉
							Log.i("tag", "------success----->>" + result);
							// Replies of five characters or fewer are not parsed, so the dialog
							// closes with no message.
							if (result.length() > 5) {
								LoginBean lb = GsonUtils.json2Bean(result, LoginBean.class);
								// Code "1" means the old password was wrong, "2" means the change
								// is done and the screen finishes, and any other value is reported
								// as old and new being equal.
								if ("1".equals(lb.success)) {
									Toast.makeText(SZUpdatepassActivity.this, "密码不正确", Toast.LENGTH_LONG).show();
								} else if ("2".equals(lb.success)) {
									Toast.makeText(SZUpdatepassActivity.this, "修改完成", Toast.LENGTH_LONG).show();
										finish();
								} else {
									Toast.makeText(SZUpdatepassActivity.this, "老密码和新密码不能相同", Toast.LENGTH_LONG)
											.show();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request only closes the dialog and logs the message; the
							// user gets no toast and stays on the form.
							dialog.dismiss(); // 取消掉
							Log.i("tag", "------onFailure----->>" + msg);
						}
					});
				}
			}
		}
	}
}
