/*
 * Shows a five-page card inside a ViewFlipper, fills its views from the serialized XiTieBean.XiTie
 * passed under the intent extra "xitie", and reacts to taps and vertical flings. onCreate inflates
 * and adds the pages, reads the extra, then calls initview, which binds every view, fills the
 * text, starts the two looping cloud animations and builds the image pager from list. onClick
 * routes each tap: background music through a lazily created MediaPlayer, dialing and SMS, the
 * map, sharing, video and other activities. The fields tie, mediaPlayer, state and prepared are
 * shared by the click handler, the player callbacks and onDestroy.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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

import view.MyTextView;

public class YunXipotActivity extends MyBaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	private ImageView ac_d_audio_img;// 背景音乐
	private Button ac_d_fir_yun_one_btn;// 祝福的1
	private Button ac_d_fir_yun_two_btn;// 2
	private Button ac_d_fir_yun_three_btn;// 3
	private Button ac_d_fir_bottom_btn;// 底部的
	private ImageView ac_d_fir_yun_one_img;// 第一行云
	private ImageView ac_d_fir_yun_two_img; // 第二行云

	private TextView ac_d_three_content_tex;// 第3个喜帖的画
	private ViewPager ac_d_three_view;
	private TextView ac_d_two_man_tex;// 男
	private TextView ac_d_two_woman_tex;// 女
	private TextView ac_d_two_time_tex; // time
	private TextView ac_d_two_address_tex;// 地址

	private ImageView dong_phone_img;// 电话
	private ImageView dong_phone_man_img;// 电话的男的
	private ImageView dong_phone_woman_img;// 电话的 女的
	private ImageView dong_map_img;// 地图
	private ImageView dong_message_img;// 短信
	private ImageView dong_mes_man_img;// 短信男
	private ImageView dong_mes_woman_img;// 短信女
	private ImageView dong_shared_img;// 分享

	private TextView ac_d_five_zhu_tex;// 祝类型
	private TextView ac_d_five_hui_tex;// 回类型
	private TextView ac_d_five_you_tex;// 游戏
	private MyTextView ac_dong_four_tex;// 第4个介绍

	private LinearLayout dong_phone_re_bg;// 电话的根布局
	private LinearLayout dong_mes_re_bg;// 短信的根布局
	private Activity mActivity;
	/**
	 * Stays null when the intent carries no "xitie" extra; onClick then refuses every tap except
	 * the back button, which is what lets the other cases read tie without a null check.
	 */
	private XiTieBean.XiTie tie;

	private GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
/**
 * Screen width in pixels, read in initview; it is the end point of the horizontal move built by
 * getAn.
 */
