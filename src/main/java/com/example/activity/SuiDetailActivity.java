/*
 * Pages through the images of a SuiOut passed in the "d" extra and can delete the one on screen.
 * onCreate fills the pager and the title and counter from the first image. The page listener keeps
 * imgid and posi on the visible image. delImg posts imgid, then removes entry posi from the local
 * list and rebuilds the pager. If the list has shrunk by the time the activity is destroyed, a
 * "suiji" broadcast is sent.
 */
package com.example.activity;

import adapter.SuijiAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import entity.SuiOut;
import entity.SuijiHolder;

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;

public class SuiDetailActivity extends MyBaseActivity {
	private TextView ac_suiji_detail_tex , ac_suiji_detail_num_tex;
	private ViewPager ac_suiji_detail_view;
	private ImageView ac_suiji_detail_del_img;
	
	/**
	 * Replaced in onCreate by the list from the SuiOut, which the adapter and the delete handler
	 * then share.
	 */
	private List<SuijiHolder> imga = new ArrayList<SuijiHolder>();
	private SuijiAdapter adapter;
	private int imgid;
	/**
	 * Index of the image on screen; delImg removes this entry after a delete.
	 */
	private int posi = 0;
	/**
	 * From the "ss" extra. false hides the delete button, and it defaults to true.
	 */
	private boolean state = true;
	/**
	 * The image count at start; onDestroy compares the current size against it to detect
	 * deletions.
	 */
	private int leng = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_suiji_detail);
		Intent intent = getIntent();
		SuiOut out = (SuiOut) intent.getSerializableExtra("d");
		state = intent.getBooleanExtra("ss", true);
		findViewById(R.id.title_left_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ac_suiji_detail_tex = (TextView) findViewById(R.id.ac_suiji_detail_tex);
		ac_suiji_detail_num_tex = (TextView) findViewById(R.id.ac_suiji_detail_num_tex);
		ac_suiji_detail_view = (ViewPager) findViewById(R.id.ac_suiji_detail_view);
		ac_suiji_detail_del_img = (ImageView) findViewById(R.id.ac_suiji_detail_del_img);
		if (!state) {
			ac_suiji_detail_del_img.setVisibility(View.INVISIBLE);
		}
		ac_suiji_detail_del_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delImg();
			}
		});
		
		if (out!=null) {
			imga = out.imga;
			// Needs out.imga to hold at least one image, because the first entry is read directly.
			ac_suiji_detail_tex.setText(imga.get(0).title);
			imgid = imga.get(0).id;
			ac_suiji_detail_num_tex.setText("1"+"/"+imga.size());
			leng = imga.size();
			adapter = new SuijiAdapter(this, imga);
			ac_suiji_detail_view.setAdapter(adapter);
		}
		
		ac_suiji_detail_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The bounds and null checks skip the update for any index the list does not
				// cover.
				if (imga.size()>arg0) {
					if (imga.get(arg0)!=null) {
						ac_suiji_detail_tex.setText(imga.get(arg0).title);
						imgid = imga.get(arg0).id;
						posi = arg0;
						ac_suiji_detail_num_tex.setText((arg0+1)+"/"+imga.size());
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	private void delImg() {
		if (CommonUtil.isNetworkAvailable(this)==0) {
			showToast("当前网络繁忙，请检查网络。。。");
			return;
		}
		// The id of the current image is appended directly to the delete URL.
		String url = DemoApi.Suiji_Del +imgid;
		showDia();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissDia();
				// Responses of four characters or fewer are ignored without parsing.
				if (arg0.result.length()>4) {
					LoginBean bean = GsonUtils.json2Bean(arg0.result, LoginBean.class);
					if (bean!=null) {
						
						if (bean.success.equals("1")) {
							showToast(bean.message);
							// posi starts at 0 and follows each selected page, so this removes the
							// image that was on screen.
							imga.remove(posi);
							if (imga.size()>0) {
								// A new adapter is set instead of notifying the old one, so the
								// page is set again explicitly afterwards.
								adapter = new SuijiAdapter(SuiDetailActivity.this, imga);
								ac_suiji_detail_view.setAdapter(adapter);
								// Deleting the middle of three images (posi 1) leaves two; posi 1
								// is still valid, so the image that moved into that slot is shown
								// as "2/2".
								if (imga.size()>posi) {
									ac_suiji_detail_tex.setText(imga.get(posi).title);
									imgid = imga.get(posi).id;
									ac_suiji_detail_num_tex.setText((posi+1)+"/"+imga.size());
									ac_suiji_detail_view.setCurrentItem(posi);
								}else{
									// the removed image was the last one, step back to the new last page
									posi = imga.size()-1;
									ac_suiji_detail_tex.setText(imga.get(imga.size()-1).title);
									imgid = imga.get(imga.size()-1).id;
									ac_suiji_detail_num_tex.setText(imga.size()+"/"+imga.size());
									ac_suiji_detail_view.setCurrentItem(imga.size()-1);
								}
							}else{
								// Deleting the only remaining image closes the screen.
								SuiDetailActivity.this.finish();
							}
							
						}
					}
				}
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
				showToast("访问服务器失败");
			}
		});
	}
	@Override
	protected void onDestroy() {
		// A list smaller than leng means at least one image was deleted, so listeners are told
		// through send.
		if (imga.size()<leng) {
			send();
		}
		super.onDestroy();
	}
	private void send() {
		Intent mainIntent = new Intent();
		mainIntent.setAction("suiji");
		sendBroadcast(mainIntent);
		finish();
	}
}
