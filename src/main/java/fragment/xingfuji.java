/*
 * Shows a couple's home screen: the user's and the bound partner's names and avatars, a title, a
 * themed background and a day counter, all filled by update() from a JSON string. That string
 * comes either from SharedPreferences, read under the key equal to the stored user value when the
 * view is built, or from a "hunlimi" broadcast handled by the inner receiver. update() also sets
 * the fields that the click handlers later read (partner account, image URLs, music, detail path).
 * Tapping the partner avatar opens a picture popup; the camera or gallery result goes through
 * onActivityResult, doSelectPic and selectPic to mdfTitleImg, which uploads the file. The receiver
 * is registered in onCreateView and must be unregistered in onDestroyView.
 */
package fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.MyApplication;

import com.example.activity.HLloginActiivty;
import com.example.activity.SuijiActivity;
import com.example.activity.TianMiActivity;
import com.example.activity.YinFirActivity;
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
import java.io.IOException;

import service.MySoundService;

import utils.Bimp;
import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.SelectPicPopupWindow;

public class xingfuji extends BaseFragment implements View.OnClickListener {
	private ImageView ac_main_wm_image, ac_main_mn_image;
	private ImageView ac_menu_fir_image, ac_menu_two_image,
			ac_menu_thr_image;
	private BitmapUtils bitmapUtils;
	private ImageView sound_image;
	private TextView ac_main_mn_tex, ac_main_wn_tex, ac_main_day_tex,
			ac_main_math_ti_text, ac_main_time_tex;
	private LinearLayout ac_main_title_li;
	private TextView frag_hun_title_tex;
	private ImageView frag_hun_relate_bg;
	/**
	 * Stored user value from LocalConfig.U; it is read again on every click, so a login done
	 * elsewhere is seen without rebuilding the view.
	 */
	private String name = "";
	/**
	 * Partner account taken from information.bindingaccount; an empty value blocks the avatar
	 * popup and it is appended to the upload URL.
	 */
	private String uophone = "";
	/**
	 * Tracks whether the last command sent to MySoundService was "is"; update() resets it to false
	 * when the music value changes.
	 */
	private boolean soundIsOn = false;
	private String user_image_path = "";
	/**
	 * Set by showPop() and read by selectPic(); only 0 leads to an upload, any other value drops
	 * the picked picture.
	 */
	private int flag;
	private SelectPicPopupWindow menuWindow;
	private MyBroadcastReciver myBroadcastReciver;
	/**
	 * Popup handler: it dismisses the window first, then starts the camera (request code 0) or the
	 * gallery picker (request code 1), which onActivityResult tells apart.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				toCa();
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Music value from the last update(); the sound button only works when it is longer than five
	 * characters.
	 */
	private String mu = "";
	private String manimg = "";
	private String womanimg = "";
	private String fmimg = "";
	private String mname = "";
	private String womname = "";
	/**
	 * Detail image path from the theme data, passed to TianMiActivity and the third menu's target
	 * activity.
	 */
	private String detailPath = "";
	private int state = 0;
	private SZInformation.Szinfor information;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_main, null);
		
		// Loading and failure placeholders are the same drawable, so a broken image URL looks like
		// the default background.
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		initview(rootView);
		// The receiver is registered on the hosting activity, so it lives until onDestroyView
		// unregisters it; without that call it would leak.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hunlimi");
		myBroadcastReciver = new MyBroadcastReciver();
		getActivity().registerReceiver(myBroadcastReciver, intentFilter);
		return rootView;
	}

	private void initview(View rootView) {
		ac_main_wm_image = (ImageView) rootView
				.findViewById(R.id.ac_main_wm_image);
		ac_main_wm_image.setOnClickListener(this);
		ac_main_mn_image = (ImageView) rootView
				.findViewById(R.id.ac_main_mn_image);
		ac_menu_fir_image = (ImageView) rootView
				.findViewById(R.id.ac_menu_fir_image);
		ac_menu_two_image = (ImageView) rootView
				.findViewById(R.id.ac_menu_two_image);
		ac_menu_thr_image = (ImageView) rootView
				.findViewById(R.id.ac_menu_thr_image);
		sound_image = (ImageView) rootView.findViewById(R.id.sound_image);

		ac_main_mn_tex = (TextView) rootView.findViewById(R.id.ac_main_mn_tex);
		ac_main_wn_tex = (TextView) rootView.findViewById(R.id.ac_main_wn_tex);
		ac_main_day_tex = (TextView) rootView
				.findViewById(R.id.ac_main_day_tex);
		ac_main_math_ti_text = (TextView) rootView
				.findViewById(R.id.ac_main_math_ti_text);
		ac_main_time_tex = (TextView) rootView
				.findViewById(R.id.ac_main_time_tex);
		frag_hun_title_tex = (TextView) rootView
				.findViewById(R.id.frag_hun_title_tex);
		frag_hun_relate_bg = (ImageView) rootView
				.findViewById(R.id.frag_hun_relate_bg);
		ac_main_title_li = (LinearLayout) rootView
				.findViewById(R.id.ac_main_title_li);
		ac_menu_fir_image.setOnClickListener(this);
		sound_image.setOnClickListener(this);
		ac_menu_two_image.setOnClickListener(this);
		ac_menu_thr_image.setOnClickListener(this);
		name = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U,
				"");
		// Cached profile data is only looked for when a user value longer than five characters
		// exists; update() ignores strings of ten characters or fewer.
		if (name.length() > 5) {
			String re = SharedPreferencesUtils.getString(getActivity(), name,
					"");
			if (!TextUtils.isEmpty(re)) {
				update(re);
			}
		}
	}

	/**
	 * The popup is anchored to the background image, which findViewById looks up in the activity's
	 * hierarchy, so the fragment must be attached to that activity.
	 */
	public void showPop(int state) {
		this.flag = state;
		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
		menuWindow.showAtLocation(
				(View) getActivity().findViewById(R.id.frag_hun_relate_bg),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private Uri photoUri;

	/**
	 * Inserts an empty MediaStore row first and passes its Uri as EXTRA_OUTPUT so the camera
	 * writes there; photoUri is kept because many camera apps return no data Intent.
	 */
	public void toCa() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Timestamp plus a fixed suffix, e.g. 1700000000000 followed by the suffix, gives each
			// capture a distinct title.
			String filename = System.currentTimeMillis() + "拍照";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 0);
		} else {
			showToast("内存卡不能用！");
		}
	}

	@Override
	public void onClick(View view) {
		name = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U,
				"");
		// A user value under five characters counts as not logged in, so every button opens the
		// login screen instead of its action.
		if (name.length() < 5) {
			Intent intent = new Intent(getActivity(), HLloginActiivty.class);
			startActivity(intent);
		} else {
			switch (view.getId()) {
			case R.id.ac_main_wm_image:
				if (TextUtils.isEmpty(uophone)) {
					showToast("你还没有绑定对像");
				} else {
					showPop(0);
				}
				break;
			case R.id.sound_image:
				// Toggles playback by starting the service with "is" or "no" and flips the icon to
				// match; without a usable music value only a toast is shown.
				if (mu != null && mu.length() > 5) {
					Intent intents = new Intent(getActivity(),
							MySoundService.class);
					if (soundIsOn) {
						intents.putExtra("state", "no");
						soundIsOn = false;
						sound_image.setImageResource(R.drawable.sound_off);
					} else {
						intents.putExtra("state", "is");
						soundIsOn = true;
						sound_image.setImageResource(R.drawable.sound_on);
					}
					getActivity().startService(intents);
				}else{
					showToast("暂无音乐");
				}
				break;
			case R.id.ac_menu_fir_image:
				Intent intent = new Intent(getActivity(), TianMiActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("name", name);
				intent.putExtra("detailPath", detailPath);
				startActivity(intent);
				break;
			case R.id.ac_menu_two_image:
				Intent intent2 = new Intent(getActivity(), TianMiActivity.class);
				intent2.putExtra("type", 2);
				intent2.putExtra("name", name);
				intent2.putExtra("detailPath", detailPath);
				startActivity(intent2);
				break;
			case R.id.ac_menu_thr_image:
				// An empty "sui" preference sends the user to YinFirActivity with an extra "sui"
				// flag; otherwise the same bundle goes straight to SuijiActivity.
				String sui = SharedPreferencesUtils.getString(getActivity(),
						"sui", "");
				Bundle bundle = new Bundle();
				bundle.putString("m", manimg);
				bundle.putString("w", womanimg);
				bundle.putString("f", fmimg);
				bundle.putString("mn", mname);
				bundle.putString("ex", "suiji");
				bundle.putString("name", name);
				bundle.putString("wo", womname);
				bundle.putString("detailPath", detailPath);
				// Joins the two counter texts, e.g. the label text plus "25", so the target screen
				// gets the same line shown here.
				bundle.putString("t", ac_main_math_ti_text.getText().toString()+ac_main_time_tex.getText().toString());
				if (TextUtils.isEmpty(sui)) {
					Intent intent4 = new Intent(getActivity(),
							YinFirActivity.class);
					intent4.putExtras(bundle);
					intent4.putExtra("sui", "sui");
					startActivity(intent4);
				} else {
					Intent intent3 = new Intent(getActivity(),
							SuijiActivity.class);
					intent3.putExtras(bundle);
					startActivity(intent3);
				}
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result only shows a toast, and super.onActivityResult is then
		// skipped.
		if (resultCode != Activity.RESULT_OK) {
			showToast("返回值为空");
		} else {
			String path;
			Uri selectedImage;
			switch (requestCode) {
			case 0:
				// Camera: fall back to the Uri prepared in toCa() when no data is returned
				if (data != null && data.getData() != null) {
					selectedImage = data.getData();
				} else {
					Log.i("tag", "-------data为空----->>" + photoUri);
					selectedImage = photoUri;
				}

				if (selectedImage == null) {
					showToast("拍照返回值为空");
				} else {
					path = doSelectPic(selectedImage);
					// Only camera shots are announced to the media scanner, since gallery picks
					// already exist in MediaStore.
					scan(path);
					selectPic(path);
				}
				break;
			// A gallery result with a null data Intent is ignored silently; unlike the camera
			// branch there is no fallback Uri.
			case 1:
				if (data != null) {
					selectedImage = data.getData();
					path = doSelectPic(selectedImage);
					selectPic(path);
				}

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Resolves a content Uri to a file path via the MediaStore DATA column; returns "" when the
	 * query gives no cursor, no rows or no such column.
	 */
	public String doSelectPic(Uri uri) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor c = getActivity().getContentResolver().query(uri,
				filePathColumn, null, null, null);
		String path = "";
		if (c == null) {
			Toast.makeText(getActivity(), "路径选取不对", Toast.LENGTH_LONG)
					.show();
		} else {
			// moveToFirst() is checked before reading so an empty cursor gives -1 and leaves path
			// as "".
			int columnIndex = c.moveToFirst() ? c.getColumnIndex(filePathColumn[0]) : -1;
			if (columnIndex >= 0) path = c.getString(columnIndex);
			c.close();
		}

		return path;
	}

	/**
	 * A path of "" or one pointing to a missing file fails the exists() check, so nothing is
	 * uploaded.
	 */
	public void selectPic(final String picturePath) {
		switch (flag) {
		case 0:
			user_image_path = picturePath;
			File file = new File(user_image_path);
			if (file.exists()) {
				mdfTitleImg();
			}
			break;
		}
	}

	/**
	 * Posts the chosen file as multipart field "headimg" to MODIFY_IMG with the partner account
	 * appended; the progress dialog opened here is closed in both onFailure and onSuccess.
	 */
	private void mdfTitleImg() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		showDia();
		String path = DemoApi.MODIFY_IMG + uophone;
		Log.i("tag", "----------path-------->>" + path);
		params.addBodyParameter("headimg", new File(user_image_path));
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (isUploading) {
							// Percent of the upload sent, e.g. current 512 of total 2048 bytes
							// gives 512*100/2048 = 25.
							long l = current * 100 / total;
							settitle("当前进度：" + l + "%");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						showToast("当前网络繁忙，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissDia();
						Log.i("tag", "--------修改头像------->>" + responseInfo.result);
						LoginBean lb = GsonUtils.json2Bean(responseInfo.result,
								LoginBean.class);
						// A fruit value of "1" counts as success and sends
						// "cn.abel.action.broadcast" with refush=1 so other listeners can reload;
						// any other value only shows a failure toast.
						if (lb.fruit.equals("1")) {
							Intent intent = new Intent();
							intent.setAction("cn.abel.action.broadcast");
							intent.putExtra("refush", "1");
							getActivity().sendBroadcast(intent);
							showToast("修改成功");
						} else {
							showToast("修改失败");
						}
					}
				});
	}

	/**
	 * Scales the file at path with Bimp.revitionImageSize and shows it; an IOException leaves the
	 * view unchanged and is only printed.
	 */
	public void load(ImageView image, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
		try {
			Bitmap bitmap = Bimp.revitionImageSize(path);
			image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void scan(String path) {
		Uri uri = Uri.parse("file://" + path);
		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	/**
	 * Parses SZInformation JSON and copies its xfj block into the views and fields; a field that
	 * is empty or too short leaves the previous text or image in place.
	 */
	public void update(String result) {
		if (result.length() > 10) {
			SZInformation s = GsonUtils.json2Bean(result,
					SZInformation.class);
			information = s.xfj;
			if (information != null) {
				uophone = information.bindingaccount;
				if (!TextUtils.isEmpty(information.username)) {
					mname = information.username;
					ac_main_mn_tex.setText(mname);
				}
				if (!TextUtils.isEmpty(information.bindingname)) {
					womname = information.bindingname;
					ac_main_wn_tex.setText(womname);
				}
				if (!TextUtils.isEmpty(information.title)) {
					frag_hun_title_tex.setText(information.title);
				}
				// Relative image paths are prefixed with HTTP_TITLE; values of five characters or
				// fewer are treated as absent.
				if (information.pic != null && information.pic.length() > 5) {
					manimg = DemoApi.HTTP_TITLE + information.pic;
					bitmapUtils.display(ac_main_mn_image, manimg);
				}
				if (information.othericon != null
						&& information.othericon.length() > 5) {
					womanimg = DemoApi.HTTP_TITLE + information.othericon;
					bitmapUtils.display(ac_main_wm_image, womanimg);
				}
				if (!TextUtils.isEmpty(information.groupphoto)) {
					fmimg = DemoApi.HTTP_TITLE + information.groupphoto;
				}
				if(information.mobaninfo!=null){
					if(information.mobaninfo.homeimg!=null){
						bitmapUtils.display(frag_hun_relate_bg, information.mobaninfo.homeimg);
						detailPath = information.mobaninfo.detailsimg;
						// Any dayscolor containing "ffff", e.g. "#ffffff", turns all six texts
						// white; anything else turns them black.
						if(information.mobaninfo.dayscolor.contains("ffff")){
							ac_main_time_tex.setTextColor(Color.WHITE);
							ac_main_math_ti_text.setTextColor(Color.WHITE);
							ac_main_mn_tex.setTextColor(Color.WHITE);
							ac_main_wn_tex.setTextColor(Color.WHITE);
							frag_hun_title_tex.setTextColor(Color.WHITE);
							ac_main_day_tex.setTextColor(Color.WHITE);
						}else{
							ac_main_time_tex.setTextColor(Color.BLACK);
							ac_main_math_ti_text.setTextColor(Color.BLACK);
							ac_main_mn_tex.setTextColor(Color.BLACK);
							ac_main_wn_tex.setTextColor(Color.BLACK);
							frag_hun_title_tex.setTextColor(Color.BLACK);
							ac_main_day_tex.setTextColor(Color.BLACK);
						}
					}
				}
				if (information.music != null) {
					// When a different music value arrives while one is set, the running service
					// is stopped and the icon reset, so the button never shows "on" for old music.
					if (mu != null && mu.length() > 5) {
						if (!mu.equals(information.music)) {
							Intent intents = new Intent(getActivity(),
									MySoundService.class);
							getActivity().stopService(intents);
							soundIsOn = false;
							sound_image.setImageResource(R.drawable.sound_off);
						}
					}
					mu = information.music;
				}
				long nowtime = System.currentTimeMillis();
				ac_main_title_li.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(information.weddingtime)) {
					MyApplication.widdingtime = information.weddingtime;
					long weddingtime = CommonUtil
							.getLongFromString(information.weddingtime);
					if (weddingtime > nowtime) {
						// Days left round up, e.g. 1.5 days = 129,600,000 ms; divided by
						// 86,400,000 gives 1, plus 1 shows 2.
						int day = (int) ((weddingtime - nowtime) / (1000 * 3600 * 24)) + 1;
						ac_main_time_tex.setText(day + "");
						ac_main_math_ti_text.setText("距离结婚还有");
					} else {
						if (!TextUtils.isEmpty(information.time)) {
							long time = CommonUtil
									.getLongFromString(information.time);
							// A parsed time below 10000 ms is treated as unset and shows the
							// placeholder text.
							if (time < 10000) {
								ac_main_time_tex.setText("xxx");
								ac_main_math_ti_text.setText("结婚");
							} else {
								// Days together count the start day as day 1, e.g. 36 hours ago
								// gives 1 + 1 = 2.
								int d = (int) ((nowtime - time) / (1000 * 3600 * 24)) + 1;
								ac_main_time_tex.setText(d + "");
								ac_main_math_ti_text.setText("我们在一起");
							}
						} else {
							ac_main_time_tex.setText("xxx");
							ac_main_math_ti_text.setText("结婚");
						}
					}
					// Saves the joined label and number under "day" so other screens can show the
					// same counter; it only runs when weddingtime is present.
					SharedPreferencesUtils.saveString(getActivity(), "day", ac_main_math_ti_text.getText().toString().trim()+ac_main_time_tex.getText().toString().trim());
				}
			}
		}
	}
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(myBroadcastReciver);
		super.onDestroyView();
	}
	/**
	 * Rebuilds the screen from the "d" extra of each "hunlimi" broadcast while the view exists.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("hunlimi")) {
				update(intent.getStringExtra("d"));
			}
		}
	}
}
