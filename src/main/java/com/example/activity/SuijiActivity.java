/*
 * Shows a user's entries from a server in an expandable pull-to-refresh list. getList posts to the
 * list URL built from the "name" extra, and initData parses the reply into suijiList, the same
 * list the adapter holds, then refreshes and expands every group. The adapter sends handler
 * messages whose arg1 is a group index and arg2 a child index, to open details, delete an item or
 * play a video. A successful delete, a pull-down and any "suiji" broadcast all reload the list.
 * The "ex" extra picks between a full header with the add button and a reduced view.
 */
package com.example.activity;

import adapter.SuijiExAdapter;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;
import entity.SuiInner;
import entity.SuiOut;
import entity.SuijiModel;

import java.util.ArrayList;
import java.util.List;

import pullview.PuRefreshExpandListView;
import pullview.PullToRefreshBase;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.MyAnima;

@SuppressLint("HandlerLeak")
public class SuijiActivity extends MyBaseActivity implements View.OnClickListener{

	private RelativeLayout ac_suiji_bottom_bg;
	private ImageView ac_time_shared_icon;
	private ImageView ac_time_finish_img;
	private ImageView ac_time_tian_icon;
	private ImageView ac_time_hun_icon;
	private ImageView ac_time_mid_img;
	private ImageView ac_time_add_icon,ac_suiji_mam_img,ac_suiji_womam_img;
	
	private TextView ac_time_tex;
	private TextView ac_sui_mn_text,ac_sui_won_text;
	private PuRefreshExpandListView ac_suiji_list;
	private SuijiExAdapter suijiExAdapter;
	private BitmapUtils bitmapUtils;
	private String name;
	/**
	 * Handed to the adapter at construction and only cleared and refilled afterwards, so the
	 * adapter sees each reload after notifyDataSetChanged; handler indexes into it with arg1 and
	 * arg2.
	 */
	private List<SuiOut> suijiList=new ArrayList<SuiOut>();
	/**
	 * Stays true only when the "ex" extra is non-empty; passed to the adapter and to the detail
	 * screen as "ss".
	 */
	private boolean state=true;
	/**
	 * Decides whether the add icon comes back when a touch on the list ends.
	 */
	private boolean isMyOrOther=true;
	
