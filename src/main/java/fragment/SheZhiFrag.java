/*
 * Shows and edits the logged-in user's settings screen: cover photo, love and wedding dates,
 * title, background music, template and account-binding status. onCreateView reads the user name,
 * wires the views, then either renders settings JSON cached under that name or calls getListData;
 * getListData fetches from the server, caches the result, broadcasts it as "hunlimi" and passes it
 * to initdata, which fills szinfo and the views. While szinfo is null, every click only triggers a
 * reload. Pictures and music come back through onActivityResult (request codes 0 camera, 1
 * gallery, 2 audio) and become local paths that updateData uploads as one multipart POST. The
 * binding popups lead to bindingUser, unbingUser, agreeUser and rejectUser, which turn server
 * "fruit" codes into toasts.
 */
package fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.MyApplication;

import com.example.activity.HLloginActiivty;
import com.example.activity.MyPrizeActivity;
import com.example.activity.SZAttentionActivity;
import com.example.activity.SZHTitleActivity;
import com.example.activity.SZUpdateActivity;
import com.example.activity.SelectModelActivity;
import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;
import entity.SZInformation;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.SelectPicPopupWindow;

/**
 * 请求设置数据接口
 */
@SuppressLint("ShowToast") public class SheZhiFrag extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated layout; every view lookup in init and every popup anchor goes through it.
	 */
	private View rootView;
	/**
	 * Current user key from LocalConfig.U; appended to every request URL and used as the
	 * SharedPreferences key for the cached settings JSON.
	 */
	private String name;
	private TextView mBingsorts;
	/**
	 * Parsed settings payload; stays null until initdata finds an xfj object, and onClick acts on
	 * no button while it is null.
	 */
	private SZInformation.Szinfor szinfo;
	private BitmapUtils mbitmpUtils;
	private TextView mMusicname;
	private TextView mUsername;
	private TextView mLovedate;
	private TextView mWiddingdate;
	private TextView mTvHtitle;
	private TextView mUser;
	private ImageView mUsericon;
	private ImageView mImgLovedate;
	private ImageView mImgWiddingdate;
	private ImageView mCover;
	private SelectPicPopupWindow menuWindow;
	private Intent intent;
	/**
	 * Holds either a server URL (HTTP_TITLE plus groupphoto, set by initdata) or a local file path
	 * (set by selectPic); updateData handles both forms, and the empty default means no cover is
	 * sent.
	 */
	private String user_image_path = "";
	/**
	 * Local path of the MP3 picked in onActivityResult; uploaded only while isNewMusic is true.
	 */
	private String music_path = "";
	private Button mExit;
	private LinearLayout mUpdate;
	private LinearLayout mAttention;
	/**
	 * Target of the picture picker, set by showPop; selectPic acts only on 0, the cover.
	 */
	private int flag = 0;
	private LinearLayout mBjmusic;
	/**
	 * Shared by creatDate and selectTime; selectTime overwrites it whenever the shown date parses,
	 * so it keeps the last parsed date between dialogs.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	@SuppressLint("SimpleDateFormat") 
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain wheelMain;
	//默认不设置时间
	private boolean hasTime = false;
	private ImageView mImgSure;
	private Button mSuccess;
	private Button sure;
	private Button cancel;
	private LinearLayout mBinding;
	/**
	 * Which date the wheel dialog edits: 0 the love date, 1 the wedding date; set in onClick
	 * before selectTime and read again when the dialog is confirmed.
	 */
	private int type = 0;
	/**
	 * Becomes true only after a .mp3 file is picked; it gates the bgmusic and bgmusicname fields
	 * in updateData so an unchanged music name is not resent.
	 */
	private boolean isNewMusic = false;
	private MyBroadcastReciver myBroadcastReciver;
	//喜福记id
	private String xfjid;
	
	//拍照相关值声明
	private Uri photoUri;
	
	public int state = 0;
	private LinearLayout sz_prize_li_bg;
	private LinearLayout sz_model;
	/**
	 * Template id, default 1, replaced by mobaninfo.mobanid when positive and passed to
	 * SelectModelActivity.
	 */
	private int model_id = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sz_main, container, false);//关联布局
		//name
		name = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		// init must run before registerListener, which dereferences the views it assigns, and both
		// must run before initdata writes into those views.
		init();
		registerListener();
		
		// Created before initdata or getListData runs, because initdata displays images through
		// it; updateData also uses it as a disk cache.
		mbitmpUtils = new BitmapUtils(getActivity());
		mbitmpUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		mbitmpUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		myBroadcastReciver = new MyBroadcastReciver();
		// Registered on the activity here and unregistered in onDestroyView, tying the receiver to
		// this view's lifetime.
		getActivity().registerReceiver(myBroadcastReciver, intentFilter);
		
		//请求数据
		if(name.length()>5){
			String re = SharedPreferencesUtils.getString(getActivity(), name, "");
			if(TextUtils.isEmpty(re)){
				getListData();
			}else{
				initdata(re);
			}
		}
		return rootView;
	}
	
	//初始化
	public void init() {
		mBinding = (LinearLayout) rootView.findViewById(R.id.sz_binding);
		sz_prize_li_bg = (LinearLayout) rootView.findViewById(R.id.sz_prize_li_bg);
		sz_model = (LinearLayout) rootView.findViewById(R.id.sz_model);
		mAttention = (LinearLayout) rootView.findViewById(R.id.sz_main_attention);//返回
		mUpdate = (LinearLayout) rootView.findViewById(R.id.sz_updatepass);//修改密码
		mCover = (ImageView) rootView.findViewById(R.id.sz_cover);//封面图片
		mTvHtitle = (TextView) rootView.findViewById(R.id.sz_attention_title);//标题
		mExit = (Button) rootView.findViewById(R.id.sz_user_exit);//贼丑，里面放的是注销
		mUsername = (TextView) rootView.findViewById(R.id.sz_username);//用户名
		mUser = (TextView) rootView.findViewById(R.id.sz_user);//缓存名字
		mLovedate = (TextView) rootView.findViewById(R.id.sz_user_lovedate);
		mWiddingdate = (TextView) rootView.findViewById(R.id.sz_user_widdingdate);//结婚纪念日
		mMusicname = (TextView) rootView.findViewById(R.id.sz_musicname);//音乐名字
		mUsericon = (ImageView) rootView.findViewById(R.id.sz_userimg);//缓存头像地址
		mImgLovedate = (ImageView) rootView.findViewById(R.id.sz_img_lovedate);
		mImgWiddingdate = (ImageView) rootView.findViewById(R.id.sz_img_widdingdate);
		mBjmusic = (LinearLayout) rootView.findViewById(R.id.sz_bjmusic);//替换音乐
		mBingsorts = (TextView) rootView.findViewById(R.id.sz_bing_sorts);
		mImgSure = (ImageView) rootView.findViewById(R.id.sz_main_sure);
		mSuccess = (Button) rootView.findViewById(R.id.sz_unbinguer);
	}
	
	//注册控件
	public void registerListener() {
		mBinding.setOnClickListener(this);
		sz_prize_li_bg.setOnClickListener(this);
		mAttention.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mTvHtitle.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mCover.setOnClickListener(this);
		mImgLovedate.setOnClickListener(this);
		mImgWiddingdate.setOnClickListener(this);
		mBjmusic.setOnClickListener(this);
		mImgSure.setOnClickListener(this);
		mSuccess.setOnClickListener(this);
		sz_model.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until settings are loaded, a click only retries loading; for example, tapping the cover
		// before the first response just calls getListData.
		if(szinfo == null){
			getListData();
		}else {
			switch (v.getId()) {
			case R.id.sz_user_exit://注销
				showUnlogin();
				break;
			case R.id.sz_binding://绑定其他账户
				// isbinding "1" means an account is already bound; otherwise the phone-entry popup
				// opens.
				if("1".equals(szinfo.isbinding)){
					Toast.makeText(getActivity(),"您已绑定账号", Toast.LENGTH_LONG).show();
				}else{
					request();
				}
				break;
			case R.id.sz_main_sure:
				updateData();
				break;
			case R.id.sz_updatepass://修改密码
				intent = new Intent(getActivity(), SZUpdateActivity.class);
				intent.putExtra("pic", szinfo.pic);
				intent.putExtra("sex", szinfo.sex);
				intent.putExtra("name", szinfo.username);
				startActivity(intent);
				break;
			case R.id.sz_main_attention://返回
				intent = new Intent(getActivity(), SZAttentionActivity.class);
				startActivity(intent);
				break;
			case R.id.sz_unbinguer:
				unbingUser();
				break;
			case R.id.sz_cover://封面
				// State 0 sets flag so the chosen picture becomes the cover.
				showPop(0);
				break;
			case R.id.sz_img_lovedate:
				// Love date; selectTime and its confirm button both read type.
				type = 0;
				selectTime();
				break;
			case R.id.sz_img_widdingdate:
				type = 1;
				selectTime();
				break;
			case R.id.sz_attention_title://标题
				intent = new Intent(getActivity(), SZHTitleActivity.class);
				startActivity(intent);
				break;
			case R.id.sz_bjmusic:
				showMp3();
				break;
			case R.id.sz_model:// 选择模板
				intent = new Intent(getActivity(), SelectModelActivity.class);
				intent.putExtra("model_id", model_id);
				startActivity(intent);
				break;
			case R.id.sz_prize_li_bg:
				intent = new Intent(getActivity(), MyPrizeActivity.class);
				intent.putExtra("na", name);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	//注销用户确定框显示
	private void showUnlogin(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("确定注销吗？");
		builder.setMessage("注销后需要重新登录！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing both password and name makes onCreateView and onResume see a name of
				// length 0 and skip loading.
				SharedPreferencesUtils.saveString(getActivity(), LocalConfig.P, "");
				SharedPreferencesUtils.saveString(getActivity(), LocalConfig.U, "");
				//跳转登陆页面
				intent = new Intent(getActivity(), HLloginActiivty.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	//发出绑定请求
	public void bindingUser(String phone){
		HttpUtils http = new HttpUtils();
		//send发送方法
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone2", phone);
		params.addBodyParameter("sorts", "2");
		// sorts "2" with phone2 sends an invitation; the same BING_USER URL also serves cancel
		// (sorts "3") and accept (sorts "1").
		http.send(HttpRequest.HttpMethod.POST, DemoApi.BING_USER+name, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("tag", "--------绑定------->>"+response.result);
				LoginBean lb = GsonUtils.json2Bean(response.result, LoginBean.class);
				if(lb.fruit.equals("4")){//4：账号不存在
					Toast.makeText(getActivity(), "账号不存在", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("0")){
					Toast.makeText(getActivity(), "系统繁忙，请稍后重试", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("1")){//1：成功
					// On code 1 the unbind button appears and the status reads pending, the same
					// state initdata shows for sorts "2". Codes not listed here produce no
					// message.
					Toast.makeText(getActivity(), "成功", Toast.LENGTH_LONG).show();
					mSuccess.setVisibility(View.VISIBLE);
					mBingsorts.setText("等待确认");
				}else if(lb.fruit.equals("2")){//2:你已绑定过账户
					Toast.makeText(getActivity(), "你已绑定过账户", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("3")){//3:你绑定的账户已经成功绑定别人
					Toast.makeText(getActivity(), "你绑定的账户已经成功绑定别人", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("5")){
					Toast.makeText(getActivity(), "想要绑定的是自己", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("6")){
					Toast.makeText(getActivity(), "对方已开通幸福记，暂不支持绑定", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("7")){
					Toast.makeText(getActivity(), "该用户账号繁忙，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	//取消绑定账户请求
	public void unbingUser(){
		HttpUtils http = new HttpUtils();
		//send发送方法
		RequestParams params = new RequestParams();
		// sorts "3" withdraws the pending invitation; on success the unbind button is hidden
		// again.
		params.addBodyParameter("sorts", "3");
		http.send(HttpRequest.HttpMethod.POST, DemoApi.BING_USER+name, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("tag", response.result+"   *--*-*-*--*");
				LoginBean lb = GsonUtils.json2Bean(response.result, LoginBean.class);
				if(lb.fruit.equals("0")){
					Toast.makeText(getActivity(), "系统错误，请稍后重试", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("1")){//成功
					Toast.makeText(getActivity(), "成功", Toast.LENGTH_LONG).show();
					mSuccess.setVisibility(View.GONE);
					mBingsorts.setText("您已取消发送");
				}
			}
		});
	}
	
	//拒绝绑定
	public void rejectUser(){
		HttpUtils http = new HttpUtils();
		//send发送方法
		http.send(HttpRequest.HttpMethod.POST, DemoApi.REJECT_USER+name, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
					Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LoginBean lb = GsonUtils.json2Bean(response.result, LoginBean.class);
				if(lb.fruit.equals("2")){
					Toast.makeText(getActivity(), "系统错误，请稍后重试", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("1")){//成功
					Toast.makeText(getActivity(), "拒绝成功", Toast.LENGTH_LONG).show();
				}else if(lb.fruit.equals("0")){
					Toast.makeText(getActivity(), "失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	//同意绑定
	public void agreeUser(){
		HttpUtils http = new HttpUtils();
		//send发送方法
		RequestParams params = new RequestParams();
		// sorts "1" accepts a received invitation; only fruit "1" gives feedback.
		params.addBodyParameter("sorts", "1");
		http.send(HttpRequest.HttpMethod.POST, DemoApi.BING_USER+name, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
					Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LoginBean lb = GsonUtils.json2Bean(response.result, LoginBean.class);
				if("1".equals(lb.fruit)){
					Toast.makeText(getActivity(), "你已经同意", Toast.LENGTH_LONG).show();
				}
			}
		});
	}	
	
	
	//发送修改信息请求
	public void updateData(){
		// The progress dialog opens before the parameters are built and is closed in both
		// onFailure and onSuccess.
		showDia();
		HttpUtils http = new HttpUtils();
		//send发送方法
		RequestParams params = new RequestParams();
		// Length over 3 skips the empty default. A URL value uploads the downloaded cover from the
		// BitmapUtils disk cache if it exists; a local path uploads the file directly. A URL
		// string is not an existing file, so for it the second check adds nothing.
		if(user_image_path.length()>3){
			if(user_image_path.contains(DemoApi.HTTP_TITLE)){
				File file = mbitmpUtils.getBitmapFileFromDiskCache(user_image_path);
				if(file!=null&&file.exists()){
					params.addBodyParameter("groupphoto", file);
				}
			}
			if(new File(user_image_path).exists()){
				params.addBodyParameter("groupphoto", new File(user_image_path));
			}
		}
		// Dates are sent as the displayed text, which may be empty if never loaded or picked.
		params.addBodyParameter("lovedate", mLovedate.getText().toString());
		params.addBodyParameter("weddingdate", mWiddingdate.getText().toString());
		// Music fields go only with a new pick; if the file is missing, the name is still sent
		// without the file.
		if(isNewMusic){
			if(music_path.length()>3&&new File(music_path).exists()){
				params.addBodyParameter("bgmusic", new File(music_path));
			}
			params.addBodyParameter("bgmusicname", mMusicname.getText().toString());
		}
		params.addBodyParameter("happinesstitle", mTvHtitle.getText().toString());
		// xfjid is added only once initdata has stored a non-empty one.
		if(xfjid!=null&&xfjid.length()>0)
			params.addBodyParameter("xfjid", xfjid);
		
		http.send(HttpRequest.HttpMethod.POST, DemoApi.INSERT_INFO+name, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if(isUploading){
					// Multiplying before dividing keeps integer division from giving 0: current
					// 512 of total 2048 gives 100*512/2048 = 25, shown as 25%.
					long l = 100*current/total;
					settitle("当前进度："+l+"%");
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				dismissDia();
					Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissDia();
				Log.i("tag", "-------文件----->>"+response.result);
				LoginBean lb = GsonUtils.json2Bean(response.result, LoginBean.class);
				if(lb.fruit.equals("1")){
					Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
					// After a successful upload, settings are reloaded so cache and views match
					// the server.
					getListData();
				}else{
					Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	public void onResume() {
		// Detects an account switch on return, for example after logging in again: a new name
		// longer than 5 characters that differs from the stored one reloads the settings.
		String newname = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		if (newname.length() > 5 && !newname.equals(name)) {
			name = newname;
			getListData();
		}
		super.onResume();
	}
	
	//获取设置数据
	public void getListData(){
		// The name is re-read on every call so the request goes to the user currently saved.
		name = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		HttpUtils http = new HttpUtils();
		showDia();
		//send发送方法
		String path = DemoApi.SELETE_INFO + name;
		Log.i("tag", "---------设置数据--------->>"+path);
		http.send(HttpRequest.HttpMethod.POST, path, 
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				dismissDia();
				// The toast is skipped when the fragment is no longer attached to an activity.
				if(getActivity()!=null)showToast("连接服务器失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("tag", "---------获取设置数据成功--------->>"+response.result);
				//更新界面
				dismissDia();
				//保存数据
				if(response.result.length()>10&&getActivity()!=null){
					SharedPreferencesUtils.saveString(getActivity(), name, response.result);
					//发送广播
					Intent intent = new Intent("hunlimi");
					intent.setPackage(getActivity().getPackageName());
					intent.putExtra("d", response.result);
					getActivity().sendBroadcast(intent);
					initdata(response.result);
				}
			}
		});
	}
	
	private void initdata(String result){
		// If the payload has no xfj object, szinfo becomes null and no view changes, so the next
		// click reloads.
		SZInformation s = GsonUtils.json2Bean(result,SZInformation.class);
		szinfo = s.xfj;
		if (szinfo != null) {
			xfjid = szinfo.xfjid;
			mUser.setText(name);
			// Wedding time is published in a static MyApplication field where other code can read
			// it.
			MyApplication.widdingtime = szinfo.weddingtime;
			if (szinfo.pic != null && szinfo.pic.length() > 5) {
				// The server gives relative paths; the HTTP_TITLE prefix builds the full URL, and
				// values of 5 characters or fewer are skipped.
				String path = DemoApi.HTTP_TITLE + szinfo.pic;
				mbitmpUtils.display(mUsericon, path);
			}
			mUsername.setText(szinfo.username);
			if (szinfo.groupphoto != null && szinfo.groupphoto.length() > 5) {
				// The cover URL also goes into user_image_path, so updateData can resend the
				// cached image if no new one is picked.
				user_image_path = DemoApi.HTTP_TITLE + szinfo.groupphoto;
				mbitmpUtils.display(mCover, user_image_path);
			}
			if (szinfo.time != null && szinfo.time.length() > 5 && szinfo.time.length() > 10) {
				// Keeps the first ten characters, the length of the yyyy-MM-dd form that
				// dateFormat and selectTime expect.
				String d = szinfo.time.substring(0, 10);
				mLovedate.setText(d);
			}
			if (szinfo.weddingtime != null) {
				mWiddingdate.setText(szinfo.weddingtime);
			}
			mTvHtitle.setText(szinfo.title);
			if (szinfo.music != null && szinfo.music.length() > 5) {
				mMusicname.setText(szinfo.bgmusicname);
				// Saves the full music URL under the "music" key for other code to read.
				SharedPreferencesUtils.saveString(getActivity(), "music", DemoApi.HTTP_TITLE
						+ szinfo.music);
			}
			//模板
			if ( szinfo.mobaninfo!=null && szinfo.mobaninfo.mobanid>0) {
				model_id = szinfo.mobaninfo.mobanid;
			}
			// sorts covers invitations this user sent; sorts2 (received invitations) is examined
			// only when sorts is null or empty. Codes 0 and 1 open an informational popup.
			if (szinfo.sorts!=null&&szinfo.sorts.length()>0) {
				if (szinfo.sorts.equals("0")) {// 0:对方拒绝了你的绑定请求
					unbing("对方拒绝了你的邀请");
				} else if (szinfo.sorts.equals("1")) {//对方同意了你的邀请
					unbing("对方同意了你的邀请");
				} else if (szinfo.sorts.equals("2")) {// 2：你已经向他人发送绑定申请成功，等待对方结果
					mBingsorts.setText("等待确认");
					mSuccess.setVisibility(View.VISIBLE);
				} else if(szinfo.sorts.equals("3")){//你已取消发送
					mBingsorts.setText("用户取消");
				}else{
					mBingsorts.setText("");
				}
			} else if (szinfo.sorts2!=null&&szinfo.sorts2.length()>0) {
				if (szinfo.sorts2.equals("0")) {
				} else if (szinfo.sorts2.equals("1")) {
				} else if(szinfo.sorts2.equals("2")){//用户申请绑定
					//弹出框
					beRequest();
				}else if (szinfo.sorts2.equals("3")) {//别人向你发送绑定，却选择取消（用户取消）
				}
			}
			// Runs last, so a bound account's partner name replaces any status text set above.
			if (szinfo.isbinding!=null&&szinfo.isbinding.equals("1")) {
				mBingsorts.setText(szinfo.bindingname);
			}
		} 
	}
	
	//绑定界面
	public void request(){
		// Popup for entering the phone number to invite; confirm closes it only after input passes
		// the length check.
		final PopupWindow popupwindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.sz_binding_pop, null);
		popupwindow.setFocusable(true);
		//确定
		Button confirm = (Button) popview.findViewById(R.id.sz_binding);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取输入框
				EditText number = (EditText) popview
						.findViewById(R.id.sz_bind_number);
				String phone = number.getText().toString().trim();
				// Only the length is checked: any 11-character string passes, while a 10-character
				// one shows a toast and keeps the popup open.
				if(phone.length()!=11){
					showToast("请填写正确的手机格式");
				}else{
					bindingUser(phone);
					popupwindow.dismiss();
				}
			}
		});
		Button sz_quit_btn = (Button) popview.findViewById(R.id.sz_quit_btn);
		sz_quit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		popupwindow.setContentView(popview);
		// Content and listeners are set before the popup is shown centred over rootView.
		popupwindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
	
	//解除绑定界面
	public void unbing(String binginfo){
		// Informational popup whose text is the partner name followed by binginfo; it reads
		// szinfo, which initdata has just checked for null.
		final PopupWindow popupwindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.sz_unbing_pop, null);
		popupwindow.setFocusable(true);
		
		//用户名
		TextView info = (TextView) popview.findViewById(R.id.sz_bang_info);
		info.setText(szinfo.bindingname + binginfo);
		//确定
		Button confirm = (Button) popview.findViewById(R.id.sz_binding);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		popupwindow.setContentView(popview);
		popupwindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
	
	
	//被绑定请求界面
	public void beRequest(){
		final PopupWindow popupwindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.sz_bebinding_pop, null);
		popupwindow.setFocusable(true);
		// sure and cancel are fields because each button's listener restyles the other; cancel is
		// assigned below before the popup can receive a click.
		sure = (Button) popview.findViewById(R.id.sz_binding_confirm);
		ImageView othericon = (ImageView) popview.findViewById(R.id.sz_bing_img);
		TextView othername = (TextView) popview.findViewById(R.id.sz_bing_name);
		othername.setText(szinfo.bindingname);
		if (szinfo.othericon!=null&&szinfo.othericon.length()>5) {
			mbitmpUtils.display(othericon, DemoApi.HTTP_TITLE+szinfo.othericon);
		}
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backgrounds swap to mark the chosen button, then the request is sent and the
				// popup closes.
				sure.setBackgroundResource(R.drawable.sure);
				cancel.setBackgroundResource(R.drawable.encel);
				agreeUser();
				popupwindow.dismiss();
			}
		});
		cancel = (Button) popview.findViewById(R.id.sz_binding_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.setBackgroundResource(R.drawable.sure);
				sure.setBackgroundResource(R.drawable.encel);
				rejectUser();
				popupwindow.dismiss();
			}
		});
		popupwindow.setContentView(popview);
		popupwindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 展示图片动态选择弹框
	 */
	public void showPop(int state){
		flag = state;
		// Anchored at the bottom of the activity's sz_main view; item clicks go to itemsOnClick.
		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.sz_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	//点击弹出框显示
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The picker closes first; gallery results return under request code 1 and camera
			// results under 0 via toCa.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo://拍照
				toCa();
				break;
			case R.id.btn_pick_photo://从相册选择图片
						//开启一个activity返回结果  1：标识
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 1);
				break;
			default:
				break;
			}
		}
	};

	
	//音乐名字
	public void showMp3(){
		// Request code 2 routes the result to the music branch of onActivityResult.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("audio/mp3");//核心代码
		Intent intent1=Intent.createChooser(getImage, "请选择本地MP3文件");
		startActivityForResult(intent1, 2);
}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, including the user cancelling, only shows a toast; super is called
		// only on the OK path.
		if(resultCode != Activity.RESULT_OK){
			Toast.makeText(getActivity(), "返回值为空", Toast.LENGTH_LONG).show();
		}else{
			switch(requestCode){
			case 0:
				//直接获取bitmap
				Uri uri;
				// Prefers a URI returned in data, else falls back to photoUri, which toCa created
				// as the camera's output target.
				if(data!=null&&data.getData()!=null){
					uri = data.getData();
				}else{
					uri = photoUri;
				}
				if(uri==null){
					Toast.makeText(getActivity(), "------拍照返回值为空--->>", Toast.LENGTH_LONG).show();
					break;
				}
				// The URI is resolved to a file path, the media scanner is told about it, then it
				// is shown as the cover.
				String path = doSelectPic(uri);
				//通知相册更新
				scan(path);
				selectPic(path);
				break;
			case 1://处理相册
				if(data != null){
					Uri selectedImage = data.getData();
					Log.e("tag", selectedImage.toString());
					selectPic(doSelectPic(selectedImage));
				}
				break;
			case 2://处理音乐
				String mp3_name = doSelectPic(data.getData());
				Log.i("tag", "----------mp3_name----------->>"+mp3_name);
				
				// Only paths ending in .mp3 are accepted, and the last path segment becomes the
				// display name: "/sdcard/Music/song.mp3" shows "song.mp3".
				if(mp3_name.endsWith(".mp3")){
					music_path = mp3_name;
					String[] ss = mp3_name.split("/");
					mMusicname.setText(ss[ss.length-1]);
					Toast.makeText(getActivity(), "选择音乐成功", Toast.LENGTH_LONG).show();
					isNewMusic = true;
				}else{
					isNewMusic = false;
					Toast.makeText(getActivity(), "该文件不是音乐文件", Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	* @Description: 处理图片路径
	* @param selectedImage	图片Uri
	* @return String  路径
	 */
	public String doSelectPic(Uri selectedImage){
		// Resolves a content URI to a file path through the DATA column; it serves the audio URI
		// from showMp3 as well as images. Returns "" when no path can be read.
		String picturePath = "";
		 String[] filePathColumn = { MediaStore.Images.Media.DATA };
         Cursor c = getActivity().getContentResolver().query(selectedImage,
                 filePathColumn, null, null, null);
         if (c == null) {
                 Toast.makeText(getActivity(), "路径选取不对", Toast.LENGTH_LONG)
                                 .show();
         } else {
         //cursor的应用
         c.moveToFirst();
         int columnIndex = c.getColumnIndex(filePathColumn[0]);
         // Count, column index and null checks guard the read, so an empty cursor or missing
         // column leaves the path empty.
         if (c.getCount() > 0 && columnIndex >= 0 && !c.isNull(columnIndex)) picturePath = c.getString(columnIndex);
         c.close();
         }
         return picturePath;
	}
	/**
	 * 通知相册更新
	 * @param path 路径
	 */
	public void scan(String path){
		Uri uri = Uri.parse("file://" + path);
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
	
	/**
	 * Description: 外部程序需要传递输出格式，则必须实名
	 */
	public void toCa(){
		//内存卡是否存在
     	if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Capture requires mounted external storage; without it no camera intent starts.
			Toast.makeText(getActivity(), "内存卡不能用！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The title is the current millis plus a suffix. Inserting this row gives a content URI
		// the camera writes into, kept in photoUri for the request-code-0 branch.
		String filename = System.currentTimeMillis() + "拍照";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 0);
	}
	
	
	//设置图片
	public void selectPic(String picturePath){
		// Only flag 0 (the cover) is handled; the image is shown and its path kept for updateData.
		switch (flag) {
		case 0:
			user_image_path = picturePath;
			mbitmpUtils.display(mCover, picturePath);
			break;
		default:
			break;
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The title is applied on every matching broadcast, even when the extra is absent;
			// refush "1" also reloads all settings.
			if(intent.getAction().equals("cn.abel.action.broadcast")){
				String title = intent.getStringExtra("title");
				String refush = intent.getStringExtra("refush");
				if(refush!=null&&refush.equals("1")){
					getListData();
				}
				mTvHtitle.setText(title);
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(myBroadcastReciver);
	}
	
	
	//生成日期
	private String creatDate() {
		// Calendar months are zero-based, so 1 is added; month and day are not zero-padded, so
		// month index 2 and day 5 end the string with "-3-5".
		return new StringBuilder().append(mCalendar.get(Calendar.YEAR))
				.append("-").append((mCalendar.get(Calendar.MONTH) + 1))
				.append("-").append(mCalendar.get(Calendar.DAY_OF_MONTH))
				.toString();
	}
	
	
	/** 
	 * @Title: selectTime 
	 * @Description: 弹出一个提示框包含滚轮
	 */
	private void selectTime() {
		View timepickerview = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		// hasTime is false, so the wheel is initialised for a date only, without hour and minute.
		wheelMain = new WheelMain(timepickerview,hasTime);
		wheelMain.screenheight = screenInfo.getHeight();
		String time;
		// Starts from the current text of the field being edited, falling back to creatDate when
		// it is empty.
		if(type==0){
			String ss = mLovedate.getText().toString().trim();
			if(ss.length()<1){
				ss = creatDate();
			}
			time = ss;
		}else{	
			String ss = mWiddingdate.getText().toString().trim();
			if(ss.length()<1){
				ss = creatDate();
			}
			time = ss;
		}
		// Only a valid yyyy-MM-dd string is parsed into mCalendar; otherwise the wheel opens on
		// mCalendar's previous value.
		if(JudgeDate.isDate(time,"yyyy-MM-dd")){
			try {
				mCalendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// type is read at confirm time, so the field chosen when the dialog opened
						// receives the picked date.
						if(type==0){
							mLovedate.setText(wheelMain.getTime());
						}else{
							mWiddingdate.setText(wheelMain.getTime());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
