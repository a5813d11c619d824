/*
 * Displays what the current user follows on two ViewPager pages: a grid of followed image sets and
 * a pull-to-refresh list of followed entries, with a sliding cursor under the two tab labels.
 * onCreate inflates both pages, then init wires views, listeners, the pager and the cursor, and
 * initListData binds the list adapter and fetches the list; onResume refetches the grid. A search
 * copies matching entries from suiList into mlist and swaps the list's adapter, and shownList
 * records which of the two lists the ListView currently shows. The handler given to both list
 * adapters reads a row index and id, picks that row's type from the shown list, and calls
 * collectImg, whose success callback removes that row.
 */
package com.example.activity;

import adapter.AttenXingfuAdapter;
import adapter.SZAttentionGridAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.AttenModel;
import entity.Captcha;
import entity.SZAttImgEntitiy;
import entity.SzInner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import parser.SZAttimgParser;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

@SuppressLint({ "InlinedApi", "ShowToast" })
public class SZAttentionActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView mImg, mImgquan;
	private TextView atten_quit_tex;
	private ViewPager mPager;
	private ImageView img_search;
	private ImageView cursor;// 动画图片
	private TextView sz_middle_title_tex;
	private EditText atten_search_edt;

	private ArrayList<View> listViews;
	private GridView mAttentionImg;
	private PullToRefreshListView mAttentionXF;
	private SZAttentionGridAdapter adapter;
	private AttenXingfuAdapter mAdapter;
	private AttenXingfuAdapter suiAdapter;
	private Intent intent;
	private int width;
	private View mVimg, mVquan;
	// Pixels added to or taken from each swipe step of the cursor, set in InitImageView to screen
	// width / 120 rounded half up, e.g. 1080 px gives 9.
	int offValue = 0; // 动画图片偏移量
	private boolean byBtn = false; // 是否点击Btn,点中为true
	private ImageView mImgReturn;

	// User id read from shared preferences (empty string if absent) and appended to every request
	// URL.
	private String phone1;
	// Full followed list from the server; mlist holds the search subset of it, and both are shared
	// by reference with their adapters, so they are changed in place and then notified.
	private List<SzInner> suiList = new ArrayList<SzInner>();
	private ArrayList<SzInner> mlist = new ArrayList<SzInner>();
	private ArrayList<SZAttImgEntitiy> mImglist = new ArrayList<SZAttImgEntitiy>();

	// Row index saved by the handler so collectImg's asynchronous success callback can remove the
	// same row afterwards.
	private int click_sui_posi = 0;

	/**
	 * 取消关注
	 */
	private Handler handler = new Handler() {
		// arg1 is the row index in the list now shown and arg2 is the id sent as the suiji
		// parameter; the type comes from the same list that the index points into.
		public void handleMessage(Message msg) {
			click_sui_posi = msg.arg1;
			int type = 0;
			switch (shownList) {
			case 0:
				type = suiList.get(click_sui_posi).type;
				break;
			case 1:
				type = mlist.get(click_sui_posi).type;
				break;

			default:
				break;
			}
			collectImg(type, msg.arg2);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both pages are inflated before init because init looks up the grid and the list inside
		// them, and width is read first because the grid adapter needs it.
		setContentView(R.layout.sz_attention_mian);

		phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		LayoutInflater mInflater = getLayoutInflater();
		mVimg = mInflater.inflate(R.layout.sz_attention_viewpage1, null);
		mVquan = mInflater.inflate(R.layout.sz_attention_viewpage2, null);

		WindowManager manager = getWindowManager();
		width = manager.getDefaultDisplay().getWidth();
		init();
		initListData();

	}

	/**
	 * 取消关注
	 * 
	 * @param type
	 * @param imgid
	 */
	private void collectImg(int type, int imgid) {
		// A result of 0 is taken as no network, so only a toast is shown and nothing is sent.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络繁忙，请检查网络。。。");
		} else {
			showDia();
			HttpUtils http = new HttpUtils();
			// The request is a POST with every parameter in the query string, built from the row's
			// type, id and phone1.
			String path = DemoApi.COLL_IMG_LIST + "&suiji=" + imgid + "&type="
					+ type + "&uid=" + phone1 + "&del=123";
			Log.i("tag", imgid + "------- XFSJApi.TIANMI------>>"
					+ path);
			http.send(HttpRequest.HttpMethod.POST, path, null,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Captcha captcha = GsonUtils.json2Bean(
									responseInfo.result, Captcha.class);
							if (captcha != null) {
								showToast(captcha.Content);
								// Success codes 1 and 3 both remove the row; any other code only
								// shows the server's message. The size check prevents an
								// out-of-range remove if the list changed while the request was
								// running.
								if (captcha.success == 1
										|| captcha.success == 3) {
									switch (shownList) {
									case 0:
										if (suiList.size() > click_sui_posi) {
											suiList.remove(click_sui_posi);
											suiAdapter
													.notifyDataSetChanged();
										}
										break;
									case 1:
										if (mlist.size() > click_sui_posi) {
											mlist.remove(click_sui_posi);
											mAdapter.notifyDataSetChanged();
										}
										break;

									default:
										break;
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mImg = (TextView) findViewById(R.id.attention_img);
		atten_quit_tex = (TextView) findViewById(R.id.atten_quit_tex);
		sz_middle_title_tex = (TextView) findViewById(R.id.sz_middle_title_tex);
		mImgquan = (TextView) findViewById(R.id.attention_quan);
		mAttentionImg = (GridView) mVimg.findViewById(R.id.img_grid);
		mAttentionXF = (PullToRefreshListView) mVquan.findViewById(R.id.quan_list);
		mImgReturn = (ImageView) findViewById(R.id.sz_return);
		img_search = (ImageView) findViewById(R.id.img_search);
		atten_search_edt = (EditText) findViewById(R.id.atten_search_edt);

		// The grid adapter keeps mImglist, which getGridData refills in place, so one
		// notifyDataSetChanged redraws it.
		adapter = new SZAttentionGridAdapter(this, mImglist, width);
		mAttentionImg.setAdapter(adapter);
		registerListener();
		InitViewPager();
		InitImageView();

	}

	/**
	 * 获取图集关注列表
	 */
	public void getGridData() {
		showDia();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.SELETE_ATT + phone1,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (isUploading) {
							// Percent is current * 100 / total with integer division, e.g. 50 of
							// 200 bytes gives 25%; it is shown only while uploading.
							long percent = current * 100 / total;
							settitle("当前进度：" + percent + "%");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Toast.makeText(SZAttentionActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						// The grid is cleared before parsing, so a response the parser cannot read
						// leaves it empty and shows "no data".
						mImglist.clear();
						if (SZAttimgParser.lieBiao(responseInfo.result) != null) {
							List<SZAttImgEntitiy> list = SZAttimgParser
									.lieBiao(responseInfo.result);
							for (SZAttImgEntitiy szimg : list) {
								mImglist.add(szimg);
							}
						} else {
							Toast.makeText(SZAttentionActivity.this, "没有数据",
									Toast.LENGTH_LONG).show();
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 获取关注列表
	 */
	public void getListData() {
		showDia();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.SELETE_XINGFU + phone1,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (isUploading) {
							long percent = current * 100 / total;
							settitle("当前进度：" + percent + "%");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Toast.makeText(SZAttentionActivity.this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						suiList.clear();
						// Bodies of 10 characters or fewer count as having no entries, leaving
						// suiList empty after the clear.
						if (responseInfo.result.length() > 10) {
							AttenModel model = GsonUtils.json2Bean(
									responseInfo.result, AttenModel.class);
							if (model != null) {
								if (model.concern != null) {
									for (SzInner inner : model.concern) {
										suiList.add(inner);
									}
								}
							}
						}
						suiAdapter.notifyDataSetChanged();
					}
				});
	}

	// Runs from onCreate and again when a search is left, so each call makes a new adapter over
	// the same suiList, registers a new refresh listener and fetches again.
	private void initListData() {
		suiAdapter = new AttenXingfuAdapter(this, suiList);
		suiAdapter.setwidth(width);
		suiAdapter.sethandle(handler);
		getListData();
		mAttentionXF
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down reloads only while the full list is shown; both refresh
						// indicators are closed at once, before the request finishes.
						if (shownList == 0) {
							getListData();
						}
						mAttentionXF.onPullDownRefreshComplete();
						mAttentionXF.onPullUpRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mAttentionXF.onPullDownRefreshComplete();
						mAttentionXF.onPullUpRefreshComplete();
					}
				});
		mAttentionXF.setLastUpdatedLabel(CommonUtil.getStringDate());
		mAttentionXF.getRefreshableView()
				.setAdapter(suiAdapter);
		mAttentionXF.setPullLoadEnabled(true);
	}

	/**
	 * 定义监听
	 */
	public void registerListener() {
		mImg.setOnClickListener(new MyOnClickListener(0));
		mImgquan.setOnClickListener(new MyOnClickListener(1));
		mAttentionImg.setOnItemClickListener(this);
		mAttentionXF.getRefreshableView().setOnItemClickListener(this);
		mImgReturn.setOnClickListener(this);
		img_search.setOnClickListener(this);
		atten_quit_tex.setOnClickListener(this);
	}

	/**
	 * 图集和关注列表的点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// One listener serves the grid and the list, so the source view decides the action.
		if (parent.equals(mAttentionImg)) {
			intent = new Intent(this, SZAttImgDetailActivity.class);
			// The whole image list plus the tapped position goes to the detail screen.
			intent.putExtra("img", mImglist);
			intent.putExtra("position", position);
			startActivity(intent);
		}
		if (parent.equals(mAttentionXF.getRefreshableView())) {
			// The position indexes whichever list is shown, matching the adapter bound in select
			// or initListData.
			SzInner inner = (shownList == 1 ? mlist : suiList).get(position);
			jumpActivity(inner);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the grid is fetched on first start and again each
		// time the screen comes back.
		getGridData();

	}

	public void jumpActivity(SzInner inner) {
		intent = new Intent(this, TianMiActivity.class);
		int type = inner.type;
		// Types 1 and 2 open TianMiActivity with that type; any other value opens SuijiActivity
		// with a URL from HTTP_TITLE plus groupphoto. Both receive the entry's phone as "name".
		if (type == 1) {
			intent.putExtra("type", 1);
		} else if (type == 2) {
			intent.putExtra("type", 2);
		} else {
			intent = new Intent(this, SuijiActivity.class);
			intent.putExtra("f", DemoApi.HTTP_TITLE + inner.groupphoto);
		}

		intent.putExtra("name", inner.phone);
		startActivity(intent);
	}

	/**
	 * 顶部点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sz_return:
			finish();
			break;
		case R.id.img_search:
			String con = atten_search_edt.getText().toString().trim();
			// The quit label is shown before checking the input, so it appears even when the
			// search is empty.
			atten_quit_tex.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(con)) {
				showToast("搜索内容不可为空");
			} else {
				select(con);
			}
			break;
		case R.id.atten_quit_tex:
			// shownList is reset before initListData so the refresh listener and the handler work
			// on suiList again.
			shownList = 0;
			atten_quit_tex.setVisibility(View.GONE);
			initListData();
			break;
		}
	}

	/**
	 * 搜索
	 * 
	 * @param con
	 */
	private void select(String con) {
		// Matches are case-sensitive substrings of uidphone or phone, and null fields are skipped.
		// With suiList empty nothing changes; zero matches still bind an empty adapter and set
		// shownList to 1.
		if (suiList.size() != 0) {
			mlist.clear();
			for (SzInner inner : suiList) {
				if ((inner.uidphone != null && inner.uidphone.contains(con))
						|| (inner.phone != null && inner.phone.contains(con))) {
					mlist.add(inner);
				}
			}
			if (mlist.size() == 0) {
				showToast("搜索内容为空");
			}
			mAdapter = new AttenXingfuAdapter(this, mlist);
			mAdapter.setwidth(width);
			mAdapter.sethandle(handler);
			mAttentionXF.getRefreshableView()
					.setAdapter(mAdapter);
			shownList = 1;
		} else {
			showToast("搜索结果为空");
		}

	}

	// Page 0 is the grid and page 1 the list; MyOnClickListener indexes and onPageSelected rely on
	// this order.
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.page);
		listViews = new ArrayList<View>();
		listViews.add(mVimg);
		listViews.add(mVquan);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The decoded image width is overwritten next, so the cursor is always half the screen
		// wide, e.g. 540 px on a 1080 px screen.
		bmpW = (BitmapFactory.decodeResource(getResources(),
				R.drawable.course)).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		bmpW = screenW / 2;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = bmpW;
		cursor.setLayoutParams(lp);

		offValue = new BigDecimal(
				(double) getResources().getDisplayMetrics().widthPixels / 120)
				.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

	}

	// Page chosen by the last tab tap, resynced to currIndex when scrolling settles.
	private int clickIndex = 0; // 点击时候的索引

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			clickIndex = index;
			mPager.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int lastOffsetPixels = 0;

		@Override
		public void onPageSelected(int position) {
			// Page 1 (the list) shows the search box in place of the title.
			currIndex = position;

			if (position == 1) {
				img_search.setVisibility(View.VISIBLE);
				atten_search_edt.setVisibility(View.VISIBLE);
				sz_middle_title_tex.setVisibility(View.GONE);
			} else {
				img_search.setVisibility(View.GONE);
				atten_search_edt.setVisibility(View.GONE);
				sz_middle_title_tex.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (byBtn) {
				// 如果是通过点击按钮切换的页面，则不执行下面的动画
				return;
			}

			// The first scroll callback after a settle only records a baseline offset.
			if (lastOffsetPixels == 0) {
				lastOffsetPixels = positionOffsetPixels;
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
			int moveOffset = 0;

			if (positionOffsetPixels > lastOffsetPixels) { // 向右滑动
				// A rightward step moves by the pixel change plus offValue, e.g. 30 px of swipe
				// with offValue 9 gives 39.
				moveOffset = positionOffsetPixels - lastOffsetPixels + offValue;
			} else { // 向左滑动
				// A drop of exactly screen width minus one pixel is not treated as movement, so
				// moveOffset stays 0.
				if (positionOffsetPixels
						- lastOffsetPixels != -(getResources()
						.getDisplayMetrics().widthPixels - 1)) {
					moveOffset = positionOffsetPixels - lastOffsetPixels
							- offValue;
				}
			}
			lastOffsetPixels = positionOffsetPixels;
			if (Math.abs(clickIndex - currIndex) == 2) {
				moveOffset = moveOffset + moveOffset;
			}
			// The cursor moves by a third of the step (39 gives 13 px), clamped between 0 and
			// twice the cursor width.
			if (lp.leftMargin + moveOffset / 3 < 0) {
				lp.leftMargin = 0;
			} else if (lp.leftMargin + moveOffset / 3 > bmpW * 2) {
				lp.leftMargin = bmpW * 2;
			} else {
				lp.leftMargin = lp.leftMargin + moveOffset / 3;
			}

			cursor.setLayoutParams(lp);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the last offset is 0, the cursor snaps to the current page's slot: 0, one
			// cursor width, or two.
			if (lastOffsetPixels == 0) {

				clickIndex = currIndex;
				if (currIndex == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = 0;
					cursor.setLayoutParams(lp);
				} else if (currIndex == 1) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = bmpW;
					cursor.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = bmpW * 2;
					cursor.setLayoutParams(lp);
				}
			}
		}
	}

	// Serves a fixed list of page views; instantiateItem adds the view and returns it as its own
	// key, so isViewFromObject is a plain identity check.
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(mListViews.get(arg1), 0);

			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private int bmpW; // 游标宽度
	private int currIndex = 0;// 当前页卡编号
	// 0 when the ListView shows suiList, 1 when it shows mlist from a search; the handler,
	// collectImg, onItemClick and pull-to-refresh all branch on it.
	private int shownList = 0;
}