private int width;
private MViewPagerAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlm_xi_pot);
		mActivity = this;
		viewFlipper=(ViewFlipper) this.findViewById(R.id.viewFlipper);
		
		LayoutInflater inflater1 = LayoutInflater.from(this);
		View view1 = inflater1.inflate(R.layout.hlm_xi_pot1, null);
		LayoutInflater inflater2 = LayoutInflater.from(this);
		View view2 = inflater2.inflate(R.layout.hlm_xi_pot2, null);
		LayoutInflater inflater3 = LayoutInflater.from(this);
		View view3 = inflater3.inflate(R.layout.hlm_xi_pot3, null);
		LayoutInflater inflater4 = LayoutInflater.from(this);
		View view4 = inflater4.inflate(R.layout.hlm_xi_pot4, null);
		LayoutInflater inflater5 = LayoutInflater.from(this);
		View view5 = inflater5.inflate(R.layout.hlm_xi_pot5, null);
		// The pages are added in the order 1, 5, 4, 3, 2 because paging forward uses showPrevious,
		// which wraps: from child 0 (page 1) it goes to the last child (page 2), then page 3, 4
		// and 5.
		viewFlipper.addView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view5, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view4, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewFlipper.addView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gestureDetector = new GestureDetector(this);
		Intent intent = getIntent();
		// The extra is checked before the cast so a missing card leaves tie null instead of
		// failing.
		if (intent.getSerializableExtra("xitie") != null) {
			tie = (XiTieBean.XiTie) intent.getSerializableExtra("xitie");
		}
		// Must run after the pages are added, since its findViewById lookups reach views inside
		// the inflated pages, and after tie is read, since it copies tie into the views.
		initview();
	}

	public void initview() {
		ac_d_audio_img = (ImageView) findViewById(R.id.ac_d_audio_img);
		ac_d_audio_img.setOnClickListener(this);
		ac_d_fir_yun_one_btn = (Button) findViewById(R.id.ac_d_fir_yun_one_btn);
		ac_d_fir_yun_one_btn.setOnClickListener(this);
		ac_d_fir_yun_two_btn = (Button) findViewById(R.id.ac_d_fir_yun_two_btn);
		ac_d_fir_yun_two_btn.setOnClickListener(this);
		ac_d_fir_yun_three_btn = (Button) findViewById(R.id.ac_d_fir_yun_three_btn);
		ac_d_fir_yun_three_btn.setOnClickListener(this);
		ac_d_fir_bottom_btn = (Button) findViewById(R.id.ac_d_fir_bottom_btn);
		ac_d_fir_bottom_btn.setOnClickListener(this);
		MyAnima.initAnima(ac_d_fir_bottom_btn);
		findViewById(R.id.ac_d_title_left_img).setOnClickListener(this);
		ac_d_three_content_tex=(TextView) findViewById(R.id.ac_d_three_content_tex);
		// An alpha of 100 out of 255 leaves the text's background partly transparent over the
		// page.
		ac_d_three_content_tex.getBackground().setAlpha(100);
		ac_d_two_man_tex = (TextView) findViewById(R.id.ac_d_two_man_tex);
		ac_d_two_woman_tex = (TextView) findViewById(R.id.ac_d_two_woman_tex);
		ac_d_two_time_tex = (TextView) findViewById(R.id.ac_d_two_time_tex);
		ac_d_two_address_tex = (TextView) findViewById(R.id.ac_d_two_address_tex);
		dong_phone_img = (ImageView) findViewById(R.id.dong_phone_img);
		dong_phone_img.setOnClickListener(this);
		dong_phone_man_img = (ImageView) findViewById(R.id.dong_phone_man_img);
		dong_phone_man_img.setOnClickListener(this);

		dong_phone_woman_img = (ImageView) findViewById(R.id.dong_phone_woman_img);
		dong_phone_woman_img.setOnClickListener(this);

		dong_map_img = (ImageView) findViewById(R.id.dong_map_img);
		dong_map_img.setOnClickListener(this);

		dong_message_img = (ImageView) findViewById(R.id.dong_message_img);
		dong_message_img.setOnClickListener(this);

		dong_mes_man_img = (ImageView) findViewById(R.id.dong_mes_man_img);
		dong_mes_man_img.setOnClickListener(this);

		dong_mes_woman_img = (ImageView) findViewById(R.id.dong_mes_woman_img);
		dong_mes_woman_img.setOnClickListener(this);

		dong_shared_img = (ImageView) findViewById(R.id.dong_shared_img);
		dong_shared_img.setOnClickListener(this);

		ac_dong_four_tex = (MyTextView) findViewById(R.id.ac_dong_four_tex);
		ac_dong_four_tex.setOnClickListener(this);

		ac_d_five_zhu_tex = (TextView) findViewById(R.id.ac_d_five_zhu_tex);
		ac_d_five_zhu_tex.setOnClickListener(this);

		ac_d_five_hui_tex = (TextView) findViewById(R.id.ac_d_five_hui_tex);
		ac_d_five_hui_tex.setOnClickListener(this);

		ac_d_five_you_tex = (TextView) findViewById(R.id.ac_d_five_you_tex);
		ac_d_five_you_tex.setOnClickListener(this);

		if (tie != null) {
			ac_d_three_content_tex.setText(tie.hua);
			ac_d_two_man_tex.setText(tie.name_xl);
			ac_d_two_woman_tex.setText(tie.name_xn);
			// A value made of a date and a time separated by one space, such as A-B-C D:E, becomes
			// 公元A年B月C日D点E分. If there is no single space the raw text is shown; if only the time
			// part splits into two pieces, the hour and minute text is appended to the raw string.
			if (!TextUtils.isEmpty(tie.time)) {
				String t = tie.time;
				String[] day = t.split(" ");
				if (day.length == 2) {
					String t1 = day[0];
					String t2 = day[1];
					String[] d1 = t1.split("-");
					String[] d2 = t2.split(":");
					if (d1.length == 3) {
						t = "公元" + d1[0] + "年" + d1[1] + "月" + d1[2] + "日";
					}
					if (d2.length == 2) {
						t += d2[0] + "点" + d2[1] + "分";
					}
				}

				ac_d_two_time_tex.setText(t);
			}

			ac_d_two_address_tex.setText(tie.address);
			// Appending "" turns a null title or text into the string "null" instead of null, so
			// the length checks in showShare do not throw.
			title = tie.title + "";
			content = tie.hua + "";
			path = DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL + tie.id;
			imgpath = DemoApi.HTTP_TITLE + tie.Tag;
			// Each picture path gets the server prefix and goes into list, which the pager adapter
			// receives below; with no pictures the pager is empty.
			if (tie.pic1 != null) {
				for (String s : tie.pic1) {
					list.add(DemoApi.HTTP_TITLE + s);
				}
			}

		}
		
		// Besides hiding both pop-up panels, this assigns dong_phone_re_bg and dong_mes_re_bg,
		// which onClick needs before any phone or SMS tap.
		diss();
		ac_d_fir_yun_one_img = (ImageView) findViewById(R.id.ac_d_fir_yun_one_img);
		ac_d_fir_yun_two_img = (ImageView) findViewById(R.id.ac_d_fir_yun_two_img);
		WindowManager manager  = getWindowManager();
		// Has to be read before the getAn calls below; with width still 0 the clouds would grow in
		// place without crossing the screen.
		width=manager.getDefaultDisplay().getWidth();
		ac_d_fir_yun_one_img.setAnimation(getAn(40,4000));
		ac_d_fir_yun_two_img.setAnimation(getAn(70,5000));
		ac_d_three_view = (ViewPager) findViewById(R.id.ac_d_three_view);
		adapter = new MViewPagerAdapter(this,list);
		ac_d_three_view.setAdapter(adapter);
		ac_d_three_view.setPageTransformer(true, new RotateTransformer());
	}

	/**
	 * Builds one repeating cloud cycle: the image scales from 40% to full size around its centre
	 * while it travels from x = 0 to x = width at a fixed vertical offset y. Both parts share the
	 * same duration and repeat forever, so getAn(40, 4000) sends the cloud across in 4 seconds, 40
	 * px down, over and over.
	 */
	public Animation getAn(int y,int time) {
		// false makes each child use its own duration and repeat settings instead of the set's.
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation animations = new ScaleAnimation(0.4f,1.0f, 0.4f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animations.setDuration(time);
		animations.setRepeatMode(Animation.RESTART);
		animations.setRepeatCount(Animation.INFINITE);
		set.addAnimation(animations);
		Animation animation = new TranslateAnimation(0, width, y, y);
		animation.setDuration(time);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		set.addAnimation(animation);
		return set;
	}

	/**
	 * Creates the player only for a URL longer than 3 characters; otherwise mediaPlayer stays null
	 * and the audio tap stops there. Preparation is asynchronous, so start is deferred to
	 * onPrepared, which plays only if the user still wants sound (state).
	 */
	private void initMedia(String ur) {
		if (ur.length() > 3) {
			Uri uri = Uri.parse(ur);// 播放网络路径
			// 播放音乐
			// 在后台准备，准备好了才放，不卡住界面
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(this, uri);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				// A player whose data source or prepare call threw is released and dropped, so the
				// next tap builds a new one.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					if (state) {
						mp.start();
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// 播放失败，放掉播放器，下次点击重新准备
					mp.release();
					// Resetting all three fields and the icon makes the next audio tap behave like
					// the first one and call initMedia again.
					mediaPlayer = null;
					prepared = false;
					state = false;
					ac_d_audio_img.setBackgroundResource(R.drawable.dong_yin_off);
					ac_d_audio_img.startAnimation(CommonUtil.nxuanzhuan(YunXipotActivity.this));
					return true;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// 音乐播放完成，重新播放
					mediaPlayer.start();
				}
			});
		}

	}

	private MediaPlayer mediaPlayer;
	/**
	 * true while the user has asked for sound; it can be set before preparation finishes.
	 */
	private boolean state = false;
	/**
	 * true once onPrepared has run; start, pause and stop are only called on the player after
	 * that.
	 */
	private boolean prepared = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// A player still preparing is released without being stopped first; release runs in
			// every case.
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;

		}
	}

