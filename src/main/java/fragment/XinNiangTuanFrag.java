/*
 * Shows three paged lists of image rows, one per ViewPager page, each with its own list, adapter
 * and page counter filled from the server. Page 0 asks the server for type 3, page 1 for type 1
 * and page 2 for type 2. getList sends the request and initData merges the parsed rows into the
 * matching list. Tab taps and swipes change currIndex, and a page's first load waits until it is
 * selected, guarded by the suiState, tianState and hunState flags. Messages posted through the
 * handler given to each adapter call collectImg, which on success flips that row's collect flag
 * and count. A cursor view under the tabs follows the pager's scroll.
 */
package fragment;

import adapter.XingAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.HLloginActiivty;
import com.example.activity.SuijiActivity;
import com.example.activity.TianMiActivity;
import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.Captcha;
import entity.SzInner;
import entity.XingBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

/**
 * 新娘信息界面
 */
public class XinNiangTuanFrag extends BaseFragment {
	// 下拉列表
	private PullToRefreshListView mLstXF, mLstTM, mLstHL;
	/**
	 * Page root views inflated once in onCreateView and reused by MyPagerAdapter as pages 0, 1 and
	 * 2.
	 */
	private View mVxf, mVtm, mVhl;
	private TextView mTxtxf, mTxttm, mTxthl;
	private ViewPager mPager;
	private List<View> listViews;
	private View rootView;
	private ImageView cursor;// 动画图片
	/**
	 * Ends up as a third of the screen width; it is both the cursor width and the left-margin step
	 * between tabs.
	 */
	private int offset = 0;// 动画图片宽度，也是每页的偏移量
	/**
	 * Always 0, 1 or 2; it picks the list in collectImg, the base URL in getList and the target
	 * activity in jumpActivity.
	 */
	private int currIndex = 0;// 当前页卡编号
	private Intent intent;
	/**
	 * Extra pixels added to or taken from each scroll step of the cursor, set in InitImageView.
	 */
	int offValue = 0;

	public XinNiangTuanFrag() {
	}

	/**
	 * When true, onPageScrolled leaves the cursor alone.
	 */
	private boolean byBtn = false;
	private List<SzInner> suiList;
	private List<SzInner> tianList;
	private List<SzInner> hunList;
	private XingAdapter suiAdapter;
	private XingAdapter tianAdapter;
	private XingAdapter hunAdapter;
	private int width;
	/**
	 * True once that page's first load has been requested; page 0 starts true because getXFData
	 * loads it at creation.
	 */
	private boolean suiState = true, tianState = false,hunState=false;
	/**
	 * Page counters start at 1, grow on pull-up and fall back on failure; the click positions hold
	 * the row whose collect request is in flight, so the success callback can find it.
	 */
	private int sui_num = 1, tian_num = 1,hun_num=1,click_sui_posi=0,click_tian_posi=0,click_hun_posi=0;
	/**
	 * Stored user id: under 5 chars it counts as logged out for collect and detail actions, while
	 * getList sends it as uid only when it is longer than 5.
	 */
	private String name="";
	/**
	 * True for a collect request, false for an uncollect; it decides the del parameter and the
	 * success toast.
	 */
	private boolean isCollectState = false;

