/*
 * Shows the selectable templates in a swipeable pager and saves the one the user is viewing.
 * onCreate wires the views, builds the adapter over the shared list and starts getStyleData. That
 * request fills the list, shows the first entry and jumps to the page chosen by the caller.
 * Swiping keeps the title, the counter and qhid in step with the visible page. The right image
 * posts qhid with the stored login name and, on confirmation, broadcasts a refresh and closes.
 */
package com.example.activity;

import adapter.QieViewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;
import entity.QieModel;

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class SelectModelActivity extends MyBaseActivity {
	private TextView ac_model_title_tex , ac_yunxi_count_tex , ac_yunxi_all_count_tex;
	private ViewPager ac_yunxi_view;
	private ImageView ac_model_right_img;
	
	private QieViewAdapter adapter;
	/**
	 * The adapter keeps this same list, so entries appended in getStyleData appear once
	 * notifyDataSetChanged is called.
	 */
	private List<QieModel.QieInner> list = new ArrayList<QieModel.QieInner>();
	
	
	/**
	 * The template id of the page on screen; upload sends it as mobanid.
	 */
	private int qhid = 0;
	/**
	 * The 1-based page to open first, taken from the "model_id" extra.
	 */
	private int mposi = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_model_list);
		
		findViewById(R.id.ac_model_left_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ac_model_title_tex = (TextView) findViewById(R.id.ac_model_title_tex);
		ac_yunxi_count_tex = (TextView) findViewById(R.id.ac_yunxi_count_tex);
		ac_yunxi_all_count_tex = (TextView) findViewById(R.id.ac_yunxi_all_count_tex);
		ac_yunxi_view = (ViewPager) findViewById(R.id.ac_yunxi_view);
		ac_yunxi_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The counter is 1-based: page index 2 shows "3".
				ac_model_title_tex.setText(list.get(arg0).covertitle);
				ac_yunxi_count_tex.setText((arg0+1)+"");
				qhid = list.get(arg0).mobanid;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		showDia();
		findViewById(R.id.ac_model_right_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The adapter starts over the still empty list; the response fills it later.
		adapter = new QieViewAdapter(this, list);
		ac_yunxi_view.setAdapter(adapter);
		getStyleData();
		ac_model_right_img = (ImageView) findViewById(R.id.ac_model_right_img);
		ac_model_right_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upload();
                
			}
		});
		// The success callback reads this value, so it decides the first page shown. With model_id
		// 3 the pager opens index 2; without the extra it defaults to 1, giving index 0.
		mposi = getIntent().getIntExtra("model_id", 1);
		
	}
	/**
	 * 选择切版
	 *
	 */
	private void getStyleData() {
		// A result of 0 means no network, and the method stops before any request.
		if (CommonUtil.isNetworkAvailable(this)==0) {
			showToast("网络繁忙，请检查网络！！！");
			dismissDia();
			return;
		}
		showDia();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.SELECT_MODEL, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissDia();
				Log.i("tag", "------修改模版------>>"+arg0.result);
				try {
	                QieModel bean = GsonUtils.json2Bean(arg0.result, QieModel.class);
	                // A missing body or a missing lists field gives a no-data message, and the
	                // list is left unchanged.
	                if (bean==null||bean.lists==null) {
						showToast("暂无数据");
						return;
					}
	                
	                for(QieModel.QieInner p : bean.lists){
	                    list.add(p);
	                }
	                // The first entry is shown before the pager moves, so title, counter, total
	                // and qhid are valid even when setCurrentItem leaves the page at 0.
	                if (list.size()>0) {
	                	ac_model_title_tex.setText(list.get(0).covertitle);
	    				ac_yunxi_count_tex.setText("1");
	    				ac_yunxi_all_count_tex.setText(""+list.size());
	    				qhid = list.get(0).mobanid;
					}
	                
	                adapter.notifyDataSetChanged();
	                ac_yunxi_view.setCurrentItem(mposi-1);
                } catch (Exception e) {
                	showToast("暂无数据");
                }
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("访问服务器失败");
				Log.i("tag", "------onFailure----->>"+arg1);
			}
		});
		
	}
	
	private void upload() {
		if (CommonUtil.isNetworkAvailable(this)==0) {
			showToast("网络繁忙，请检查网络！！！");
			return;
		}
		
		showDia();
		HttpUtils httpUtils = new HttpUtils();
		// The login name saved under LocalConfig.U is sent as the phone parameter, or an empty
		// value if none was saved.
		String loginname = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
        // Both parameters are appended to a base URL that already holds a query string.
        String url = DemoApi.UP_SELECT_MODEL +"&phone=" + loginname+"&mobanid="+qhid;
        Log.i("tag", "--------------上传模版---------------->>"+url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tag", "------onSuccess----->>"+arg0.result);
				dismissDia();
				try {
				        LoginBean bean = GsonUtils.json2Bean(arg0.result, LoginBean.class);
				        if (bean!=null) {
				        	// Only a fruit value of "1" counts as success. In that case the
				        	// activity sends the "cn.abel.action.broadcast" intent with refush=1
				        	// so receivers reload, and then closes.
				        	if (bean.fruit.equals("1")) {
								
				        		showToast("修改成功");
				        		Intent mainIntent = new Intent();
								mainIntent.setAction("cn.abel.action.broadcast");
								mainIntent.putExtra("refush", "1");
								sendBroadcast(mainIntent);
				        		finish();
							}
						}
					} catch (Exception e) {
					}
				         
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("修改失败");
			}
		});
	}
}
