/*
 * Shows a pull-to-refresh, paged list of wedding photos for one of two modules, chosen by the
 * "type" extra, on either the user's own page or another user's page. getList posts a page
 * request, and initData merges the parsed photos into the shared list that TianmiAdapter renders.
 * The adapter reports taps through the handler: message 0 toggles a collect via collectImg,
 * message 1 opens comments and message 2 reloads. A "create" broadcast resets to page 1 and sends
 * message 2. The edit button is offered only on the user's own page; it hides while the list is
 * dragged and reappears when the finger lifts.
 */
package com.example.activity;

import adapter.TianmiAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.Captcha;
import entity.TianMiBean;
import entity.TianMiInnerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.MyAnima;
import utils.SharedPreferencesUtils;

/**
 * @名称：TianMiActivity
 * @介绍：甜蜜婚照的主页
 */
public class TianMiActivity extends MyBaseActivity implements View.OnClickListener {
	// 左上角图片
	private ImageView ac_tian_left_iamge;
	// 编辑图片
	private ImageView ac_tian_edit_img;
	// 动画图片
	private ImageView ac_tian_anima_iamge;
	// 分享图片
	private ImageView ac_tian_shared_iamge;
	// 标题内容
	private TextView ac_tian_title_tex;
	private TextView tianmi_up_title_text;
	// 下拉刷新的listView对象
	private PullToRefreshListView ac_tian_list;
	// 甜蜜婚照列表对象
	private List<TianMiInnerBean> list = new ArrayList<TianMiInnerBean>();
	// 适配器
	private TianmiAdapter adapter;
	// 上部背景
	private ImageView ac_tian_linear_bg;
	// 屏幕宽度
	private int width;
	// 模块类型：1甜蜜婚照，2婚礼纪实
	private int type = 0;
	// 页数
	private int page_num = 1;
	/**
	 * Index into list set by handler message 0 and read later by collectImg's success callback, so
	 * a second tap before the first response arrives makes that callback update the second item.
	 */
	private int click_num = 0;// 当前收藏对象
	// 对方的手机号
	private String othername;
	// 我的手机号
	private String name;
	/**
	 * Receives messages from the adapter, which gets this handler through sethandle, and from the
	 * broadcast receiver. For message 0, arg1 is the list position and arg2 the image id; message
	 * 1 uses only arg2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点了收藏的方法
			case 0:
				click_num = msg.arg1;
				// 判断自己是否收藏了
				if (list.get(click_num).is_collect == 0) {
					// An is_collect of 0 means not yet collected, so the collect URL is used with
					// the key "uid"; otherwise the discollect URL is used with "phone". Both send
					// the user's own phone as the value.
					collectImg(DemoApi.COLLECT_URL + 1, "uid", msg.arg2);
				} else {
					collectImg(DemoApi.DISCOLLECT_URL + 1, "phone", msg.arg2);
				}
				break;
			// 点了评论的方法
			case 1:
				// The comment screen gets the image id and the phone number of the page being
				// viewed.
				Intent intent = new Intent(TianMiActivity.this, PingActivity.class);
				intent.putExtra("imgid", msg.arg2);
				intent.putExtra("n", othername);
				startActivity(intent);
				break;
			case 2:
				getList(page_num);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 首次move的标识符
	 */
	private boolean isFirstMove = false;
	/**
	 * 是否是自己的页面
	 */
	private boolean isMyOrOther = true;
	private BitmapUtils bitmapUtils;