	/**
	 * Receives the adapters' messages, with arg1 as the row position and arg2 as the image id. It
	 * rereads the user id and opens login when the id is too short. Otherwise it records the
	 * position and sends a collect request, or an uncollect if the row is already collected.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			name = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
			if (name.length() < 5) {
				Intent intent = new Intent(getActivity(), HLloginActiivty.class);
				startActivity(intent);
			} else {
				// Chooses by clickIndex, the last tapped tab or settled page, and maps page 0 to
				// server type "3", page 1 to "1" and page 2 to "2".
				switch (clickIndex) {
				case 0:
					click_sui_posi = msg.arg1;
					if (suiList.get(click_sui_posi).collect == 0) {
						isCollectState = true;
						collectImg(DemoApi.COLL_IMG_LIST, "3", msg.arg2);
					} else {
						isCollectState = false;
						collectImg(DemoApi.COLL_IMG_LIST, "3", msg.arg2);
					}
					break;
				case 1:
					click_tian_posi = msg.arg1;
					if (tianList.get(click_tian_posi).collect == 0) {
						isCollectState = true;
						collectImg(DemoApi.COLL_IMG_LIST, "1", msg.arg2);
					} else {
						isCollectState = false;
						collectImg(DemoApi.COLL_IMG_LIST, "1", msg.arg2);
					}
					break;
				case 2:
					click_hun_posi = msg.arg1;
					if (hunList.get(click_hun_posi).collect == 0) {
						isCollectState = true;
						collectImg(DemoApi.COLL_IMG_LIST, "2", msg.arg2);
					} else {
						isCollectState = false;
						collectImg(DemoApi.COLL_IMG_LIST, "2", msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Skips the user check on the first onResume, since onCreateView has just loaded page 0 with
	 * the current id.
	 */
	private boolean isFirst=true;
	/**
	 * Last tapped tab, resynced to currIndex when the pager settles; the handler and
	 * onPageScrolled read it.
	 */
	private int clickIndex=0;
	@Override
	public void onResume() {
		if (isFirst){
			isFirst=false;
		}else{
			String newname=SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
			// Rows are fetched with the uid, so a change of stored user marks every page unloaded
			// and resets every counter. Only the visible page reloads here; the others reload on
			// their next selection.
			if (!newname.equals(name)){
				name=newname;
				suiState = tianState = hunState = false;
				sui_num = tian_num = hun_num = 1;
				switch (currIndex) {
				case 0:
					if (!suiState){
						// With the counter back at 1, initData clears the old rows before adding
						// the new ones.
						getList(1,3);
						suiState=true;
					}
					break;
				case 1:
					if (!tianState){
						getList(1, 1);
						tianState=true;
					}
					break;
				case 2:
					if (!hunState){
						getList(1, 2);
						hunState=true;
					}
					break;

				}
			}
			
			
		}
		super.onResume();
	}
	
	/**
	 * 关注图片
	 */
	private void collectImg(String path, String type,  final int imgid) {
		// Without a network it only shows a toast, and without a user id of at least 5 chars it
		// opens login; in both cases nothing is sent.
		if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
			showToast("当前网络繁忙，请检查网络。。。");
		} else {
			if (name.length() < 5) {
				Intent intent = new Intent(getActivity(), HLloginActiivty.class);
				startActivity(intent);
			} else {
				showDia();
				HttpUtils http=new HttpUtils();
				// Example: imgid 42, type "3" and user "12345" give path plus
				// "&suiji=42&type=3&uid=12345", and an uncollect also gets "&del=123".
				String url=path+"&suiji="+imgid+"&type="+type+"&uid="+name;
				if (!isCollectState) {
					url += "&del=123";
				}
				Log.i("tag", imgid+"------- XFSJApi.TIANMI------>>"+url);
				http.send(HttpRequest.HttpMethod.POST, url,null, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Log.i("tag", "---------关注失败--------->>"+msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						Log.i("tag", "--------关注图片成功-------->>"+responseInfo.result);
						Captcha captcha = GsonUtils.json2Bean(responseInfo.result, Captcha.class);
						if (captcha!=null){
							// Response codes 1 and 3 both count as success; any other code shows
							// the server's Content text and leaves the row unchanged.
							if (captcha.success!=1 && captcha.success!=3) {
								showToast(captcha.Content);
							} else {
								if (isCollectState) {
									showToast("关注成功");
								} else {
									showToast("取消关注成功");
								}
								SzInner inner=new SzInner();
								// Finds the row by currIndex and the saved click position and
								// flips collect between 0 and 1, moving col_count up or down by
								// one to match. The same object goes back into its slot before the
								// adapter is notified.
								switch (currIndex) {
								case 0:
									inner = suiList.get(click_sui_posi);
									if (inner.collect==0){
										inner.collect=1;
										inner.col_count+=1;
									}else{
										inner.collect=0;
										inner.col_count-=1;
									}
									suiList.remove(click_sui_posi);
									suiList.add(click_sui_posi,inner);
									suiAdapter.notifyDataSetChanged();
									break;
								case 1:
									inner = tianList.get(click_tian_posi);
									if (inner.collect==0){
										inner.collect=1;
										inner.col_count+=1;
									}else{
										inner.collect=0;
										inner.col_count-=1;
									}
									tianList.remove(click_tian_posi);
									tianList.add(click_tian_posi,inner);
									tianAdapter.notifyDataSetChanged();
									break;
								case 2:
									inner = hunList.get(click_hun_posi);
									if (inner.collect==0){
										inner.collect=1;
										inner.col_count+=1;
									}else{
										inner.collect=0;
										inner.col_count-=1;
									}
									hunList.remove(click_hun_posi);
									hunList.add(click_hun_posi,inner);
									hunAdapter.notifyDataSetChanged();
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
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: page views are inflated before init looks up their lists, and init sets
		// the list fields that getXFData attaches adapters to. getXFData's first request then
		// builds its URL from name and currIndex, both set just before.
		rootView = inflater.inflate(R.layout.ac_main_bride, container, false);
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		mVxf = mInflater.inflate(R.layout.sz_brid_viewpage1, null);
		mVtm = mInflater.inflate(R.layout.sz_brid_viewpage2, null);
		mVhl = mInflater.inflate(R.layout.sz_brid_viewpage3, null);
		WindowManager manager = getActivity().getWindowManager();
		// Screen width in pixels, handed to every adapter through setwidth.
		width = manager.getDefaultDisplay().getWidth();
		name=SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		init();
		InitViewPager();
		getXFData();
		InitImageView();
		return rootView;
	}

	/**
	 * Pull-down resets a page's counter to 1 and pull-up advances it by one; both then call
	 * getList with that page's server type, 3, 1 or 2.
	 */
	public void init() {
		mTxtxf = (TextView) rootView.findViewById(R.id.sz_brid_xf);
		mTxttm = (TextView) rootView.findViewById(R.id.sz_brid_tm);
		mTxthl = (TextView) rootView.findViewById(R.id.sz_brid_hl);

		// 视图1

		mLstXF = (PullToRefreshListView) mVxf.findViewById(R.id.frag_sui_list);
		mLstXF.setPullLoadEnabled(true);
		mLstXF.setLastUpdatedLabel(CommonUtil.getStringDate());
		mLstXF.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sui_num = 1;
				getList(sui_num, 3);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getList undoes this step if the request fails, and initData appends rather than
				// replaces while the counter is above 1.
				sui_num++;
				getList(sui_num, 3);
			}
		});

		// 图2
		mLstTM = (PullToRefreshListView) mVtm.findViewById(R.id.frag_tian_list);
		mLstTM.setPullLoadEnabled(true);
		mLstTM.setLastUpdatedLabel(CommonUtil.getStringDate());
		mLstTM.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				tian_num = 1;
				getList(tian_num, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				tian_num++;
				getList(tian_num, 1);
			}
		});

		// 图3
		mLstHL = (PullToRefreshListView) mVhl.findViewById(R.id.frag_hun_list);
		mLstHL.setPullLoadEnabled(true);
		mLstHL.setLastUpdatedLabel(CommonUtil.getStringDate());
		mLstHL.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hun_num = 1;
				getList(hun_num, 2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hun_num++;
				getList(hun_num, 2);
			}
		});

