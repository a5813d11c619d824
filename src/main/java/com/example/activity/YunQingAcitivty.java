/*
 * Shows one invitation record as a stack of five pages that the user moves through vertically,
 * with background music, call and SMS shortcuts, a map, sharing and prize or reply screens.
 * initview inflates the pages into a ViewFlipper, binds their views and fills text and the image
 * pager from the XiTieBean.XiTie passed in the intent under "xitie". Without that record, every
 * tap except the back image only shows a toast. Vertical flings and the bottom button change
 * pages, and onClick handles every tap by view id. The fields mediaPlayer, state and prepared are
 * shared by onClick, the player listeners and onDestroy to coordinate playback that is prepared in
 * the background.
 */
package com.example.activity;

import adapter.MViewPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ximidemo.R;

import entity.XiTieBean;

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.MyAnima;
import utils.RotateTransformer;

public class YunQingAcitivty extends MyBaseActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener{

	/**
	 * Holds this activity as the Context for loading animations and building the map intent.
	 */
	private Activity mActivity;
	private Button ac_d_fir_bottom_btn;
	private ImageView ac_d_audio_img;
	
	
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	
	private ImageView qing_one_zhu_img;
	
	private ImageView qing_one_hui_img;
	
	private ImageView qing_one_jiang_img;

	private ImageView qing_two_phone_img;
	
	private ImageView qing_two_phone_m_img;
	
	private ImageView qing_two_phone_wo_img;

	private ImageView qing_two_mes_m_img;
	
	private ImageView qing_two_mes_wo_img;
	
	private ImageView qing_two_mes_img;

	private ImageView qing_two_shared_img;
	
	private ImageView qing_two_locat_img;
	
	private LinearLayout qing_two_phone_line;
	
	private LinearLayout qing_two_mes_line;
	
	private TextView qing_two_m_wo_name_tex;
	
	private TextView qing_two_address_tex;
	
	private TextView qing_two_time_tex;
	
	private MViewPagerAdapter adapter;
	private ViewPager qing_three_view;
	private TextView qing_three_content_tex;
	
	private ImageView qing_four_media_tex;

	
	private ImageView qing_five_zhu_img;
	
	private ImageView qing_five_jiang_img;
	