/**
 * Created with the activity, so initview can add to it before handing it to the pager adapter.
 */
private List<String> list =new ArrayList<String>();
	@Override
	public void onClick(View v) {
		// With no card data every tap but the back button only shows a toast.
		if (tie == null&&v.getId()!=R.id.ac_d_title_left_img) {
			showToast("你还没有添加数据");
		} else {
			switch (v.getId()) {
			case R.id.ac_d_audio_img:// 背景音乐 ---旋转
				if (TextUtils.isEmpty(tie.bg_mp3)) {
					showToast("暂无音乐");
				}else{
					String ur = DemoApi.HTTP_TITLE + tie.bg_mp3;
					// A player is built only on the first tap or after an error has cleared it;
					// later taps reuse it.
					if (mediaPlayer == null) {
						initMedia(ur);
					}
					// 播放器创建失败
					if (mediaPlayer == null) {
						break;
					}

					// Each tap flips state. If the player is not prepared yet, only the icon
					// changes now and onPrepared starts playback later when state is still true.
					if (!state) {
						state = true;
						// 开始播放
						if (prepared) {
							mediaPlayer.start();
						}
						ac_d_audio_img
								.setBackgroundResource(R.drawable.dong_yin_on);
						ac_d_audio_img.startAnimation(CommonUtil
								.xuanzhuan(this));
					} else {
						state = false;
						// 停止播放
						if (prepared) {
							mediaPlayer.pause();
						}
						ac_d_audio_img
								.setBackgroundResource(R.drawable.dong_yin_off);
						ac_d_audio_img.startAnimation(CommonUtil
								.nxuanzhuan(this));
					}
				}
				break;
			case R.id.ac_d_title_left_img:// 后退
				finish();
				break;
			case R.id.ac_d_fir_bottom_btn:// 底部
				toNext();
				break;
			case R.id.ac_d_fir_yun_one_btn:// 祝
				doZhu();
				break;
			case R.id.ac_d_fir_yun_two_btn:// 回
				huizhi();
				break;
			case R.id.ac_d_fir_yun_three_btn:// 抽奖
				Toast.makeText(this, "抽奖", Toast.LENGTH_LONG).show();
				break;
			case R.id.dong_phone_img:// 电话
				// Hides both panels first so only the phone panel is shown.
				diss();
				dong_phone_re_bg.setVisibility(View.VISIBLE);
				break;
			case R.id.dong_phone_man_img:// 电话的男
				if (tie != null && !TextUtils.isEmpty(tie.tel)) {
					phone(tie.tel);// 拨打电话
				} else {
					Toast.makeText(this, "你还没有填写新郎的电话号码！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.dong_phone_woman_img:// 电话的女的
				if (tie != null && !TextUtils.isEmpty(tie.tel_xn)) {
					phone(tie.tel_xn);// 拨打电话
				} else {
					Toast.makeText(this, "你还没有填写新娘的电话号码！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.dong_map_img:// 地图
				// The address text doubles as the place name on the map screen; an empty address
				// shows a toast instead.
				if (tie != null && !TextUtils.isEmpty(tie.address)) {
					Intent intentMap = new Intent(this, MapActivity.class);
					intentMap.putExtra("latitude", tie.latitude);
					intentMap.putExtra("longitude", tie.longitude);
					intentMap.putExtra("name", tie.address);
					intentMap.putExtra("address", tie.address);
					startActivity(intentMap);
				} else {
					Toast.makeText(this, "地址为空，没办法定位", Toast.LENGTH_LONG)
							.show();
				}
				diss();
				break;
			case R.id.dong_message_img:// 短信
				diss();
				dong_mes_re_bg.setVisibility(View.VISIBLE);
				break;
			case R.id.dong_mes_man_img:// 短信的男
				if (tie != null && !TextUtils.isEmpty(tie.tel)) {
					sendSMS(tie.tel);// 发短信
				} else {
					Toast.makeText(this, "你还没有填写新郎的电话号码！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.dong_mes_woman_img:// 短信的女
				if (tie != null && !TextUtils.isEmpty(tie.tel_xn)) {
					sendSMS(tie.tel_xn);// 发短信
				} else {
					Toast.makeText(this, "你还没有填写新娘的电话号码！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.dong_shared_img:// 分享
				diss();
				if (tie == null) {
					Toast.makeText(this, "暂无可分享的内容", Toast.LENGTH_LONG).show();
				} else {
					showShare();
				}

				break;
			case R.id.ac_dong_four_tex:// 第四个视频
				// Only a non-empty video value opens the detail screen, which receives it as the
				// "video" extra.
				if (TextUtils.isEmpty(tie.video)) {
					showToast("暂无视频");
				}else{
					Intent intent = new Intent(this, XiTieDetailActivity.class);
					intent.putExtra("video", tie.video);
					startActivity(intent);
				}
				break;
			case R.id.ac_d_five_zhu_tex:// 祝
				doZhu();
				break;
			case R.id.ac_d_five_hui_tex:// 回
				huizhi();
				break;
			case R.id.ac_d_five_you_tex:// 游
				showToast("游戏");
				break;
			default:
				break;
			}
		}
	}

	public void doZhu() {
		Intent intent = new Intent(this, PrizeActivity.class);
		startActivity(intent);
	}

	public void huizhi() {
		Intent intent = new Intent(this, DHuizhiActivity.class);
		startActivity(intent);
	}

	// 拨打电话
	private void phone(String phone) {
		Intent intentTel = new Intent();
		intentTel.addCategory(Intent.CATEGORY_DEFAULT);
		intentTel.setAction(Intent.ACTION_DIAL);
		intentTel.setData(Uri.parse("tel:" + phone));
		startActivity(intentTel);
	}

	// 发短信
	private void sendSMS(String phone) {
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}

	// 隐藏所有弹出框
	private void diss() {
		dong_phone_re_bg = (LinearLayout) findViewById(R.id.dong_phone_re_bg);
		dong_phone_re_bg.setVisibility(View.INVISIBLE);
		dong_mes_re_bg = (LinearLayout) findViewById(R.id.dong_mes_re_bg);
		dong_mes_re_bg.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches the child views do not consume reach the gesture detector; only onFling acts on
		// them.
		return gestureDetector.onTouchEvent(event);
	}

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
		// A vertical fling over 120 px counts as a page turn: a downward swipe (end below start)
		// calls showNext, and an upward swipe calls showPrevious, the same step as toNext. Smaller
		// or sideways flings are ignored, but the event is still reported as handled.
		if (e2.getY() - e1.getY() > 120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);

    Animation rOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
    // 设置动画
    viewFlipper.setInAnimation(rInAnim);
    viewFlipper.setOutAnimation(rOutAnim);
    viewFlipper.showNext();
			
		} else if (e2.getY() - e1.getY() < -120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_up1_in);

      Animation rOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_up1_out);
      // 设置动画
      viewFlipper.setInAnimation(rOutAnim);
      viewFlipper.setOutAnimation(rInAnim);
      viewFlipper.showPrevious();	
		}
		return true;
	}

	// 上翻页
	private void toNext() {

		Animation rInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_up1_in);

		Animation rOutAnim = AnimationUtils
				.loadAnimation(mActivity, R.anim.push_up1_out);
		// 设置动画
		viewFlipper.setInAnimation(rOutAnim);
		viewFlipper.setOutAnimation(rInAnim);
		viewFlipper.showPrevious();
	}

	/**
	 * The four share values are set in initview only when tie exists; showShare runs only in that
	 * case.
	 */
	private String title;
	private String content;
	private String path;
	private String imgpath;

	private void showShare() {
		// The SDK is started on each share before the one-key share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon,
				getString(R.string.app_name));
		// title标题
		if (title.length() < 2) {
			title = getString(R.string.app_name);
		}
		oks.setTitle(title);
		// titleUrl是标题的网络链接

		oks.setTitleUrl(path);
		if (content.length() < 2) {
			content = "暂无内容";
		}
		oks.setText(content);
		// An image path shorter than 20 characters is treated as unusable and replaced by a fixed
		// default image URL.
		if (imgpath.length() < 20) {
			imgpath = "http://share.example/tpl/Wap/default/common/css/cost/image/xin.png";
		}
		oks.setImageUrl(imgpath);
		oks.setUrl(path);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(path);
		// 启动分享GUI
		oks.show(this);
	}

}