		// Tab i shows pager page i.
		mTxtxf.setOnClickListener(new MyOnClickListener(0));
		mTxttm.setOnClickListener(new MyOnClickListener(1));
		mTxthl.setOnClickListener(new MyOnClickListener(2));

		mLstXF.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position indexes straight into the backing list, and jumpActivity checks
				// login before opening anything.
				jumpActivity(suiList.get(position));
			}
		});

		mLstTM.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jumpActivity(tianList.get(position));
			}
		});

		mLstHL.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jumpActivity(hunList.get(position));
			}
		});
	}

	/**
	 * 跳转到详情界面，未登录时跳转登录
	 */
	public void jumpActivity(SzInner inner) {
		// Rereads the stored id, so a login finished after the last read is seen.
		name=SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		if (name.length() < 5) {
			Intent intent = new Intent(getActivity(), HLloginActiivty.class);
			startActivity(intent);
		} else {
			intent = new Intent(getActivity(), TianMiActivity.class);
			// Pages 1 and 2 open TianMiActivity with type 1 or 2. Page 0 replaces the intent with
			// SuijiActivity and passes a photo address made of HTTP_TITLE plus groupphoto. Every
			// branch adds the row's phone as name.
			if (currIndex==1){
				intent.putExtra("type", 1);
			}else if (currIndex==2){
				intent.putExtra("type", 2);
			}else{
				intent = new Intent(getActivity(), SuijiActivity.class);
				intent.putExtra("f", DemoApi.HTTP_TITLE + inner.groupphoto);
			}
			intent.putExtra("name", inner.phone);
			startActivity(intent);
		}

	}

	/**
	 * 获取新娘数据
	 */
	public void getXFData() {
		// Later code mutates these lists in place and never reassigns them, then calls
		// notifyDataSetChanged on the matching adapter.
		suiList = new ArrayList<SzInner>();
		tianList = new ArrayList<SzInner>();
		hunList = new ArrayList<SzInner>();
		suiAdapter = new XingAdapter(getActivity(), suiList);
		suiAdapter.sethandle(handler);
		suiAdapter.setwidth(width);
		tianAdapter = new XingAdapter(getActivity(), tianList);
		tianAdapter.sethandle(handler);
		tianAdapter.setwidth(width);
		hunAdapter = new XingAdapter(getActivity(), hunList);
		hunAdapter.sethandle(handler);
		hunAdapter.setwidth(width);
		mLstXF.getRefreshableView().setAdapter(suiAdapter);
		mLstTM.getRefreshableView().setAdapter(tianAdapter);
		mLstHL.getRefreshableView().setAdapter(hunAdapter);
		// Loads page 1 of tab 0; suiState already starts true, so onPageSelected does not request
		// it again.
		getList(1, 3);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) rootView.findViewById(R.id.brid_page);
		listViews = new ArrayList<View>();

		listViews.add(mVxf);
		listViews.add(mVtm);
		listViews.add(mVhl);

		// Pages keep the order 0, 1, 2, which the tab listeners, type mapping and cursor margins
		// all rely on.
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
		currIndex = 0;
	}

	/**
	 * 初始化动画图片宽度和滑动时的偏移步长
	 */
	private void InitImageView() {
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		offset = BitmapFactory.decodeResource(getResources(), R.drawable.course).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: on a 1080 px screen offset is 360, so cursor margins 0, 360 and 720 mark tabs
		// 0, 1 and 2.
		offset = screenW / 3;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = offset;
		cursor.setLayoutParams(lp);
		// Screen width over 120, rounded half up: 1080 px gives 9, 720 gives 6 and 1000 gives 8.
		offValue = new BigDecimal(getResources().getDisplayMetrics().widthPixels / 120.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int idx) {
			index = idx;
		}

		@Override
		public void onClick(View v) {
			// clickIndex is set before the page changes, so onPageScrolled can see a jump from tab
			// 0 to tab 2 and double its step. currIndex changes at once, ahead of onPageSelected.
			clickIndex=index;
			currIndex = index;
			mPager.setCurrentItem(index);
		}

	}

	/**
	 * Each page view serves as its own key, so isViewFromObject is an identity check;
	 * instantiateItem adds the view as child 0 of the pager, and no state is saved.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Previous positionOffsetPixels; zero means there is nothing to measure against, so the
		 * next callback only records its value.
		 */
		int lastOffsetPixels = 0;

		@Override
		public void onPageSelected(int position) {
			// The first visit to a page loads its first page; later visits keep the rows already
			// shown.
			currIndex = position;
			switch (currIndex) {
			case 0:
				if (!suiState) {
					getList(1, 3);
					suiState=true;
				}
				break;
			case 1:
				if (!tianState) {
					getList(1, 1);
					tianState=true;
				}
				break;
			case 2:
				if (!hunState) {
					getList(1, 2);
					hunState=true;
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!byBtn) {
				if (lastOffsetPixels == 0) {
					lastOffsetPixels = positionOffsetPixels;
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					int plusV = 0;
					// Moving right adds offValue to the pixel delta and moving left subtracts it.
					if (positionOffsetPixels > lastOffsetPixels) {
						plusV = positionOffsetPixels - lastOffsetPixels + offValue;
					} else if (positionOffsetPixels - lastOffsetPixels == -(getResources().getDisplayMetrics().widthPixels - 1)) {
						plusV = 0;
					} else {
						plusV = positionOffsetPixels - lastOffsetPixels - offValue;
					}
					lastOffsetPixels = positionOffsetPixels;
					// A two-tab jump covers twice the distance, so the step is doubled.
					if (Math.abs(clickIndex - currIndex) == 2) {
						plusV += plusV;
					}
					// The delta is divided by 3 because the cursor moves a third of the screen per
					// page, and the margin is clamped to between 0 and offset*2. Example: width
					// 1080 and offValue 9, with the offset going from 240 to 300, give plusV 69
					// and move the margin by 23.
					if ((lp.leftMargin + plusV / 3) < 0) {
						lp.leftMargin = 0;
					} else if ((lp.leftMargin + plusV / 3) > offset * 2) {
						lp.leftMargin = offset * 2;
					} else {
						lp.leftMargin += plusV / 3;
					}
					cursor.setLayoutParams(lp);
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the last scroll callback left lastOffsetPixels at zero, the cursor snaps to
			// currIndex*offset and clickIndex catches up with the page.
			if (lastOffsetPixels == 0) {
				clickIndex = currIndex;
				if (currIndex == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = 0;
					cursor.setLayoutParams(lp);
				} else if (currIndex == 1) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = offset;
					cursor.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
					lp.leftMargin = offset * 2;
					cursor.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * 获取列表项信息
	 * 
	 * @param num 页码
	 * @param type 列表类型
	 */
	public void getList(int num, int type) {
		// num is the page and type the server list type, 3, 1 or 2. The base URL is XING_SUI_URL
		// only while page 0 is visible.
		if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
			showToast("当前网络繁忙，请检查网络。。。");
		} else {
			String path;
			if (currIndex == 0) {
				path = DemoApi.XING_SUI_URL;
			} else {
				path = DemoApi.XING_TIAN_URL;
			}
			if (name.length()>5){
				path = path + num + "&type=" + type+"&uid="+name;
			}else{
				path = path + num + "&type=" + type;
			}
			
			Log.i("tag", "------- XFSJApi.TIANMI------>>"+path);
			// Maps the server type back to a page index (3 to 0, 1 to 1, 2 to 2), which picks the
			// list and counter the callbacks use.
			final int index = type == 3 ? 0 : type;
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, null, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("tag", "-----获取数据成功------>"+responseInfo.result);
					switch (index) {
					case 0:
						closeRefrush(mLstXF);
						break;
					case 1:
						closeRefrush(mLstTM);
						break;
					case 2:
						closeRefrush(mLstHL);
						break;
					default:
						break;

					}
					// Bodies of 15 chars or fewer are dropped without touching the list.
					if (responseInfo.result.length()>15){
						initData(responseInfo.result, index);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("tag", "------获取数据失败------->>"+msg);
					showToast("访问服务器失败");
					// Failure undoes a pull-up increment, so the next pull-up asks for the same
					// page again; the counter never goes below 1.
					switch (index) {
					case 0:
						closeRefrush(mLstXF);
						if (sui_num>1)sui_num--;
						break;
					case 1:
						closeRefrush(mLstTM);
						if (tian_num>1)tian_num--;
						break;
					case 2:
						closeRefrush(mLstHL);
						if (hun_num>1)hun_num--;
						break;
					default:
						break;

					}
				}
			});
		}
	}

	/**
	 * 关闭刷新动画
	 */
	private void closeRefrush(PullToRefreshListView listView) {
		// Both ends are completed because callers do not track whether a pull-down or a pull-up
		// started the request.
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();

	}

	/**
	 * 解析数据
	 * 
	 * @param result 服务器返回的json
	 * @param index 列表序号
	 */
	private void initData(String result, int index) {
		XingBean bean = GsonUtils.json2Bean(result, XingBean.class);
		// Rows are used only when bean, fruit and info are all present; otherwise a toast is shown
		// and every list stays as it was.
		if (bean != null && bean.fruit!=null && bean.fruit.info != null) {
			switch (index) {
			case 0:
				if (bean.fruit.info !=null){
					// An empty list takes the rows as they come. Otherwise a counter of 1 means
					// refresh, so the old rows are cleared first, and a higher page appends.
					// Example: counter 2 with 10 rows shown and 10 returned gives 20 rows.
					if (suiList.size() == 0) {
						for (SzInner inner : bean.fruit.info) {
							suiList.add(inner);
						}
					} else {
						if (sui_num == 1) {
							suiList.clear();
						}
						for (SzInner inner : bean.fruit.info) {
							suiList.add(inner);
						}
					}
				}else{
					showToast("暂无新的内容");
					if (suiAdapter!=null && sui_num==1)suiList.clear();
					if (sui_num>1) sui_num--;
				}
				// Redraws the list from the updated rows and ends any refresh animation still
				// running.
				suiAdapter.notifyDataSetChanged();
				closeRefrush(mLstXF);
				break;
			case 1:
				if (bean.fruit.info !=null){
					if (tianList.size() == 0) {
						for (SzInner inner : bean.fruit.info) {
							tianList.add(inner);
						}
					} else {
						if (tian_num == 1) {
							tianList.clear();
						}
						for (SzInner inner : bean.fruit.info) {
							tianList.add(inner);
						}
					}
				}else{
					showToast("暂无新的内容");
					if (tianAdapter!=null && tian_num==1)tianList.clear();
					if (tian_num>1) tian_num--;
				}
				tianAdapter.notifyDataSetChanged();
				closeRefrush(mLstTM);
				break;
			case 2:
				if (bean.fruit.info !=null){
					if (hunList.size() == 0) {
						for (SzInner inner : bean.fruit.info) {
							hunList.add(inner);
						}
					} else {
						if (hun_num == 1) {
							hunList.clear();
						}
						for (SzInner inner : bean.fruit.info) {
							hunList.add(inner);
						}
					}
				}else{
					showToast("暂无新的内容");
					if (hunAdapter!=null && hun_num==1)hunList.clear();
					if (hun_num>1) hun_num--;
				}
				hunAdapter.notifyDataSetChanged();
				closeRefrush(mLstHL);
				break;

			default:
				break;
			}

		} else {
			showToast("暂无新的数据");
		}

	}

}
