/*
 * Lets the user pick a style template from a list cached in preferences and submit the choice.
 * onCreate parses the JSON stored under "model" into a ViewPager and reads xt_id from the Intent.
 * Paging updates model_id, which the right-hand button posts together with xt_id and the stored
 * phone. After any server reply the activity sets RESULT_OK and finishes.
 */
package com.example.activity;

import adapter.MyPagerAda;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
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
import entity.StyleBean;

import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.AccordionTransformer;

/**
 * 模版风格选择
 */
public class XiModListActivity extends MyBaseActivity {
	private TextView ac_model_title_tex;
	private TextView ac_yunxi_count_tex;
	private TextView ac_yunxi_all_count_tex;
	private ViewPager ac_yunxi_view;
	/**
	 * model_id starts as "0" and becomes the first style's id once the list loads; xt_id's default
	 * is overwritten by the Intent extra, which is null when the extra is absent.
	 */
	private String model_id = "0";
	private String xt_id = "-1";
	private List<StyleBean.Style> list;
	private MyPagerAda adapter;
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
		ac_model_title_tex=(TextView) findViewById(R.id.ac_model_title_tex);
		ac_yunxi_count_tex=(TextView) findViewById(R.id.ac_yunxi_count_tex);
		ac_yunxi_all_count_tex=(TextView) findViewById(R.id.ac_yunxi_all_count_tex);
		ac_yunxi_view=(ViewPager) findViewById(R.id.ac_yunxi_view);
		// initHttpData dismisses this dialog on every branch.
		showDia();
		String res=SharedPreferencesUtils.getString(this, "model",""); 
		// An empty cache yields "" and so takes the "no data" branch in initHttpData.
		initHttpData(res);
		xt_id=getIntent().getStringExtra("xt_id");
		
		findViewById(R.id.ac_model_right_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postStyleData();
			}
		});
	}
	
	/**
	 * 提交所选模版
	 */
	public void postStyleData(){
		// A result of 0 is treated as no network, and nothing is posted.
		if(CommonUtil.isNetworkAvailable(this)==0){
			showToast("2131230832");
		}else{
			showDia();
			String name = SharedPreferencesUtils.getString(XiModListActivity.this,
					LocalConfig.U, "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", xt_id);
			params.addBodyParameter("style", model_id);
			params.addBodyParameter("phone", name);
			HttpUtils http = new HttpUtils();
			Log.i("tag",model_id+"-------modify_modeld------->>"+xt_id);
			http.send(HttpRequest.HttpMethod.POST, DemoApi.modify_modeld, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag","------修改模版------>>"+responseInfo.result);
							// A parse failure only skips the toast; RESULT_OK and finish still
							// follow any successful HTTP response, whatever its content.
							try{
								LoginBean bean=GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
								showToast(bean.Content);
							}catch(Exception e){}
							setResult(LocalConfig.RESULT_OK);
							finish();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							showToast("2131230833");
							Log.i("tag","------onFailure----->>"+msg);
						}
					});
		}
		
	}
	/**
	 * 处理数据
	 */
	private void initHttpData(String result){
		// Strings of six characters or fewer, including the empty default, are treated as no data.
		if(result.length()>6){
			StyleBean bean=GsonUtils.json2Bean(result, StyleBean.class);
			if(bean.xtlist!=null){
				list=bean.xtlist;
				// Writes the same JSON back under the same key it was read from.
				SharedPreferencesUtils.saveString(this,"model", result);
				adapter=new MyPagerAda(this,list);
				ac_yunxi_view.setAdapter(adapter);
				ac_yunxi_view.setPageTransformer(true, new AccordionTransformer());
				// The first page is shown without onPageSelected firing, so model_id and the
				// counter are set here by hand; the title is not.
				model_id=list.get(0).id;
				ac_yunxi_count_tex.setText("1");
				ac_yunxi_all_count_tex.setText(list.size()+"");
				ac_yunxi_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Guards against an out-of-range position or a null entry; the counter is
						// 1-based, so position 2 shows "3".
						if(list.size()>position&&list.get(position)!=null){
							ac_yunxi_count_tex.setText(position+1+"");
							ac_model_title_tex.setText(list.get(position).name);
							model_id=list.get(position).id;
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
					@Override
					public void onPageScrollStateChanged(int state) {}
				});
			}else{
				Toast.makeText(this, "数据解析异常", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
		}
		dismissDia();
	}
}
