/*
 * Lets the user fill in and submit a wedding invitation form, either blank or prefilled from an
 * existing invitation passed in the "xitie" extra. While prefilling, it takes disk-cache paths for
 * already cached images and starts a download of the background mp3. A photo slot is chosen with a
 * popup that stores the slot in flag. The camera or gallery result then returns through
 * onActivityResult under request codes 1 and 3 and is sent to selectPic. Album pictures are passed
 * to and from other screens through the static Bimp.drr list and merged back in onRestart. Address
 * edits are geocoded into lat/lon, and doHttp posts every field and file as one multipart POST.
 */
package com.example.activity;

import adapter.MyGridviewAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.XiTieBean.XiTie;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import time.JudgeDate;
import time.ScreenInfo;
import time.WheelMain;

import utils.Bimp;
import utils.CommonUtil;
import utils.DemoApi;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.MyGridView;
import view.SelectPicPopupWindow;

/**
 * Registers itself as the click listener for its own views and as the geocoder listener, so
 * results from address edits arrive in onGetGeoCodeResult.
 */
public class Create_WeddingActivity extends MyBaseActivity implements
		OnClickListener, OnGetGeoCoderResultListener {
	private TextView middleTextView;
	private LinearLayout ll_show;

	private RelativeLayout rl_up, rl_down;

	private EditText name_xinlang_edt, name_xinniang_edt, phone_xinlang_edt,
			phone_xinniang_edt, et_music_address, et_want_speak,
			et_video_address, et_address, et_qxkey, et_wed_name;

	private ImageView iv_shangchuan, make_inv_image;

	private MyGridView iv_allphotos;

	private TextView et_time;

	private ImageView iv_wom_photo, iv_man_photo, iv_all_photo, iv_date;

	private SelectPicPopupWindow menuWindow;

	/**
	 * MediaStore row created by toCa before the camera opens; onActivityResult case 1 falls back
	 * to it when the returned intent carries no data URI.
	 */
	private Uri photoUri;

	/**
	 * Empty means nothing was chosen, because doHttp attaches a file only when its path is longer
	 * than 3 characters, and image paths must also exist on disk.
	 */
	private String music_path = "", wom_image_path = "", man_image_path = "",
			all_image_path = "";
	/**
	 * Album entries are either http URLs from an existing invitation or local file paths. The
	 * adapter is built on this same list object, so it is always changed in place and then
	 * followed by notifyDataSetChanged.
	 */
	private List<String> picList = new ArrayList<String>();

	private MyGridviewAdapter adapter;

	// 时间相关

	private WheelMain wheelMain;

	/**
	 * Starts at the current moment. It is overwritten when et_time parses, and it seeds the date
	 * picker and creatDate.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * True makes the picker show hour and minute wheels as well as the date.
	 */
	private boolean hasTime = true;

	/**
	 * Sent as modelId. It comes from the "id" extra, and the xitie extra's xt_tplid replaces it
	 * when that extra is present.
	 */
	private String id = "";

	private BitmapUtils bitmapUtils;

	private File manFile, womFile, allFile;

	/**
	 * The photo slot the pending pick fills: 0 bride, 1 groom, 2 group photo. showPop sets it and
	 * selectPic reads it.
	 */
	private int flag = 0;

	/**
	 * The invitation being edited, or null when a new one is being created. Its id decides whether
	 * doHttp posts to the update URL.
	 */
	private XiTie tie;

	/**
	 * Filled only by a successful geocode. If no lookup succeeds, doHttp sends these empty
	 * strings.
	 */
	private String lat = "", lon = "";
	GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before init(), which creates the GeoCoder instance.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.create_wed_card);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defalt);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defalt);

		// init must come first: it finds the grid view and fills picList from tie, and initMyGrid
		// then binds its adapter to both.
		init();
		initMyGrid();
	}

	private void init() {
		rl_down = (RelativeLayout) findViewById(R.id.rl_down);
		rl_up = (RelativeLayout) findViewById(R.id.rl_up);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		// The optional section starts collapsed. A tap on rl_down expands it and a tap on rl_up
		// collapses it again.
		rl_up.setVisibility(View.GONE);
		ll_show.setVisibility(View.GONE);

		rl_down.setOnClickListener(this);
		rl_up.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent.getStringExtra("id") != null) {
			id = intent.getStringExtra("id");
		}

		// When both extras arrive, the template id of the passed invitation wins over the plain
		// "id" extra.
		if (intent.getSerializableExtra("xitie") != null) {
			tie = (XiTie) intent.getSerializableExtra("xitie");
			id = tie.xt_tplid;
		}
		Log.i("tag", "----------modelId-------->>" + id);

		findViewById(R.id.title_left_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		middleTextView = (TextView) findViewById(R.id.title_middle_text);
		middleTextView.setText("喜帖编辑");

		name_xinlang_edt = (EditText) findViewById(R.id.name_xinlang_edt);
		et_wed_name = (EditText) findViewById(R.id.et_wed_name);
		phone_xinlang_edt = (EditText) findViewById(R.id.phone_xinlang_edt);
		name_xinniang_edt = (EditText) findViewById(R.id.name_xinniang_edt);
		phone_xinniang_edt = (EditText) findViewById(R.id.phone_xinniang_edt);
		et_qxkey = (EditText) findViewById(R.id.et_qxkey);

		et_time = (TextView) findViewById(R.id.et_time);
		et_address = (EditText) findViewById(R.id.et_address);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		et_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit, including the setText during prefill, starts a lookup with an empty
				// city. Failed lookups are ignored, so the previous coordinates remain.
				mSearch.geocode(new GeoCodeOption().city("").address(
						arg0.toString()));
			}
		});
		et_music_address = (EditText) findViewById(R.id.et_music_address);
		et_video_address = (EditText) findViewById(R.id.et_video_address);

		et_want_speak = (EditText) findViewById(R.id.et_want_speak);

		iv_shangchuan = (ImageView) findViewById(R.id.iv_shangchuan);
		iv_shangchuan.setOnClickListener(this);

		iv_wom_photo = (ImageView) findViewById(R.id.iv_wom_photo);
		iv_man_photo = (ImageView) findViewById(R.id.iv_man_photo);
		iv_all_photo = (ImageView) findViewById(R.id.iv_all_photo);

		iv_allphotos = (MyGridView) findViewById(R.id.ac_create_wedd_grid);

		iv_date = (ImageView) findViewById(R.id.iv_date);
		make_inv_image = (ImageView) findViewById(R.id.make_inv_image);
		make_inv_image.setOnClickListener(this);
		iv_wom_photo.setOnClickListener(this);
		iv_man_photo.setOnClickListener(this);
		iv_all_photo.setOnClickListener(this);
		iv_date.setOnClickListener(this);

		if (tie != null) {
			et_wed_name.setText(tie.title);
			name_xinlang_edt.setText(tie.name_xl);
			phone_xinlang_edt.setText(tie.tel);
			name_xinniang_edt.setText(tie.name_xn);
			phone_xinniang_edt.setText(tie.tel_xn);
			et_qxkey.setText(tie.pwd_xr);
			et_time.setText(tie.time);
			et_address.setText(tie.address);

			// Values of 5 characters or fewer, including null, count as no image.
			if (tie.pic != null && tie.pic.length() > 5) {
				bitmapUtils.display(iv_all_photo, DemoApi.HTTP_TITLE + tie.pic);
				// The cached file exists only if the image is already in the disk cache. If it is
				// not, the path stays empty and doHttp will not resend that image.
				allFile = bitmapUtils.getBitmapFileFromDiskCache(DemoApi.HTTP_TITLE
						+ tie.pic);
				if (allFile != null) {
					all_image_path = allFile.getAbsolutePath();
				}
			}
			if (tie.head_xl != null && tie.head_xl.length() > 5) {
				bitmapUtils.display(iv_man_photo, DemoApi.HTTP_TITLE
						+ tie.head_xl);
				manFile = bitmapUtils.getBitmapFileFromDiskCache(DemoApi.HTTP_TITLE
						+ tie.head_xl);

				if (manFile != null) {
					man_image_path = manFile.getAbsolutePath();
				}

			}

			if (tie.head_xn != null && tie.head_xn.length() > 5) {
				bitmapUtils.display(iv_wom_photo, DemoApi.HTTP_TITLE
						+ tie.head_xn);
				womFile = bitmapUtils.getBitmapFileFromDiskCache(DemoApi.HTTP_TITLE
						+ tie.head_xn);
				if (womFile != null) {
					wom_image_path = womFile.getAbsolutePath();
				}

			}

			// The field shows the full URL, but music_path is set only when the download finishes,
			// so doHttp uploads the local copy.
			if (tie.bg_mp3 != null && tie.bg_mp3.length() > 3) {
				downloadMp3(DemoApi.HTTP_TITLE + tie.bg_mp3);
				et_music_address.setText(DemoApi.HTTP_TITLE + tie.bg_mp3);
			}
			// Each stored path gets the server prefix, which later lets doHttp tell these entries
			// apart by "http".
			if (tie.pic1 != null && tie.pic1.size() > 0) {
				for (String s : tie.pic1) {
					picList.add(DemoApi.HTTP_TITLE + s);
				}

			}

			et_video_address.setText(tie.video);

			et_want_speak.setText(tie.hua);
		}
	}

	/**
	 * 下载对应的mp3音乐
	 * */
	public void downloadMp3(String url) {
		HttpUtils http = new HttpUtils();
		// mkdir creates only the last directory level of CommonUtil.fileTitle. The mp3 is then
		// saved as bg.mp3 inside it.
		File file = new File(CommonUtil.fileTitle);
		if (!file.exists()) {
			file.mkdir();
		}
		showDia();
		final String mp3_path = CommonUtil.fileTitle + "bg.mp3";
		http.download(url, mp3_path, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (isUploading) {
							// Percentage in whole numbers: for example, 300 of 1200 bytes gives
							// 300*100/1200 = 25.
							long d = (current * 100) / total;
							settitle("当前进度：" + d + "%");
						}

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDia();
						// Set only on success, so a failed download leaves music_path unchanged.
						music_path = mp3_path;
						Toast.makeText(Create_WeddingActivity.this,
								"背景音乐下载完毕", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Toast.makeText(Create_WeddingActivity.this,
								"背景音乐下载失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 显示选择图片的pop
	 * */
	public void showPop(int state) {
		// Must be stored before the popup opens, because the later activity result carries no slot
		// information.
		flag = state;
		menuWindow = new SelectPicPopupWindow(Create_WeddingActivity.this,
				itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(
				(View) Create_WeddingActivity.this.findViewById(R.id.wed),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 选择本地mp3文件
	 * */
	public void showMp3() {

		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("audio/mp3");
		Intent intent1 = Intent.createChooser(getImage, "请选择本地MP3文件");
		// Request code 0 is handled in onActivityResult, which accepts only paths ending in .mp3.
		startActivityForResult(intent1, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_down:
			ll_show.setVisibility(View.VISIBLE);
			rl_up.setVisibility(View.VISIBLE);
			rl_down.setVisibility(View.GONE);
			break;
		case R.id.iv_wom_photo:// 女方头像
			showPop(0);
			break;

		case R.id.iv_man_photo:// 男方头像

			showPop(1);
			break;
		case R.id.iv_all_photo:// 合影
			showPop(2);
			break;
		case R.id.iv_shangchuan:

			showMp3();

			break;
		case R.id.rl_up:
			rl_down.setVisibility(View.VISIBLE);
			ll_show.setVisibility(View.GONE);
			rl_up.setVisibility(View.GONE);
			break;
		case R.id.make_inv_image:

			doHttp();

			break;
		case R.id.iv_date:
			// Builds a fresh picker view and WheelMain on each tap. The screen height is passed so
			// the wheels can size themselves.
			View timepickerview = LayoutInflater.from(Create_WeddingActivity.this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(Create_WeddingActivity.this);
			wheelMain = new WheelMain(timepickerview, hasTime);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = et_time.getText().toString();
			// When et_time passes JudgeDate's check, it is parsed with dateFormat to seed the
			// picker. A parse failure leaves mCalendar as it was, so the picker opens on the last
			// value or on now.
			if(JudgeDate.isDate(time, "yyyy-MM-dd hh:ss")){
				try {
					mCalendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = mCalendar.get(Calendar.YEAR);
			// Zero-based Calendar month, passed to WheelMain unchanged.
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int min = mCalendar.get(Calendar.MINUTE);
			if (hasTime) {
				wheelMain.initDateTimePicker(year, month, day, hour, min);
			} else {
				wheelMain.initDateTimePicker(year, month, day);
			}
			new AlertDialog.Builder(Create_WeddingActivity.this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the positive button writes the chosen time into
									// et_time. Cancel leaves it untouched.
									et_time.setText(wheelMain.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

			break;
		default:
			break;
		}

	}

	/** 提交网络数据 **/
	public void doHttp() {
		// A return value of 0 means no network, and nothing is sent.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		} else {

			String sid = "";
			// When editing an invitation with a non-empty id, that id is appended to XI_ADD_URL.
			// For example, id "15" gives XI_ADD_URL + "15". A new invitation posts to the bare
			// URL.
			if (tie != null && tie.id != null && tie.id.length() > 0) {
				sid = tie.id + "";
			}
			String url = "";

			if (sid.length() > 0) {
				url = DemoApi.XI_ADD_URL + sid;
			} else {
				url = DemoApi.XI_ADD_URL;
			}

			RequestParams params = new RequestParams();

			params.addBodyParameter("title", et_wed_name.getText().toString()
					+ "");

			params.addBodyParameter("bridegroomName", name_xinlang_edt.getText()
					.toString()
					+ "");

			params.addBodyParameter("bridegroomTel", phone_xinlang_edt
					.getText().toString()
					+ "");

			params.addBodyParameter("brideName", name_xinniang_edt.getText()
					.toString()
					+ "");

			params.addBodyParameter("brideTel", phone_xinniang_edt.getText()
					.toString()
					+ "");
			String key;
			// An empty passcode field is sent as "1".
			if (TextUtils.isEmpty(et_qxkey.getText().toString())) {
				key = "1";
			} else {
				key = et_qxkey.getText().toString();
			}

			params.addBodyParameter("passcode", key);
			params.addBodyParameter("time", et_time.getText().toString() + "");

			params.addBodyParameter("address", et_address.getText().toString()
					+ "");

			if (music_path.length() > 3) {
				File mp3 = new File(music_path);
				params.addBodyParameter("musicUrl", mp3);
			}

			// A video address is sent only when it is longer than 5 characters.
			if (et_video_address.getText().length() > 5) {

				params.addBodyParameter("videoUrl", et_video_address.getText()
						.toString() + "");
			}

			params.addBodyParameter("content",
					et_want_speak.getText().toString() + "");
			params.addBodyParameter("modelId", id);
			params.addBodyParameter("longitude", lon);
			params.addBodyParameter("latitude", lat);
			// The user's phone is read from shared preferences under LocalConfig.U, with "" when
			// absent.
			params.addBodyParameter("phone",
					SharedPreferencesUtils.getString(this, LocalConfig.U, ""));
			if (all_image_path.length() > 3 && new File(all_image_path).exists()) {
				File all_file = new File(all_image_path);
				params.addBodyParameter("groupPhoto", all_file);
			}

			if (man_image_path.length() > 3 && new File(man_image_path).exists()) {
				File mane_file = new File(man_image_path);
				params.addBodyParameter("bridegroomIcon", mane_file);
			}

			if (wom_image_path.length() > 3 && new File(wom_image_path).exists()) {
				File wome_file = new File(wom_image_path);
				params.addBodyParameter("brideIcon", wome_file);
			}

			if (picList.size() > 0) {

				// Album entries are numbered image0, image1 and so on by list index. An entry
				// containing "http" uses its disk-cache file when one exists. Every other entry,
				// including an http entry that is not cached, is sent as a File built from the
				// string itself.
				for (int i = 0; i < picList.size(); i++) {
					Log.i("tag", "------相册----->>" + picList.get(i));
					if (picList.get(i).contains("http")
							&& bitmapUtils.getBitmapFileFromDiskCache(
									picList.get(i)) != null
							&& bitmapUtils.getBitmapFileFromDiskCache(
									picList.get(i)).exists()) {
						params.addBodyParameter(
								"image" + i,
								bitmapUtils
										.getBitmapFileFromDiskCache(picList
												.get(i)));
					} else {
						params.addBodyParameter("image" + i, new File(picList
								.get(i)));
					}

				}

			}

			showDia();

			HttpUtils http = new HttpUtils();
			// Sets the xUtils HTTP cache expiry to 10 seconds for this client.
			http.configCurrentHttpCacheExpiry(10 * 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							if (isUploading) {
								long d = (current * 100) / total;
								settitle("当前进度：" + d + "%");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							dismissDia();
							Log.i("tag", "------responseInfo------->>"
									+ responseInfo.result);
							Toast.makeText(Create_WeddingActivity.this, "成功",
									Toast.LENGTH_LONG).show();
							// The result is set before finish so the calling screen receives
							// LocalConfig.RESULT_OK.
							setResult(LocalConfig.RESULT_OK);
							finish();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							Toast.makeText(Create_WeddingActivity.this, "失败",
									Toast.LENGTH_LONG).show();
							Log.i("tag", "-------提交喜帖失败------->>" + msg);
						}
					});

		}
	}

	/** 相册选择好之后的回调 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("tag", "-------resultCode----->>" + resultCode);
		// Cancelled or failed picks return early and change no state.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// The picked audio URI is resolved to a file path. Only a path ending in .mp3 is
			// accepted, and the field shows its last segment: for example,
			// "/sdcard/Music/song.mp3" shows "song.mp3".
			String mp3_name = doSelectPic(data.getData());
			if (mp3_name.endsWith(".mp3")) {
				music_path = mp3_name;
				String[] ss = mp3_name.split("/");
				et_music_address.setText(ss[ss.length - 1]);

				Toast.makeText(this, "选择音乐成功", Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(this, "该文件不是音乐文件", Toast.LENGTH_LONG).show();
			}

			break;
		case 1:
			String path;
			Uri uri;
			// Uses the intent's URI when there is one, or else the MediaStore row that toCa
			// created.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			} else {
				Log.i("tag", "-------data为空----->>" + photoUri);
				uri = photoUri;
			}
			if (uri == null) {
				Toast.makeText(this, "------拍照返回值为空--->>", Toast.LENGTH_LONG)
						.show();
				break;

			}

			path = doSelectPic(uri);

			// The new photo's path is broadcast to the media scanner before it is shown in its
			// slot.
			scan(path);

			selectPic(path);

			break;
		case 3:

			if (data != null) {
				Uri selectedImage = data.getData();
				selectPic(doSelectPic(selectedImage));
			}

			break;
		// PhotoActivity returns the edited list under "li". picList is refilled in place so the
		// adapter, which holds the same list, sees the change.
		case 4:
			if (data != null) {

				Bundle bundle = data.getExtras();

				List<String> li = bundle.getStringArrayList("li");
				picList.clear();
				if (li.size() > 0) {
					for (String s : li) {
						picList.add(s);
					}
				}

				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns "" when the cursor is null, empty, lacks the DATA column or holds null there.
	 * Callers get an empty path rather than null.
	 */
	public String doSelectPic(Uri uri) {
		String pic_path = "";
		String[] filePathColumn = { MediaColumns.DATA };
		Cursor c = getContentResolver().query(uri, filePathColumn, null, null,
				null);
		if (c == null) {
			Toast.makeText(this, "路径选取不对", Toast.LENGTH_LONG).show();

		} else {
			int columnIndex = c.getColumnIndex(filePathColumn[0]);
			if (c.moveToFirst() && columnIndex >= 0 && !c.isNull(columnIndex)) {
				pic_path = c.getString(columnIndex);
			}
			c.close();
		}

		return pic_path;

	}

	public void scan(String path) {
		Uri uri = Uri.parse("file://" + path);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	/**
	 * 拍照按钮
	 * */
	public void toCa() {
		// Needs mounted external storage. It inserts a titled MediaStore row and passes its URI as
		// the camera output, which makes the camera write the photo there.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "内存卡不能用！", Toast.LENGTH_SHORT).show();
		} else {// 调用系统的拍照功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			String filename = System.currentTimeMillis() + "拍照";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 拍照选择完后放入imageview view为要显示的imageView path 为图片路径
	 * */
	public void load(ImageView image, String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap bitmap;
		try {
			// Bimp.revitionImageSize decodes the file. On an IOException the view keeps its
			// previous image.
			bitmap = Bimp.revitionImageSize(path);
			image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the path for the slot in flag, which doHttp later uploads, and shows a preview. Any
	 * other flag value does nothing.
	 */
	public void selectPic(String picturePath) {
		switch (flag) {
		case 0:
			wom_image_path = picturePath;
			load(iv_wom_photo, picturePath);

			break;
		case 1:
			man_image_path = picturePath;
			load(iv_man_photo, picturePath);
			break;
		case 2:
			all_image_path = picturePath;
			load(iv_all_photo, picturePath);
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is closed first. Taking a photo leads to request 1 through toCa, and
			// picking from the gallery leads to request 3.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照按钮的点击事件

				toCa();
				break;
			case R.id.btn_pick_photo:// 相册选择
			{

				Intent i = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 3);

				break;
			}

			default:
				break;
			}

		}

	};

	private String creatDate() {

		// Calendar.MONTH is zero-based, so 1 is added. A MONTH value of 2 prints as 3, with no
		// zero padding on month or day.
		return mCalendar.get(Calendar.YEAR) + "-"
				+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 添加多张图片 初始化gridview
	 * **/

	public void initMyGrid() {
		adapter = new MyGridviewAdapter(picList, this);
		iv_allphotos.setAdapter(adapter);
		// Sets the shared static Bimp.maxLeng to 9 for the picture-picking screens.
		Bimp.maxLeng = 9;
		iv_allphotos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int po,
					long arg3) {

				// A tap at position picList.size(), one past the last picture, opens
				// TestPicActivity without a result. Its picks come back through Bimp.drr and
				// onRestart.
				if (po == picList.size()) {
					// This snapshot of Bimp.drr's size is what onDestroy compares against.
					leng = Bimp.drr.size();
					Bimp.size = picList.size();

					Intent intent = new Intent(Create_WeddingActivity.this,
							TestPicActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent(Create_WeddingActivity.this,
							PhotoActivity.class);
					// Other positions open PhotoActivity at the tapped index with the full list.
					// Its result returns under request code 4.
					intent.putExtra("ID", po);

					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("li", (ArrayList) picList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);

				}
			}
		});

	}

	@Override
	protected void onRestart() {

		// Merges the pictures chosen in TestPicActivity when this screen comes back to the front.
		update();
		super.onRestart();
	}

	private int leng = 0;

	@Override
	protected void onDestroy() {

		// The shared Bimp state is cleared only when drr grew past the size recorded when the
		// picker was opened.
		if (Bimp.drr.size() > 0) {
			if (Bimp.drr.size() > leng) {
				Bimp.clear();
			}
		}
		super.onDestroy();
	}

	private void update() {

		if (Bimp.drr.size() > 0) {

			for (String s : Bimp.drr) {
				picList.add(s);
			}

			// drr is emptied after being copied, so a later restart does not append the same
			// pictures twice.
			Bimp.drr.clear();
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result keeps the previous coordinates. On success they are stored as
		// decimal strings.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {

			lat = result.getLocation().latitude + "";
			lon = result.getLocation().longitude + "";
		}
	}

	/**
	 * Required by the listener interface. This screen issues only forward geocode lookups.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}
}
