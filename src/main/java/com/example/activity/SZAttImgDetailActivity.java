/*
 * Pages through a list of collected images handed in by the caller and lets the user remove the
 * current one. onCreate binds views and listeners and reads the list and start position from the
 * intent. getData then builds the pager and fills the counter, description and comment count. posi
 * and imgid track the current page, and both the page listener and delImg keep them and the labels
 * in step. A successful removal deletes the entry locally and rebuilds the pager, or closes the
 * screen when no entries remain.
 */
package com.example.activity;

import adapter.SZAttimgadapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;
import entity.SZAttImgEntitiy;

import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.AccordionTransformer;

/**
 * 详情
 */
public class SZAttImgDetailActivity extends MyBaseActivity implements
		OnClickListener {

	private ViewPager mPager;
	private SZAttimgadapter adapter;
	private TextView mTxtDq, mTxtCount, mTxtComnum, sz_att_desc_tex;
	/**
	 * Index of the shown page in list; imgid below is the id of the entry at this index and is
	 * sent when removing it.
	 */
	private int posi = 0;
	private ImageView mImgReturn;
	private Intent intent;
	private List<SZAttImgEntitiy> list;
	private ImageView  sz__detail_del_img;
	private String name,imgid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_attention_img_details);
		init();
		registerListener();
		intent = this.getIntent();
		// The caller must pass a non-empty list under img, since getData reads the entry at posi
		// right away.
		list = (List<SZAttImgEntitiy>) intent.getSerializableExtra("img");
		posi = intent.getIntExtra("position", 0);
		name = SharedPreferencesUtils.getString(SZAttImgDetailActivity.this, LocalConfig.U, "");
		getData();

	}

	public void init() {

		sz__detail_del_img = (ImageView) this
				.findViewById(R.id.sz__detail_del_img);
		mImgReturn = (ImageView) this.findViewById(R.id.sz_return);

		mTxtDq = (TextView) this.findViewById(R.id.sz_dangqian);
		mTxtCount = (TextView) this.findViewById(R.id.sz_img_count);
		mTxtComnum = (TextView) this.findViewById(R.id.sz_pinglun_count);
		sz_att_desc_tex = (TextView) this.findViewById(R.id.sz_att_desc_tex);
	}

	public void registerListener() {
		mImgReturn.setOnClickListener(this);
		sz__detail_del_img.setOnClickListener(this);
	}

	public void getData() {

		mPager = (ViewPager) this.findViewById(R.id.page);

		adapter = new SZAttimgadapter(this, list);
		mPager.setAdapter(adapter);
		// The page listener is attached only after this call, so the labels for the first page are
		// filled by hand below.
		mPager.setCurrentItem(posi);
		mPager.setPageTransformer(true, new AccordionTransformer());// 切换效果
		// Counter reads current/total, e.g. index 2 of 5 entries shows 3/ and 5.
		mTxtDq.setText(String.valueOf(posi + 1) + "/");
		mTxtCount.setText(String.valueOf(list.size()));
		sz_att_desc_tex.setText(list.get(posi).info);
		imgid=list.get(posi).id;
		mTxtComnum.setText(list.get(posi).com_count);

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Indices past the end or null entries are ignored, keeping the previous page's
				// state.
				if (list.size()>index&&list.get(index)!=null) {
					mTxtDq.setText(String.valueOf(index + 1) + "/");
					sz_att_desc_tex.setText(list.get(index).info);
					imgid=list.get(index).id;
					posi = index;
					mTxtComnum.setText(list.get(index).com_count);
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sz_return:
			finish();
			break;
		case R.id.sz__detail_del_img:
			delImg();
			break;
		}
	}

	/**
	 * 删除收藏
	 */
	private void delImg() {
		if (CommonUtil.isNetworkAvailable(SZAttImgDetailActivity.this) == 0) {
			showToast("当前网络繁忙，请检查网络。。。");
		} else {
			// The literal 1 is appended to the removal URL; the user value and image id go in the
			// body.
			String path = DemoApi.DISCOLLECT_URL + 1;

			Log.i("tag", "----------删除path------>>" + path);
			showDia();
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", name);// 自己的
			params.addBodyParameter("imgid", imgid+"");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissDia();
							Log.i("tag", "------获取数据失败------->>" + arg1);
							showToast("访问服务器失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "----------删除------>>"
									+ responseInfo.result);
							// Replies of four characters or fewer only close the dialog, with no
							// message.
							if (responseInfo.result.length() > 4) {
								LoginBean state = GsonUtils.json2Bean(
										responseInfo.result, LoginBean.class);
								// Only a fruit value of "1" takes the success path.
								if (state != null
										&& state.fruit.equals("1")) {
									showToast("删除成功！");
									list.remove(posi);
									if (list.size()>0) {
										// A new adapter is set so the pager shows the shortened
										// list.
										adapter = new SZAttimgadapter(SZAttImgDetailActivity.this, list);
										mPager.setAdapter(adapter);
										// If the last page was removed, step back one, e.g.
										// removing index 4 of 5 leaves 4 entries and shows index
										// 3.
										if (list.size()>posi) {
											mPager.setCurrentItem(posi) ;
										}else {
											mPager.setCurrentItem(list.size()-1) ;
										}
										// posi is re-read from the pager so that imgid and the
										// labels match the page actually shown.
										posi = mPager.getCurrentItem();
										imgid = list.get(posi).id;
										mTxtDq.setText(String.valueOf(posi + 1) + "/");
										mTxtCount.setText(String.valueOf(list.size()));
										sz_att_desc_tex.setText(list.get(posi).info);
										mTxtComnum.setText(list.get(posi).com_count);
									}else {
										// Removing the only remaining entry closes the screen.
										finish();
									}
								}
							}
						}
					});

		}

	}

}
