/*
 * Shows a wedding-invitation record from the launching Intent as five full-screen pages in a
 * ViewFlipper, which the user moves through by vertical flings or the next button. onCreate
 * inflates and adds the pages, reads the record into tie, then calls initview, which binds every
 * clickable view to onClick and fills text and the image pager from tie. onClick routes each tap
 * to calls, texts, map, video, share, music or other activities; all of them except the back arrow
 * need tie. Background music is a lazily created MediaPlayer whose playback follows two flags:
 * state (user wants sound) and prepared (async preparation finished).
 */
package com.example.activity;

import adapter.MViewPagerAdapter;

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
import android.widget.RelativeLayout;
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

public class YunHelloActivity extends MyBaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
	// 背景音乐
	private ImageView ac_hello_d_audio_img;
	// 下一步
	private Button ac_hello_d_fir_bottom_btn;
	// 背景音乐播放器
	private MediaPlayer mediaPlayer;
	/**
	 * True while the user has the music switched on; set before preparation may have finished, so
	 * onPrepared reads it to decide whether to start.
	 */
	private boolean state = false;
	/**
	 * Set only by onPrepared and cleared by onError; start, pause and stop are called only when it
	 * is true.
	 */
	private boolean prepared = false;

	// 第一屏
	// 祝福
	private ImageView hello_one_zhufu_img;
	// 回执
	private ImageView hello_one_huizhi_img;
	// 抽奖
	private ImageView hello_one_chouji_img;

	// 第二屏
	// 电话
	private ImageView hello_two_phone_img;
	// 男方
	private ImageView hello_two_phone_m_img;
	// 女方
	private ImageView hello_two_phone_wo_img;
	// 短信
	private ImageView hello_two_mes_img;
	// 给男方
	private ImageView hello_two_msg_m_img;
	// 给女方
	private ImageView hello_two_msg_wo_img;
	// 分享
	private ImageView hello_two_shared_img;
	// 定位
	private ImageView hello_two_local_img;

	// 第三屏
	private ViewPager ac_d_three_view;
	private TextView ac_d_three_content_tex;
	private MViewPagerAdapter adapter;

	// 第四屏
	// 视频
	private ImageView hello_four_media_img;

	// 第五屏
	// 祝福
	private RelativeLayout hello_five_zhu_lay;
	// 游戏
	private RelativeLayout hello_five_youxi_lay;
	// 回执
	private RelativeLayout hello_five_yan_lay;

	// 电话号码状态
	private boolean phonestate = false;
	// 短信状态
	private boolean mesState = false;

	// 手势检测
	private GestureDetector gestureDetector;
	// 各屏切换
	private ViewFlipper hello_viewFlipper;
	// 二屏
	private TextView hello_two_man_name, hello_two_woman_name, hello_two_time_tex, hello_two_address_tex;
	/**
	 * Full image URLs for the third page's pager, built in initview from tie.pic1; stays empty
	 * when there is no record or no pictures.
	 */
	private List<String> list = new ArrayList<String>();
	// 进入带回的喜帖实体
	private XiTieBean.XiTie tie;
	/**
	 * Sharing text, filled in initview and replaced with fallbacks in showShare when shorter than
	 * two characters.
	 */
	private String title, content;
	/**
	 * Detail page URL of the record, used as the title link, the shared link and the site link.
	 */
	private String path;
	/**
	 * Share image URL; showShare swaps in a default image when it is shorter than 20 characters.
	 */
	private String imgpath;

	/**
	 * Pages must be added and tie read before initview, because initview finds the pages' views
	 * through the activity and fills them from tie.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hello_lay);
		hello_viewFlipper = (ViewFlipper) findViewById(R.id.hello_viewFlipper);

		// 加载各屏布局
		View view1 = LayoutInflater.from(this).inflate(R.layout.hello_one, null);
		// Inflated with a null parent, so each page gets the layout params passed to addView
		// below.
		View view2 = LayoutInflater.from(this).inflate(R.layout.hello_two, null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.hlm_xi_pot3, null);
		View view4 = LayoutInflater.from(this).inflate(R.layout.hello_four, null);
		View view5 = LayoutInflater.from(this).inflate(R.layout.hello_five, null);

		// Added in the order 1, 5, 4, 3, 2, so showNext from the first page goes to the fifth
		// layout, and showPrevious wraps round to the second layout (ViewFlipper wraps at both
		// ends).
		hello_viewFlipper.addView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		hello_viewFlipper.addView(view5, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		hello_viewFlipper.addView(view4, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		hello_viewFlipper.addView(view3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		hello_viewFlipper.addView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The activity is its own listener; only onFling reacts, and it only sees touches that
		// reach onTouchEvent.
		gestureDetector = new GestureDetector(this);

		Intent intent = getIntent();
		// Without the extra, tie stays null and onClick answers every tap except the back arrow
		// with a toast.
		if(intent.getSerializableExtra("xitie") != null){
			tie = (XiTieBean.XiTie) intent.getSerializableExtra("xitie");
		}

		initview();
	}

	/**
	 * Looks up views from all five pages through the activity, which works only because onCreate
	 * has already added them to the flipper.
	 */
	private void initview() {
		// 返回键
		findViewById(R.id.ac_hello_d_title_left_img).setOnClickListener(this);
		// 下一步
		ac_hello_d_fir_bottom_btn = (Button) findViewById(R.id.ac_hello_d_fir_bottom_btn);
		ac_hello_d_fir_bottom_btn.setOnClickListener(this);
		MyAnima.initAnima(ac_hello_d_fir_bottom_btn);
		// 背景音乐
		ac_hello_d_audio_img = (ImageView) findViewById(R.id.ac_hello_d_audio_img);
		ac_hello_d_audio_img.setOnClickListener(this);

		// 第一屏
		// 祝福
		hello_one_zhufu_img = (ImageView) findViewById(R.id.hello_one_zhufu_img);
		hello_one_zhufu_img.setOnClickListener(this);
		// 回执
		hello_one_huizhi_img = (ImageView) findViewById(R.id.hello_one_huizhi_img);
		hello_one_huizhi_img.setOnClickListener(this);
		// 抽奖
		hello_one_chouji_img = (ImageView) findViewById(R.id.hello_one_chouji_img);
		hello_one_chouji_img.setOnClickListener(this);

		// 第二屏
		// 电话
		hello_two_phone_img = (ImageView) findViewById(R.id.hello_two_phone_img);
		hello_two_phone_img.setOnClickListener(this);
		// 男方电话
		hello_two_phone_m_img = (ImageView) findViewById(R.id.hello_two_phone_m_img);
		hello_two_phone_m_img.setOnClickListener(this);
		// 女方电话
		hello_two_phone_wo_img = (ImageView) findViewById(R.id.hello_two_phone_wo_img);
		hello_two_phone_wo_img.setOnClickListener(this);
		// 短信
		hello_two_mes_img = (ImageView) findViewById(R.id.hello_two_mes_img);
		hello_two_mes_img.setOnClickListener(this);
		// 男方短信
		hello_two_msg_m_img = (ImageView) findViewById(R.id.hello_two_msg_m_img);
		hello_two_msg_m_img.setOnClickListener(this);
		// 女方短信
		hello_two_msg_wo_img = (ImageView) findViewById(R.id.hello_two_msg_wo_img);
		hello_two_msg_wo_img.setOnClickListener(this);
		// 分享
		hello_two_shared_img = (ImageView) findViewById(R.id.hello_two_shared_img);
		hello_two_shared_img.setOnClickListener(this);
		// 定位
		hello_two_local_img = (ImageView) findViewById(R.id.hello_two_local_img);
		hello_two_local_img.setOnClickListener(this);

		// 第三屏
		ac_d_three_view = (ViewPager) findViewById(R.id.ac_d_three_view);
		ac_d_three_content_tex = (TextView) findViewById(R.id.ac_d_three_content_tex);
		// Alpha 100 of 255 leaves the text background about 39% opaque, so the pictures behind
		// show through.
		ac_d_three_content_tex.getBackground().setAlpha(100);
		hello_two_man_name = (TextView) findViewById(R.id.hello_two_man_name);
		hello_two_woman_name = (TextView) findViewById(R.id.hello_two_woman_name);
		hello_two_time_tex = (TextView) findViewById(R.id.hello_two_time_tex);
		hello_two_address_tex = (TextView) findViewById(R.id.hello_two_address_tex);
		// 添加数据
		if (tie != null) {
			ac_d_three_content_tex.setText(tie.hua);
			hello_two_man_name.setText(tie.name_xl);
			hello_two_woman_name.setText(tie.name_xn);
			hello_two_time_tex.setText(tie.time);
			hello_two_address_tex.setText(tie.address);

			// 分享需要
			title = tie.title + "";
			// Appending "" turns a null field into the text "null" rather than a null reference,
			// so the length checks in showShare do not meet null.
			content = tie.hua + "";
			// The detail URL ends with the record id, so each record shares its own page.
			path = DemoApi.HTTP_TITLE + DemoApi.XI_DETAIL_URL + tie.id;
			imgpath = DemoApi.HTTP_TITLE + tie.Tag;

			// Each picture name gets the server prefix; for two names the pager gets two full URLs
			// in the same order.
			if (tie.pic1 != null) {
				for (String img : tie.pic1) {
					list.add(DemoApi.HTTP_TITLE + img);
				}
			}
		}

		// The adapter is set even when list is empty, so the pager shows no pages instead of
		// staying without an adapter.
		adapter = new MViewPagerAdapter(this, list);
		ac_d_three_view.setAdapter(adapter);
		// The true flag reverses the pages' drawing order while RotateTransformer animates them.
		ac_d_three_view.setPageTransformer(true, new RotateTransformer());

		// 第四屏
		// 视频
		hello_four_media_img = (ImageView) findViewById(R.id.hello_four_media_img);
		hello_four_media_img.setOnClickListener(this);

		// 第五屏
		// 祝福
		hello_five_zhu_lay = (RelativeLayout) findViewById(R.id.hello_five_zhu_lay);
		hello_five_zhu_lay.setOnClickListener(this);
		// 游戏
		hello_five_youxi_lay = (RelativeLayout) findViewById(R.id.hello_five_youxi_lay);
		hello_five_youxi_lay.setOnClickListener(this);
		// 回执
		hello_five_yan_lay = (RelativeLayout) findViewById(R.id.hello_five_yan_lay);
		hello_five_yan_lay.setOnClickListener(this);

	}

	/**
	 * Single click handler for every view bound in initview; the guard at the top means every
	 * branch below can read tie fields.
	 */
	@Override
	public void onClick(View arg0) {

		if (tie == null && arg0.getId() != R.id.ac_hello_d_title_left_img) {
			showToast("你还没有添加数据");
			return;
		}

		switch (arg0.getId()) {
		case R.id.ac_hello_d_fir_bottom_btn:
			// 下一步
			toNext();
			break;
		case R.id.ac_hello_d_title_left_img:
			// 返回键
			finish();
			break;
		case R.id.ac_hello_d_audio_img:
			// 背景音乐
			if (TextUtils.isEmpty(tie.bg_mp3)) {
				showToast("暂无音乐");
				return;
			}
			// The media URL is the server prefix plus the record's file name; the player is built
			// only on the first tap, or again after onError has dropped it.
			String ur = DemoApi.HTTP_TITLE + tie.bg_mp3;
			if (mediaPlayer == null) {
				initMedia(ur);
			}
			// initMedia leaves mediaPlayer null when the URL is too short or setDataSource fails,
			// so the tap then does nothing.
			if (mediaPlayer == null) {
				return;
			}

			// Tapping before preparation ends only flips state and the icon; onPrepared then
			// starts playback if state is still true.
			if (!state) {
				// 播放音乐
				state = true;
				if (prepared) {
					mediaPlayer.start();
				}
				ac_hello_d_audio_img.setBackgroundResource(R.drawable.dong_yin_on);
				ac_hello_d_audio_img.startAnimation(CommonUtil.xuanzhuan(this));
			} else {
				state = false;
				if (prepared) {
					mediaPlayer.pause();
				}
				ac_hello_d_audio_img.setBackgroundResource(R.drawable.dong_yin_off);
				ac_hello_d_audio_img.startAnimation(CommonUtil.nxuanzhuan(this));
			}
			break;

		// ==========第一屏
		case R.id.hello_one_zhufu_img:
			// 祝福
			doZhu();
			break;
		case R.id.hello_one_huizhi_img:
			// 回执
			huizhi();

			break;
		case R.id.hello_one_chouji_img:
			// 抽奖
			showToast("游戏");
			break;
		// ==========第二屏
		case R.id.hello_two_phone_img:
			// 电话
			if (phonestate) {
				// The call and message panels exclude each other: opening or closing one always
				// hides the other's two buttons and clears its flag.
				phonestate = false;
				hello_two_phone_m_img.setVisibility(View.GONE);
				hello_two_phone_wo_img.setVisibility(View.GONE);
			} else {
				phonestate = true;
				hello_two_phone_m_img.setVisibility(View.VISIBLE);
				hello_two_phone_wo_img.setVisibility(View.VISIBLE);
			}
			hello_two_msg_m_img.setVisibility(View.GONE);
			hello_two_msg_wo_img.setVisibility(View.GONE);
			mesState = false;
			break;
		case R.id.hello_two_phone_m_img:
			// 男方电话
			if (tie != null && !TextUtils.isEmpty(tie.tel)) {
				phone(tie.tel);
			} else {
				Toast.makeText(YunHelloActivity.this, "你还没有填写新郎的电话号码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.hello_two_phone_wo_img:
			// 女方电话
			if (tie != null && !TextUtils.isEmpty(tie.tel_xn)) {
				phone(tie.tel_xn);
			} else {
				Toast.makeText(YunHelloActivity.this, "你还没有填写新娘的电话号码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.hello_two_mes_img:
			// 短信
			if (mesState) {
				// Same toggle as the phone panel, with the roles of the two flags swapped.
				mesState = false;
				hello_two_msg_m_img.setVisibility(View.GONE);
				hello_two_msg_wo_img.setVisibility(View.GONE);
			} else {
				mesState = true;
				hello_two_msg_m_img.setVisibility(View.VISIBLE);
				hello_two_msg_wo_img.setVisibility(View.VISIBLE);
			}
			hello_two_phone_m_img.setVisibility(View.GONE);
			hello_two_phone_wo_img.setVisibility(View.GONE);
			phonestate = false;
			break;
		case R.id.hello_two_msg_m_img:
			// 男方短信
			if (tie != null && !TextUtils.isEmpty(tie.tel)) {
				sendSMS(tie.tel);
			} else {
				Toast.makeText(YunHelloActivity.this, "你还没有填写新郎的电话号码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.hello_two_msg_wo_img:
			// 女方短信
			if (tie != null && !TextUtils.isEmpty(tie.tel_xn)) {
				sendSMS(tie.tel_xn);
			} else {
				Toast.makeText(YunHelloActivity.this, "你还没有填写新娘的电话号码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.hello_two_shared_img:
			// 分享
			showShare();
			break;
		case R.id.hello_two_local_img:
			// 定位

			if (tie != null && !TextUtils.isEmpty(tie.address)) {
				// 地址存在
				Intent intentMap = new Intent(YunHelloActivity.this, MapActivity.class);
				// Coordinates go to the map, and the address text is sent as both the name and the
				// address.
				intentMap.putExtra("latitude", tie.latitude);
				intentMap.putExtra("longitude", tie.longitude);
				intentMap.putExtra("name", tie.address);
				intentMap.putExtra("address", tie.address);
				startActivity(intentMap);
			}else{
				Toast.makeText(this, "地址为空，没办法定位", Toast.LENGTH_LONG).show();
			}

			break;

		// ==========第五屏
		case R.id.hello_five_zhu_lay:
			// 祝福
			doZhu();
			break;
		case R.id.hello_five_youxi_lay:
			// 游戏
			showToast("游戏");
			break;
		case R.id.hello_five_yan_lay:
			// 回执
			huizhi();
			break;

		// ==========第四屏
		case R.id.hello_four_media_img:
			// 视频
			if (!TextUtils.isEmpty(tie.video)) {
				// The video field is passed on as it is, without the server prefix used for
				// pictures and music.
				Intent intent = new Intent(YunHelloActivity.this, XiTieDetailActivity.class);
				intent.putExtra("video", tie.video);
				startActivity(intent);
			} else {
				showToast("暂无视频");
			}
			break;
		default:
			break;
		}

	}

	// 去祝福
	private void doZhu() {
		// Opens the next screen without passing tie, so it gets no record data from here.
		Intent intent = new Intent(YunHelloActivity.this, PrizeActivity.class);
		startActivity(intent);
	}

	// 去回执
	private void huizhi() {
		Intent intent = new Intent(YunHelloActivity.this, DHuizhiActivity.class);
		startActivity(intent);
	}

	// ===============拨打电话===================
	private void phone(String phone) {
		Intent intentTel = new Intent();
		intentTel.addCategory(Intent.CATEGORY_DEFAULT);
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		intentTel.setAction(Intent.ACTION_DIAL);
		intentTel.setData(Uri.parse("tel:" + phone));
		startActivity(intentTel);
	}

	// ===============发送短信===================
	private void sendSMS(String phone) {
		// The smsto: scheme addresses the message to the number; sms_body starts it with empty
		// text.
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}

	// 初始化背景音乐
	private void initMedia(String ur) {
		// 播放音乐
		if (ur.length() > 3) {
			// Only URLs longer than three characters are tried; preparation runs in the background
			// so the screen does not block.
			Uri uri = Uri.parse(ur);
			mediaPlayer = new MediaPlayer();// 实例化MediaPlayer，在后台准备，准备好了才放，不卡住界面
			try {
				mediaPlayer.setDataSource(YunHelloActivity.this, uri);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				// On a setDataSource failure the half-built player is released and dropped, so the
				// next tap starts over.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts here only if the user switched music on while preparation
					// was running; otherwise the next tap starts it.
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
					// Clearing mediaPlayer and both flags makes the next tap build and prepare a
					// fresh player, and the icon returns to the off picture.
					mediaPlayer = null;
					prepared = false;
					state = false;
					ac_hello_d_audio_img.setBackgroundResource(R.drawable.dong_yin_off);
					ac_hello_d_audio_img.startAnimation(CommonUtil.nxuanzhuan(YunHelloActivity.this));
					// Returning true marks the error handled, so MediaPlayer does not go on to
					// call the completion listener.
					return true;
				}
			});
			// setOnCompletionListener这个方法，当播放完毕的时候会执行
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// Restarting from the completion callback plays the track again each time it ends.
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// 播放完毕实现循环播放
					mediaPlayer.start();
				}
			});
		}

	}

	/**
	 * stop is called only after preparation finished; release runs in every case so the player is
	 * freed when the screen closes.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * The SDK is initialised on every share before OnekeyShare is built; all link fields use path,
	 * so every target gets the same detail page.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 启动通知栏分享
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));

		// 标题
		if (title.length() < 2) {
			// A title of zero or one characters is replaced with the app name, so the share never
			// goes out with a blank title.
			title = getString(R.string.app_name);
		}
		oks.setTitle(title);

		// 标题跳转链接
		oks.setTitleUrl(path);

		// 分享文本
		if (content.length() < 2) {
			content = "暂无内容";
		}
		oks.setText(content);

		// 分享图片，地址过短时使用默认图片
		if (imgpath.length() < 20) {
			// A short image path, such as the prefix with an empty tag, is replaced by a fixed
			// default image.
			imgpath = "http://share.example/tpl/Wap/default/common/css/cost/image/xin.png";
		}
		oks.setImageUrl(imgpath);

		oks.setUrl(path);

		// 网站名称
		oks.setSite(getString(R.string.app_name));

		// 网站地址
		oks.setSiteUrl(path);

		// 启动分享GUI
		oks.show(this);
	}

	// 下一步动画
	private void toNext() {
		// Uses the same animation pair and showPrevious call as an upward fling in onFling; from
		// the first page this wraps to the second layout.
		Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_up1_in);
		Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_up1_out);
		hello_viewFlipper.setInAnimation(rOutAnim);
		hello_viewFlipper.setOutAnimation(rInAnim);
		hello_viewFlipper.showPrevious();
	}

	/**
	 * The remaining gesture callbacks do nothing, and only onFling changes the page.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Compares start and end Y of the gesture; a drag of at most 120 pixels either way does
	 * nothing, so only clear vertical swipes turn the page.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;

		// e1 为按下时的事件，e2 为当前事件；按纵向滑动距离切换屏幕
		if ((e2.getY() - e1.getY()) > 120) {
			// Downward swipe, for example from y 300 to y 500 (+200 > 120): plays the push_up
			// animations and shows the next page.
			Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
			hello_viewFlipper.setInAnimation(rInAnim);
			hello_viewFlipper.setOutAnimation(rOutAnim);
			hello_viewFlipper.showNext();
			result = true;
		} else if ((e2.getY() - e1.getY()) < -120) {
			// Upward swipe, for example from y 500 to y 300 (-200 < -120): loads the push_up1 pair
			// with in and out swapped and shows the previous page.
			Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_up1_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_up1_out);
			hello_viewFlipper.setInAnimation(rOutAnim);
			hello_viewFlipper.setOutAnimation(rInAnim);
			hello_viewFlipper.showPrevious();
			result = true;
		}
		// True tells the detector the fling was used to change the page.
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity touches go straight to the detector, whose result decides whether the event
		// counts as handled.
		return gestureDetector.onTouchEvent(event);
	}
}