	private ImageView qing_five_yan_img;

	
	/**
	 * Filled from the record in initview and read by showShare, which replaces any value shorter
	 * than two characters with a fallback.
	 */
	private String title="";
	private String content="";
	/**
	 * Both stay null when no record arrives; showShare is reached only through onClick, which
	 * requires a record.
	 */
	private String path;
	private String imgpath;
	
	
	/**
	 * Null means no record was passed, and onClick tests this before it dispatches anything.
	 */
	private XiTieBean.XiTie tie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlm_xi_pot);
		mActivity=this;
		initview();
	}

	private void initview() {
		ac_d_audio_img=(ImageView) findViewById(R.id.ac_d_audio_img);
		ac_d_audio_img.setOnClickListener(this);
		ac_d_audio_img.setBackgroundResource(R.drawable.qing_audio_on_icoff);
		ac_d_fir_bottom_btn=(Button) findViewById(R.id.ac_d_fir_bottom_btn);
		ac_d_fir_bottom_btn.setOnClickListener(this);
		MyAnima.initAnima(ac_d_fir_bottom_btn);
		
		findViewById(R.id.ac_d_title_left_img).setOnClickListener(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.qing_one_lay, null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.qing_two_lay, null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.qing_three_lay, null);
		View view4 = LayoutInflater.from(this).inflate(
				R.layout.qing_four_lay, null);
		View view5 = LayoutInflater.from(this).inflate(
				R.layout.qing_five_lay, null);
		// Pages are added in the order 1, 5, 4, 3, 2. ViewFlipper wraps at both ends, so showNext
		// from page one shows page five and showPrevious from page one shows page two.
		viewFlipper.addView(view1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view5, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view4, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		viewFlipper.addView(view3, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view2, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gestureDetector = new GestureDetector(this);// 创建手势对象
		
		// These lookups search the activity's content view, so they find the page views only
		// because the inflated pages were already added to the flipper.
		qing_one_zhu_img=(ImageView) findViewById(R.id.qing_one_zhu_img);
		qing_one_zhu_img.setOnClickListener(this);
		
		qing_one_hui_img=(ImageView) findViewById(R.id.qing_one_hui_img);
		qing_one_hui_img.setOnClickListener(this);
		
		qing_one_jiang_img=(ImageView) findViewById(R.id.qing_one_jiang_img);
		qing_one_jiang_img.setOnClickListener(this);
		
		qing_two_phone_img=(ImageView) findViewById(R.id.qing_two_phone_img);
		qing_two_phone_img.setOnClickListener(this);
		
		qing_two_phone_m_img=(ImageView) findViewById(R.id.qing_two_phone_m_img);
		qing_two_phone_m_img.setOnClickListener(this);
		
		qing_two_phone_wo_img=(ImageView) findViewById(R.id.qing_two_phone_wo_img);
		qing_two_phone_wo_img.setOnClickListener(this);
		
		qing_two_mes_m_img=(ImageView) findViewById(R.id.qing_two_mes_m_img);
		qing_two_mes_m_img.setOnClickListener(this);
		
		qing_two_mes_wo_img=(ImageView) findViewById(R.id.qing_two_mes_wo_img);
		qing_two_mes_wo_img.setOnClickListener(this);

		qing_two_mes_img=(ImageView) findViewById(R.id.qing_two_mes_img);
		qing_two_mes_img.setOnClickListener(this);
		
		qing_two_shared_img=(ImageView) findViewById(R.id.qing_two_shared_img);
		qing_two_shared_img.setOnClickListener(this);

		qing_two_locat_img=(ImageView) findViewById(R.id.qing_two_locat_img);
		qing_two_locat_img.setOnClickListener(this);
		
		qing_two_phone_line=(LinearLayout) findViewById(R.id.qing_two_phone_line);
		qing_two_mes_line=(LinearLayout) findViewById(R.id.qing_two_mes_line);

		qing_two_m_wo_name_tex=(TextView) findViewById(R.id.qing_two_m_wo_name_tex);
		qing_two_address_tex=(TextView) findViewById(R.id.qing_two_address_tex);	
		qing_two_time_tex=(TextView) findViewById(R.id.qing_two_time_tex);

		qing_three_view=(ViewPager) findViewById(R.id.qing_three_view);
		qing_three_content_tex=(TextView) findViewById(R.id.qing_three_content_tex);
		// Alpha 100 of 255 makes the caption background partly see-through; the layout must give
		// this view a background drawable.
		qing_three_content_tex.getBackground().setAlpha(100);
		
		
		Intent intent = getIntent();
		// The same extra is read twice, once for the null test and once for the cast.
		if (intent.getSerializableExtra("xitie") != null) {
			tie = (XiTieBean.XiTie) intent.getSerializableExtra("xitie");
			qing_three_content_tex.setText(tie.hua);
			qing_two_m_wo_name_tex.setText(tie.name_xl+"  "+tie.name_xn);
			if(!TextUtils.isEmpty(tie.time)){
				String t=tie.time;
				// A time like "a-b-c h:m" split on its single space becomes 公元a年b月c日 followed by
				// h点m分. If the date part does not split into three, t keeps the raw string and the
				// hour-minute text is still appended. A string without exactly one space is shown
				// unchanged.
				String[] time=tie.time.split(" ");
				if(time.length==2){
					String d=time[0];
					String m=time[1];
					String[] day=d.split("-");
					String[] mes=m.split(":");
					if(day.length==3)
					t="公元"+day[0]+"年"+day[1]+"月"+day[2]+"日";
					if(mes.length==2)
					t+=mes[0]+"点"+mes[1]+"分";
					
				}
				qing_two_time_tex.setText(t);
			}
			
			qing_two_address_tex.setText(tie.address);
		
			
			// Appending "" keeps these non-null for the length checks in showShare; a null field
			// becomes the text "null".
			title=tie.title+"";
			content=tie.hua+"";
			path=DemoApi.HTTP_TITLE+DemoApi.XI_DETAIL_URL+tie.id;
		     imgpath=DemoApi.HTTP_TITLE+tie.Tag;
		
			// The list stays empty when pic1 is null or no record arrived, and the adapter below
			// is built on it either way.
			if(tie.pic1!=null){
				for (String s : tie.pic1) {
				 list.add(DemoApi.HTTP_TITLE+s);
				}
			}
		}
		
		 // Created only after the list is filled, so the pager starts with every image URL.
		 adapter = new MViewPagerAdapter(this, list);
		 qing_three_view.setAdapter(adapter);
		qing_three_view.setPageTransformer(true, new RotateTransformer());
		
		qing_four_media_tex=(ImageView) findViewById(R.id.qing_four_media_tex);
		qing_four_media_tex.setOnClickListener(this);
		
		qing_five_zhu_img=(ImageView) findViewById(R.id.qing_five_zhu_img);
		qing_five_zhu_img.setOnClickListener(this);
		
		qing_five_jiang_img=(ImageView) findViewById(R.id.qing_five_jiang_img);
		qing_five_jiang_img.setOnClickListener(this);
		
		qing_five_yan_img=(ImageView) findViewById(R.id.qing_five_yan_img);
        qing_five_yan_img.setOnClickListener(this);
        
        
        // The message row starts INVISIBLE, so it keeps its space, while the phone row is GONE.
        // The two toggle cases in onClick swap which row shows.
        qing_two_mes_line.setVisibility(View.INVISIBLE);
	    qing_two_phone_line.setVisibility(View.GONE);

		
	}

	/**
	 * This is a field initializer, so the list exists before onCreate calls initview.
	 */
	private List<String> list = new ArrayList<String>();
	@Override
	public void onClick(View arg0) {
		// Without a record only the back image works; every other id just gets the "no data"
		// toast.
		if(tie==null&& arg0.getId()!=R.id.ac_d_title_left_img){
			showToast("你还没有添加数据");
		}else{
		switch (arg0.getId()) {
		case R.id.ac_d_audio_img:
			if(TextUtils.isEmpty(tie.bg_mp3)){
				showToast("暂无音乐");
				break;
			}
			String ur=DemoApi.HTTP_TITLE+tie.bg_mp3;
			// The player is created on the first tap only. If creation fails or the URL is
			// rejected, mediaPlayer stays null and the tap does nothing.
			if(mediaPlayer==null)
				initMedia(ur);
			// 播放器创建失败时不做处理
			if(mediaPlayer==null)
				break;
			
			// state is the play state the user asked for. start and pause run only once prepared,
			// and onPrepared starts playback later if state is still true. One tap before
			// preparation ends turns the icon on and music starts when ready; a second tap sets
			// state false, so onPrepared only records readiness.
			if(!state){
				state=true;
				if(prepared)
					mediaPlayer.start();
				ac_d_audio_img.setBackgroundResource(R.drawable.qing_audio_on_icon);
				ac_d_audio_img.startAnimation(CommonUtil.xuanzhuan(this));
				
			}else{
				state=false;
				if(prepared)
					mediaPlayer.pause();
				ac_d_audio_img.setBackgroundResource(R.drawable.qing_audio_on_icoff);
				ac_d_audio_img.startAnimation(CommonUtil.nxuanzhuan(this));
			}
			break;
		case R.id.ac_d_title_left_img:
			finish();
			break;
		case R.id.ac_d_fir_bottom_btn:
			toNext();
			break;
			
		case R.id.qing_five_zhu_img:
			doZhu();
			break;
			
		case R.id.qing_five_jiang_img:
			showToast("抽奖");
			break;
			
		case R.id.qing_five_yan_img:
			huizhi();
			break;
			
		case R.id.qing_four_media_tex://视频

			// Only the video address is passed on; the detail screen receives no other record
			// field.
			if(TextUtils.isEmpty(tie.video)){
				showToast("暂无视频");
				break;
			}
			Intent intent = new Intent(this, XiTieDetailActivity.class);
			intent.putExtra("video", tie.video);
           startActivity(intent);
			break;
			
		case R.id.qing_one_zhu_img:
			doZhu();
			break;
			
		case R.id.qing_one_hui_img:
            huizhi();
			break;
			
		case R.id.qing_one_jiang_img:
			showToast("抽奖");
			break;
			
		// Shows the phone row and hides the message row while keeping its space; the message case
		// does the reverse and removes the phone row.
		case R.id.qing_two_phone_img:
		    qing_two_mes_line.setVisibility(View.INVISIBLE);
		    qing_two_phone_line.setVisibility(View.VISIBLE);
			break;
			
		case R.id.qing_two_phone_m_img:
			
			if(tie!=null&&!TextUtils.isEmpty(tie.tel))
			phone(tie.tel);
			else
				showToast("你还没有填写新郎的电话号码！");
			break;
			
		case R.id.qing_two_phone_wo_img:
			if(tie!=null&&!TextUtils.isEmpty(tie.tel_xn))
			phone(tie.tel_xn);
			else
				showToast("你还没有填写新娘的电话号码！");
			
			break;

		case R.id.qing_two_mes_m_img:
			if(tie!=null&&!TextUtils.isEmpty(tie.tel))
			sendSMS(tie.tel);
			else
				showToast("你还没有填写新郎的电话号码！");
			
			break;
			
		case R.id.qing_two_mes_wo_img:
			if(tie!=null&&!TextUtils.isEmpty(tie.tel_xn))
			sendSMS(tie.tel_xn);
			else
				showToast("你还没有填写新娘的电话号码！");
			
			break;
			
		case R.id.qing_two_mes_img:
		    qing_two_mes_line.setVisibility(View.VISIBLE);
		    qing_two_phone_line.setVisibility(View.GONE);
			break;

		case R.id.qing_two_shared_img:
			showShare();
			break;
			
		case R.id.qing_two_locat_img:
			// The address text is sent as both the name and the address, along with the record's
			// coordinates.
			if(tie!=null&&!TextUtils.isEmpty(tie.address)){
			Intent intentMap = new Intent(mActivity, MapActivity.class);
			intentMap.putExtra("latitude", tie.latitude);
			intentMap.putExtra("longitude", tie.longitude);
			intentMap.putExtra("name", tie.address);
			intentMap.putExtra("address", tie.address);
			startActivity(intentMap);
		  }else
			  showToast("地址为空，没办法定位");
			break;

		default:
			break;
		}
		}
	}
	/**
	 * Used by the image on both page one and page five.
	 */
	public void doZhu(){
		Intent intent = new Intent(this,PrizeActivity.class);
		startActivity(intent);
	}
	/**
	 * Used by the image on both page one and page five.
	 */
	public void huizhi(){
		Intent intent = new Intent(this,DHuizhiActivity.class);
		startActivity(intent);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
	 * toast shows the number first.
	 */
	private void phone(String phone)
	{
		showToast("--phone-->>"+phone);
		Intent intentTel=new Intent();
		intentTel.addCategory(Intent.CATEGORY_DEFAULT);
	    intentTel.setAction(Intent.ACTION_DIAL);
	    intentTel.setData(Uri.parse("tel:"+phone));
	    startActivity(intentTel);
	}
	
	/**
	 * The smsto URI addresses the composer to the number, and the empty body leaves the text to
	 * the user.
	 */
	private void sendSMS(String phone){
			Uri smsToUri = Uri.parse("smsto:"+phone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", "");
			startActivity(intent);
	}
	
	/**
	 * Created lazily by onClick and released either in onError or in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private boolean state = false;
	/**
	 * Set only by onPrepared and cleared on error; start, pause and stop depend on it because the
	 * player rejects them before preparation.
	 */
	private boolean prepared = false;
	private void initMedia(String ur){

		// A URL of three characters or fewer creates no player, which leaves mediaPlayer null.
		if(ur.length()>3){
			Uri uri = Uri.parse(ur);
		// 在后台准备，准备好了才放，不卡住界面
		mediaPlayer=new MediaPlayer();
		try {
			mediaPlayer.setDataSource(this, uri);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp) {
					// This runs after prepareAsync finishes, so a tap made during preparation
					// still takes effect here.
					prepared=true;
					if(state)
						mp.start();
				}});
			// The error path releases the player and resets both flags and the icon, so the next
			// tap builds a new player. Returning true marks the error as handled, so the
			// completion listener that restarts playback is not called.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// 播放失败，放掉播放器，下次点击重新准备
					mp.release();
					mediaPlayer=null;
					prepared=false;
					state=false;
					ac_d_audio_img.setBackgroundResource(R.drawable.qing_audio_on_icoff);
					ac_d_audio_img.startAnimation(CommonUtil.nxuanzhuan(YunQingAcitivty.this));
					return true;
				}});
			// prepareAsync returns at once; an exception from setDataSource is caught below, the
			// player is released and left null.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
		}
		// Starting again on completion makes the track loop until it is paused or the activity is
		// destroyed.
		if(mediaPlayer!=null)
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer arg0) {
					mediaPlayer.start();
				}});
		
	}
	
	@Override
	protected void onDestroy() {
		// stop is called only when prepared, because the player allows it only after preparation;
		// release is always done.
		super.onDestroy();
		if(mediaPlayer!=null){
			if(prepared)
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity go to the gesture detector, which calls onFling below.
		return gestureDetector.onTouchEvent(event);// 接收手势对象的事件
	}
	

	/**
	 * These gesture callbacks are unused and report the event as not handled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only vertical distance counts: a drag of more than 120 pixels down shows the next page,
		// and more than 120 up shows the previous one. Shorter drags and horizontal motion change
		// nothing, yet the fling is still reported as handled.
		if (e2.getY() - e1.getY() > 120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_up_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_up_out);
			viewFlipper.setInAnimation(rInAnim);
			viewFlipper.setOutAnimation(rOutAnim);
			viewFlipper.showNext();
		} else if (e2.getY() - e1.getY() < -120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_up1_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.push_up1_out);
			// For upward flings the in and out resources are used in swapped roles, and toNext
			// repeats this exact pairing.
			viewFlipper.setInAnimation(rOutAnim);
			viewFlipper.setOutAnimation(rInAnim);
			viewFlipper.showPrevious();
		}
	
		return true;
	}
	
	/**
	 * Acts like an upward fling. Because of the insertion order, the first press goes from page
	 * one to page two, then to three, four and five.
	 */
	private void toNext() {
		Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.push_up1_in);
		Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.push_up1_out);
		viewFlipper.setInAnimation(rOutAnim);
		viewFlipper.setOutAnimation(rInAnim);
		viewFlipper.showPrevious();
	}
	
	
	/**
	 * 分享
	 */
	private void showShare() {
		// The SDK is initialised on every share. The title, text and image fall back to defaults
		// when too short, and the record's detail path is used as the title link, share URL and
		// site URL.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon,
				getString(R.string.app_name));
		// title标题
		if(title.length()<2)
			title=getString(R.string.app_name);
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(path);
		if(content.length()<2)
			content="暂无内容";
		oks.setText(content);
		// An image path shorter than 20 characters is treated as missing and replaced by a fixed
		// default image address.
		if(imgpath.length()<20)
			imgpath="http://img.example/tpl/Wap/default/common/css/cost/image/xin.png";
		oks.setImageUrl(imgpath);
		oks.setUrl(path);//分享地址
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(path);
		// 启动分享GUI
		oks.show(this);
	}

}