	private MyBroadcastReciver mbr;

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registers, so the two calls stay paired for each
		// instance.
		unregisterReceiver(mbr);
		super.onDestroy();
	}

	/**
	 * @name：收藏或取消收藏图片
	 * @param path
	 *            访问地址
	 * @param key
	 *            phone或者uid
	 */
	private void collectImg(String path, final String key, final int imgid) {
		// A result of 0 means no network; then no request is sent and only a toast is shown.
		if (CommonUtil.isNetworkAvailable(TianMiActivity.this) != 0) {
			showDia();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter(key, name);
			params.addBodyParameter("imgid", imgid + "");
			http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
					showToast("访问服务器失败");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					if (isUploading) {
						// Upload percentage; for example, 512 of 2048 bytes gives 25. The screen
						// title shows it only while the request body is uploading.
						long baifen = (current * 100) / total;
						settitle("当前进度：" + baifen + "%");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissDia();
					Log.i("tag", "--------收藏图片成功-------->>" + arg0.result);
					Captcha captcha = GsonUtils.json2Bean(arg0.result, Captcha.class);
					// Either flag equal to 1 counts as success; any other reply only dismisses the
					// dialog and leaves the item unchanged.
					if (captcha != null && (captcha.success == 1 || captcha.fruit == 1)) {
						showToast("成功");
						// Flips the item's state locally instead of reloading. For example,
						// is_collect 0 with col_count 5 becomes 1 with 6. Removing it and adding
						// it back at the same index keeps its position.
						TianMiInnerBean bean = list.get(click_num);
						if (bean.is_collect == 0) {
							bean.is_collect = 1;
							bean.col_count++;
						} else {
							bean.is_collect = 0;
							bean.col_count--;
						}
						list.remove(click_num);
						list.add(click_num, bean);
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			Toast.makeText(TianMiActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_tianmi_lay);
		IntentFilter intentFilter = new IntentFilter();
		// Only the custom "create" action is delivered to this receiver.
		intentFilter.addAction("create");
		mbr = new MyBroadcastReciver();
		registerReceiver(mbr, intentFilter);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		// 初始化控件
		ac_tian_linear_bg = (ImageView) findViewById(R.id.ac_tian_linear_bg);
		ac_tian_left_iamge = (ImageView) findViewById(R.id.ac_tian_left_iamge);
		ac_tian_left_iamge.setOnClickListener(this);
		ac_tian_edit_img = (ImageView) findViewById(R.id.ac_tian_edit_img);
		ac_tian_edit_img.setOnClickListener(this);
		ac_tian_anima_iamge = (ImageView) findViewById(R.id.ac_tian_anima_iamge);
		ac_tian_anima_iamge.setOnClickListener(this);
		ac_tian_shared_iamge = (ImageView) findViewById(R.id.ac_tian_shared_iamge);
		ac_tian_shared_iamge.setOnClickListener(this);
		ac_tian_title_tex = (TextView) findViewById(R.id.ac_tian_title_tex);

		tianmi_up_title_text = (TextView) findViewById(R.id.tianmi_up_title_text);
		// 主数据
		ac_tian_list = (PullToRefreshListView) findViewById(R.id.ac_tian_list);
		// Pulling up loads the next page and pulling down restarts from page 1, and both paths go
		// through getList.
		ac_tian_list.setPullLoadEnabled(true);
		ac_tian_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_num = 1;
				getList(page_num);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_num++;
				getList(page_num);
			}
		});
		ac_tian_list.setLastUpdatedLabel(CommonUtil.getStringDate());

		WindowManager wm = getWindowManager();
		// The screen width is passed to the adapter when it is built below.
		width = wm.getDefaultDisplay().getWidth();
		Intent intent = getIntent();
		// 判断是那个模块
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			tianmi_up_title_text.setText("甜蜜婚照");
		} else if (type == 2) {
			tianmi_up_title_text.setText("婚礼纪实");
		}
		// 获取朋友的手机号
		othername = intent.getStringExtra("name");
		// 我的
		name = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		// 判断是否是自己的
		if (!name.equals(othername)) {
			ac_tian_edit_img.setVisibility(View.INVISIBLE);
			isMyOrOther = false;
		} else {
			// The header background loads only on the user's own page, and only when detailPath is
			// longer than 5 characters.
			String p = intent.getStringExtra("detailPath");
			if (p != null && p.length() > 5) {
				bitmapUtils.display(ac_tian_linear_bg, intent.getStringExtra("detailPath"));
			}
		}
		// 设置适配器
		adapter = new TianmiAdapter(this, list, width);
		ac_tian_list.getRefreshableView().setAdapter(adapter);
		adapter.sethandle(handler);
		// 获取数据
		getList(page_num);
		// Returning false lets the list keep handling its own scrolling. The button logic runs
		// only once the list has items.
		ac_tian_list.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			private float onTouchy;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (list.size() > 0) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						onTouchy = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float onMovey = event.getY();
						// Only the first move that changes y hides the button; isFirstMove blocks
						// repeats until ACTION_UP resets it.
						if (onMovey != onTouchy && !isFirstMove) {
							isFirstMove = true;
							ac_tian_edit_img.setVisibility(View.INVISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (isMyOrOther) {
							ac_tian_edit_img.setVisibility(View.VISIBLE);
							MyAnima.rightOrleft(ac_tian_edit_img);
							isFirstMove = false;
						} else {
							ac_tian_edit_img.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * @name:获取数据
	 */
	private void getList(int num) {
		if (CommonUtil.isNetworkAvailable(this) != 0) {
			// When viewing someone else, uphone carries the user's own phone and phone carries the
			// other user's; on the user's own page only phone is sent.
			String path = DemoApi.TIANMI + "&type=" + type + "&page=" + num;
			if (!name.equals(othername)) {
				path = path + "&uphone=" + name + "&phone=" + othername;
			} else {
				path = path + "&phone=" + name;
			}
			Log.i("tag", "------- 甜蜜或婚礼------>>" + path);
			// 获取图片列表
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, null, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// 数据转对象
					ac_tian_list.onPullDownRefreshComplete();
					ac_tian_list.onPullUpRefreshComplete();
					// A response of 40 characters or fewer is ignored. The refresh indicators are
					// still closed, but page_num is not rolled back.
					if (arg0.result.length() > 40) {
						initData(arg0.result);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; page 1 is never lowered.
					if (page_num > 1) {
						page_num--;
					}
					showToast("访问服务器失败");
					ac_tian_list.onPullDownRefreshComplete();
					ac_tian_list.onPullUpRefreshComplete();
				}
			});
		} else {
			Toast.makeText(TianMiActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		}

	}

	// 根据数据填充
	private void initData(String result) {
		// Photos are appended in reverse server order; for example, [a, b, c] adds c, b, a. Page 1
		// replaces the current contents and later pages extend them.
		TianMiBean bean = GsonUtils.json2Bean(result, TianMiBean.class);
		if (bean != null) {
			// 标题
			ac_tian_title_tex.setText(bean.title);
			if (bean.photo != null) {
				if (list.size() == 0) {
					for (int i = bean.photo.size() - 1; i >= 0; i--) {
						list.add(bean.photo.get(i));
					}
				} else {
					if (page_num == 1) {
						list.clear();
					}
					for (int i = bean.photo.size() - 1; i >= 0; i--) {
						list.add(bean.photo.get(i));
					}
				}
			} else {
				// With no photos, page 1 empties the list, and a later page steps page_num back so
				// the same page is retried.
				Toast.makeText(TianMiActivity.this, "暂无新的图片内容", Toast.LENGTH_LONG).show();
				if (adapter != null && page_num == 1) {
					list.clear();
				}
				if (page_num > 1) {
					page_num = page_num - 1;
				}

			}
		}
		// Runs even when parsing fails, so the view always re-reads the list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角
		case R.id.ac_tian_left_iamge:
			finish();
			break;
		// 分享
		case R.id.ac_tian_shared_iamge:
			// Shares the viewed user's page when othername is set, otherwise the user's own page,
			// with the module type appended.
			if (TextUtils.isEmpty(othername)) {
				showShare(FENXIANG_PATH + name + "&type=" + type, "");
			} else {
				showShare(FENXIANG_PATH + othername + "&type=" + type, "");
			}
			break;
		// 动画观看
		case R.id.ac_tian_anima_iamge:
			// The list field is an ArrayList, which makes the Serializable cast hold when it is
			// passed to the animation screen.
			if (list.size() == 0) {
				showToast("暂无图片内容");
				return;
			}
			Intent in = new Intent(this, MyAnianActivity.class);
			in.putExtra("list", (Serializable) list);
			startActivity(in);
			break;
		// 编辑
		case R.id.ac_tian_edit_img:
			Intent intent = new Intent(this, TianMiEdActivity.class);
			// After an upload on the edit screen, the "create" broadcast makes this screen reload
			// page 1.
			intent.putExtra("type", type);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private String FENXIANG_PATH = DemoApi.HTTP_TITLE + "index.php?g=Wap&m=Xfj&a=weddingImg&phone=";

	/**
	 * 实现对应的分享
	 */
	private void showShare(String url, String maincom) {
		// The app name is used for the title, notification and site, and the same page URL fills
		// the title link, text, link and site link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		String title = getString(R.string.app_name);
		oks.setTitle(title);
		oks.setTitleUrl(url);
		if (maincom.length() < 2) {
		}
		oks.setText(url);
		String imgpath = "http://photos.example/tpl/Wap/default/common/css/cost/image/xin.png";
		oks.setImageUrl(imgpath);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	/**
	 * @name：编辑上传的广播
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// page_num is reset first, so message 2 makes getList fetch page 1 on the handler's
			// thread and initData replaces the list.
			page_num = 1;
			handler.sendEmptyMessage(2);
		}
	}

}
