/*
 * Splash screen that requests the template list from DemoApi.STYLE_LIST as soon as it is created
 * and caches the raw response text in shared preferences. Both the success and failure callbacks
 * then call toMainActivity, so the app always moves on, and a failure leaves any earlier cached
 * value unchanged. After a further three seconds it opens MainActivity or DaoActivity, depending
 * on the stored "first" value.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import utils.DemoApi;
import utils.SharedPreferencesUtils;

public class LoadingActivity extends MyBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        getMenu();

    }

    private void toMainActivity() {

        // The delay starts when the response or failure arrives, so the total wait is the request
        // time plus 3000 ms.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String isFirst = SharedPreferencesUtils.getString(
                        LoadingActivity.this, "first", "");
                // Any non-empty "first" value leads to MainActivity; an absent or empty one leads
                // to DaoActivity. The value is not written here.
                if (!TextUtils.isEmpty(isFirst)) {
                    startActivity(new Intent(LoadingActivity.this,
                            MainActivity.class));
                } else {
                    startActivity(new Intent(LoadingActivity.this,
                            DaoActivity.class));
                }
                // Finishing means Back from the next screen does not return to the splash.
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 3000);
    }


    public void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        // A null params argument is replaced by an empty RequestParams, so callers may pass null,
        // as getMenu does.
        httpUtils.send(httpMethod, url, params == null ? new RequestParams() : params, callBack);
    }

    /**
     * 获取喜帖模版列表
     */
    private void getMenu() {
        loadData(HttpRequest.HttpMethod.GET, DemoApi.STYLE_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The URL string itself is the preference key, so readers must use
                // DemoApi.STYLE_LIST to find the cached list.
                SharedPreferencesUtils.saveString(LoadingActivity.this,DemoApi.STYLE_LIST,responseInfo.result);

                toMainActivity();

            }

            @Override
            public void onFailure(HttpException e, String s) {

                showToast("获取喜帖模版数据失败！");
                toMainActivity();
            }
        });
    }
}