	private String FENXIANG_PATH=DemoApi.HTTP_TITLE+"index.php?g=Wap&m=Xfj&a=suiji&phone=";
	private MyBroadcastReciver mbr;
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; leaving the receiver registered after
		// destroy would leak this activity.
		unregisterReceiver(mbr);
		super.onDestroy();
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes come from the adapter: 0 opens the whole group, 1 deletes a child, 2 plays a
			// child's video.
			switch (msg.what) {
			case 0:
				Intent intent=new Intent(SuijiActivity.this,SuiDetailActivity.class);
				Bundle bundle=new Bundle();
				// The whole group object goes into the bundle, so SuiOut must be Serializable for
				// putSerializable to accept it.
				bundle.putSerializable("d", suijiList.get(msg.arg1));
				intent.putExtras(bundle);
				intent.putExtra("ss", state);
				startActivity(intent);
				break;
			case 1:
				// For example, arg1=0 and arg2=2 select the third child of the first group; its id
				// goes to the delete request.
				int id=suijiList.get(msg.arg1).date.get(msg.arg2).id;
				delImg(id);
				break;
			case 2://视频
				String url=suijiList.get(msg.arg1).date.get(msg.arg2).src;
				// src is joined to the QING_NIU base to form the full playable address.
				toVideo(DemoApi.QING_NIU+url);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_xingfu_suiji_lay);
		bitmapUtils=new BitmapUtils(SuijiActivity.this);
		// The same drawable appears while an image loads and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		//注册广播
	  	IntentFilter intentFi=new IntentFilter();
	  	// Any broadcast with this action makes the open screen reload its list through the
	  	// receiver.
	  	intentFi.addAction("suiji");
	  	mbr = new MyBroadcastReciver();
	  	registerReceiver(mbr, intentFi);
		initview();
	}
	
	private void initview() {
		ac_time_mid_img=(ImageView) findViewById(R.id.ac_time_mid_img);
		ac_time_shared_icon=(ImageView) findViewById(R.id.ac_time_shared_icon);
		ac_time_shared_icon.setOnClickListener(this);
		ac_time_finish_img=(ImageView) findViewById(R.id.ac_time_finish_img);
		ac_time_finish_img.setOnClickListener(this);
		ac_time_tian_icon=(ImageView) findViewById(R.id.ac_time_tian_icon);
		ac_time_tian_icon.setOnClickListener(this);
		ac_time_hun_icon=(ImageView) findViewById(R.id.ac_time_hun_icon);
		ac_time_hun_icon.setOnClickListener(this);
		ac_time_add_icon=(ImageView) findViewById(R.id.ac_time_add_icon);
		ac_suiji_mam_img=(ImageView) findViewById(R.id.ac_suiji_mam_img);
		ac_suiji_womam_img=(ImageView) findViewById(R.id.ac_suiji_womam_img);
		
		ac_time_tex=(TextView) findViewById(R.id.ac_time_tex);
		
		ac_sui_mn_text=(TextView) findViewById(R.id.ac_sui_mn_text);
		ac_sui_won_text=(TextView) findViewById(R.id.ac_sui_won_text);
		ac_suiji_bottom_bg=(RelativeLayout) findViewById(R.id.ac_suiji_bottom_bg);
		// A non-empty "ex" selects the full header: background, avatars, names and a day count
		// filled from extras.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("ex"))) {
			bitmapUtils.display(ac_suiji_bottom_bg, getIntent().getStringExtra("detailPath"));
			//方形图
			String fm=getIntent().getStringExtra("f");
			if (!TextUtils.isEmpty(fm)) {
				bitmapUtils.display(ac_time_mid_img, fm);
			}
			//男生头像
			String m=getIntent().getStringExtra("m");
			if (!TextUtils.isEmpty(m)) {
				bitmapUtils.display(ac_suiji_mam_img, m);
			}
			//女头像
			String w=getIntent().getStringExtra("w");
			if (!TextUtils.isEmpty(w)) {
				bitmapUtils.display(ac_suiji_womam_img, w);
			}
			//名字
			String mname=getIntent().getStringExtra("mn");
			if (!TextUtils.isEmpty(mname)) {
				ac_sui_mn_text.setText(mname);
			}
			String woname=getIntent().getStringExtra("wo");
			if (!TextUtils.isEmpty(woname)) {
				ac_sui_won_text.setText(woname);
			}
			// The "t" extra is joined to a day unit for the counter text.
			ac_time_tex.setText(getIntent().getStringExtra("t")+"天");
			// In this mode the two icons are hidden, so their jumpActivity clicks cannot fire.
			ac_time_tian_icon.setVisibility(View.GONE);
			ac_time_hun_icon.setVisibility(View.GONE);
		}else {
			// Reduced view: only the square image is shown, the counter and add icon are hidden,
			// and both flags turn false.
			ac_time_shared_icon.setBackgroundResource(R.drawable.suiji_shared_two_icon);
			//方形图
			String fm=getIntent().getStringExtra("f");
			if (!TextUtils.isEmpty(fm)) {
				bitmapUtils.display(ac_time_mid_img, fm);
			}
			ac_time_tex.setVisibility(View.INVISIBLE);
			ac_time_add_icon.setVisibility(View.GONE);
			isMyOrOther=false;
			state=false;
		}
		
		// Used in the list URL, the share link and the screen opened by jumpActivity.
		name=getIntent().getStringExtra("name");
		
		ac_time_add_icon.setOnClickListener(this);
		ac_suiji_list=(PuRefreshExpandListView) findViewById(R.id.ac_suiji_list);
		suijiExAdapter=new SuijiExAdapter(SuijiActivity.this, suijiList);
		// The adapter posts its item actions to this handler, so handler must exist before the
		// adapter is used.
		suijiExAdapter.sethandler(handler);
		suijiExAdapter.setstate(state);
		ac_suiji_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> arg0) {
				// Pull-down reloads from the server; pull-up only closes its indicator, so nothing
				// is paged.
				getList();
				ac_suiji_list.onPullDownRefreshComplete();
				ac_suiji_list.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> arg0) {
				ac_suiji_list.onPullDownRefreshComplete();
				ac_suiji_list.onPullUpRefreshComplete();
			}
		});
		ac_suiji_list.setLastUpdatedLabel(CommonUtil.getStringDate());
		ac_suiji_list.getRefreshableView().setAdapter(suijiExAdapter);
		ac_suiji_list.setexpanded();
		ac_suiji_list.setPullLoadEnabled(true);
		// Initial load; the list is empty until the request returns.
		getList();
		// Hides the add icon while the list is dragged and shows it again, with an animation, on
		// release.
		ac_suiji_list.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			private float onTouchy;
			private boolean isFirstMove=false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no data loaded, touches leave the icon untouched.
				if (suijiList.size()>0) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						onTouchy=event.getY();
					
						break;
					case MotionEvent.ACTION_UP:
						if (isMyOrOther) {
							ac_time_add_icon.setVisibility(View.VISIBLE);
							MyAnima.rightOrleft(ac_time_add_icon);
							// Resetting here lets the next drag hide the icon again.
							isFirstMove=false;
						}else {
							ac_time_add_icon.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						float y=event.getY();
						// isFirstMove makes the icon hide only once per drag, not on every move
						// event.
						if (y!=onTouchy) {
							if (!isFirstMove) {
								isFirstMove=true;
								ac_time_add_icon.setVisibility(View.INVISIBLE);
							}
							
						}
						break;
					default:
						break;
					}
				}
				
				// Returning false leaves the event to the list, so scrolling still works.
				return false;
			}
		});
	}
	
	
	/**
	 * Opens TianMiActivity with type 1 or 2 and the same name, then closes this screen.
	 */
	public void jumpActivity(String username,int type){
		Intent intent=new Intent(SuijiActivity.this,TianMiActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("name", username);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_time_finish_img:
			finish();
			break;
		case R.id.ac_time_shared_icon:
			// The share link is the share base with the name appended.
			showShare(FENXIANG_PATH+name, "");
			break;
		case R.id.ac_time_tian_icon:
			jumpActivity(name, 1);
			break;
		case R.id.ac_time_hun_icon:
			jumpActivity(name, 2);
			break;
		case R.id.ac_time_add_icon:
			Intent intent=new Intent(SuijiActivity.this,EditActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	/**
	 * Sets up the share dialog each time it is called; the same link serves as title link, text,
	 * page URL and site URL.
	 */
	private void showShare(String url,String t) {
		ShareSDK.initSDK(SuijiActivity.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		//设置通知的图标
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("幸福随记");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		if (t.length() < 2) {
			// 分享的内容
		}
		oks.setText(url);
		String imgpath="http://share.example/tpl/Wap/default/common/css/cost/image/xin.png";
		oks.setImageUrl(imgpath);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(SuijiActivity.this);
	}
	
	/**
	 * 获取幸福随记列表
	 */
	private void getList(){
		// A result of 0 means no network, so only a toast appears and no request is sent.
		if (CommonUtil.isNetworkAvailable(this)==0) {
			this.showToast("当前网络繁忙，请检查网络");
		}else {
			HttpUtils http = new HttpUtils();
			// POST with no body; the name appended to the URL selects whose list is fetched.
			String path=DemoApi.SUI_URL+name;
			http.send(HttpRequest.HttpMethod.POST, path, null, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ac_suiji_list.onPullDownRefreshComplete();
					ac_suiji_list.onPullUpRefreshComplete();

					// Replies of 10 characters or fewer are treated as empty and leave the current
					// list as it is.
					if (responseInfo.result.length()>10) {
						initData(responseInfo.result);
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("tag", "------获取数据失败------->>"+msg);
					showToast("访问服务器失败");
					ac_suiji_list.onPullDownRefreshComplete();
					ac_suiji_list.onPullUpRefreshComplete();
				}
			});
		}
	}
	
	private void initData(String result){
		// Clearing first means a reply without lists leaves the screen empty, with the no-data
		// toast.
		if (suijiList.size()>0) {
			suijiList.clear();
		}
		SuijiModel bean=GsonUtils.json2Bean(result, SuijiModel.class);
		if (bean!=null&&bean.lists!=null) {
			for (SuiOut s:bean.lists) {
				// A group's images in imga become one extra child appended after its date entries;
				// a group with 3 entries ends up with 4 children, the last holding the image list.
				if (s.imga!=null) {
					SuiInner i=new SuiInner();
					i.imglist=s.imga;
					if (s.date!=null) {
						s.date.add(i);
					}else {
						List<SuiInner> li=new ArrayList<>();
						li.add(i);
						s.date=li;
					}
					
				}
				// Every group is kept, including groups with no imga.
				suijiList.add(s);
			}
		}else {
			showToast("暂无数据");
		}
		
		suijiExAdapter.notifyDataSetChanged();
		//展开所有分组
		int groupCount = suijiExAdapter.getGroupCount();
		if(groupCount > 0){
			for(int i = 0; i < groupCount; i++){
				ac_suiji_list.getRefreshableView().expandGroup(i);
			}
		}
	}

	/**
	 * 进入视频播放
	 */
	private void toVideo(String path){
		Intent intent=new Intent(SuijiActivity.this, SuijivideoActivity.class);
		// SuijivideoActivity reads the address from the "v" extra.
		intent.putExtra("v", path);
		startActivity(intent);
	}

	/**
	 * 删除照片
	 */
	private void delImg(int id){
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络繁忙，请检查网络。。。");
		} else {
			String path=DemoApi.Suiji_Del+id;
			Log.i("tag", "----------删除path------>>"+path);
			// The dialog is dismissed in both callbacks so it cannot stay open.
			showDia();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, null, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDia();
					// Replies of 4 characters or fewer are ignored without any message.
					if (responseInfo.result.length() > 4) {
						try {
							LoginBean bean = GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
							if (bean != null) {
								// Only "1" triggers the success toast and a reload; a null success
								// field throws and is caught below as a delete error.
								if (bean.success.equals("1")) {
									showToast("删除成功！");
									getList();
								}
							}
						} catch (Exception e) {
							showToast("删除异常");
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDia();
					showToast("访问服务器失败");
				}
			});
		}
	}

	/**
	 * 内部类广播接收器
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast refetches and rebuilds the whole list.
			getList();
		}
	}
}
