/*
 * Shows one blessing passed as the "z" extra: the sender's name as the title, its replies in a
 * HuiAdapter list, and its picture. The activity uses its own BitmapUtils with prize_default_icon
 * as the loading and failed image. A missing blessing or reply list only produces a toast.
 */
package com.example.activity;

import adapter.HuiAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.ZhufuBean;

import java.util.List;

import utils.DemoApi;

public class DHuiFuActivity extends MyBaseActivity{
	private TextView ac_hui_title_tex;
	private ImageView ac_hui_img;
	private BitmapUtils bitmapUtils;
	private ListView  ac_hui_list;
	private VideoView ac_hui_video;
	/**
	 * 传过来的对象
	 */
	private ZhufuBean.Zhufu zhufu;
	private List<ZhufuBean.Zhufu.HuiFu> list;
	private HuiAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_huifu_lay);
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.prize_default_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.prize_default_icon);
		initview();
	}
	private void initview() {
		ac_hui_title_tex=(TextView) findViewById(R.id.ac_hui_title_tex);
		ac_hui_img=(ImageView) findViewById(R.id.ac_hui_img);
		ac_hui_list=(ListView) findViewById(R.id.ac_hui_list);
		ac_hui_video=(VideoView) findViewById(R.id.ac_hui_video);
		// The title, replies and picture all come from this extra, so a null value leaves the
		// screen empty apart from the back button.
		zhufu=(ZhufuBean.Zhufu) getIntent().getSerializableExtra("z");
		if (zhufu!=null) {
			ac_hui_title_tex.setText(zhufu.userName);
			list=zhufu.huifu;
			if (list!=null) {
				adapter=new HuiAdapter(list, zhufu.userName, this);
				ac_hui_list.setAdapter(adapter);
			}else {
				showToast("暂无评论");
			}
			// 图片
			if (!TextUtils.isEmpty(zhufu.pic)) {
				String path=zhufu.pic;
				// Paths without "http" are treated as relative and get the HTTP_TITLE prefix. Full
				// URLs are used as given.
				if (!path.contains("http")) {
					path=DemoApi.HTTP_TITLE+path;
				}
				bitmapUtils.display(ac_hui_img,path);
			}
		}else {
			showToast("没有获取数据");
		}
		findViewById(R.id.ac_hui_left_tex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	
}
