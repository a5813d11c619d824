/*
 * Edits the signed-in user's profile (name, sex and avatar) and posts it to the server. onCreate
 * fills the form from the stored phone number and the launching intent's "name", "pic" and "sex"
 * extras, onClick changes sex or opens the photo menu, and getData sends the form. The avatar
 * flows through showPop, which records flag and shows a menu; the camera or gallery result arrives
 * in onActivityResult, doSelectPic resolves it to a file path, and selectPic stores that in
 * user_image_path for getData to upload. A successful save sends a broadcast with "refush" set to
 * "1" and closes the screen.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.LoginBean;

import java.io.File;
import java.io.IOException;

import utils.Bimp;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.SelectPicPopupWindow;

/**
 * 修改个人信息界面
 */
public class SZUpdateActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageView mReturn;
	private ImageView mUpdate;
	private TextView userPhone;
	private LinearLayout mUpdatepass;
	private TextView mMan;
	private TextView mWoman;
	private ImageView mUserphoto;
	private EditText mUsername;
	/**
	 * sex holds "1" for male and "2" for female, whether it was set in onClick or read from the
	 * "sex" extra, and is sent in that form.
	 */
	private String phone1, sex;
	private BitmapUtils bitmapUtils;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Set by toCa before the camera starts; onActivityResult falls back to it when the camera
	 * result carries no URI.
	 */
	private Uri photoUri;// 相机Uri地址
	/**
	 * Holds either a remote URL (HTTP_TITLE plus the "pic" extra) or a local file path from the
	 * picker; getData tells the two apart by whether HTTP_TITLE occurs in it.
	 */
	private String user_image_path = "";// 图片地址
	/**
	 * Records which image slot a picked photo fills; showPop sets it and selectPic acts only on 0,
	 * the avatar.
	 */
	private int flag = 0;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_main_update);
		init();
		registerListener();
		Intent intent = getIntent();
		// The phone number saved under LocalConfig.U identifies the user: it is shown on screen
		// and appended to the MODIFY_INFO URL in getData.
		phone1 = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		userPhone.setText(phone1);
		String una = intent.getStringExtra("name");
		if (una != null && una.length() > 0) {
			mUsername.setText(una);
			mUsername.setSelection(una.length());
		}
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		String path = getIntent().getStringExtra("pic");
		// A "pic" extra of five characters or fewer counts as no picture: the avatar keeps its
		// layout image and user_image_path stays empty, so no usericon is sent unless a new one is
		// picked.
		if (path != null && path.length() > 5) {
			user_image_path = DemoApi.HTTP_TITLE + path;
			bitmapUtils.display(mUserphoto, DemoApi.HTTP_TITLE + getIntent().getStringExtra("pic"));
		}
		sex = getIntent().getStringExtra("sex");
		// Only "1" highlights male; any other non-empty value highlights female. With no extra,
		// neither is highlighted and sex stays as read until the user taps one.
		if (!TextUtils.isEmpty(sex)) {
			if (sex.equals("1")) {
				mMan.setBackgroundResource(R.drawable.sex);
				mMan.setTextColor(Color.WHITE);
			} else {
				mWoman.setBackgroundResource(R.drawable.sex);
				mWoman.setTextColor(Color.WHITE);
			}
		}

	}

	public void init() {
		mReturn = (ImageView) findViewById(R.id.sz_return);
		mUpdate = (ImageView) findViewById(R.id.sz_update);
		mUpdatepass = (LinearLayout) findViewById(R.id.sz_main_updatepass);
		mMan = (TextView) findViewById(R.id.sz_updateman);
		mWoman = (TextView) findViewById(R.id.sz_updatewoman);
		mUserphoto = (ImageView) findViewById(R.id.sz_userphoto);
		mUsername = (EditText) findViewById(R.id.sz_user_name);
		userPhone = (TextView) findViewById(R.id.sz_user_number);
	}

	public void registerListener() {
		mReturn.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mUpdatepass.setOnClickListener(this);
		mMan.setOnClickListener(this);
		mWoman.setOnClickListener(this);
		mUserphoto.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sz_return:
			finish();
			break;
		// 提交修改
		case R.id.sz_update:
			getData();
			break;
		// 修改头像
		case R.id.sz_userphoto:
			showPop(0);
			break;
		// 选择性别为女
		case R.id.sz_updatewoman:
			// Each sex button sets the code and swaps the highlight: white text on the sex
			// drawable for the chosen one, black text and no background for the other.
			sex = "2";
			mWoman.setBackgroundResource(R.drawable.sex);
			mWoman.setTextColor(Color.WHITE);
			mMan.setTextColor(Color.BLACK);
			mMan.setBackgroundResource(0);
			break;
		// 选择性别为男
		case R.id.sz_updateman:
			sex = "1";
			mMan.setBackgroundResource(R.drawable.sex);
			mMan.setTextColor(Color.WHITE);
			mWoman.setTextColor(Color.BLACK);
			mWoman.setBackgroundResource(0);
			break;
		// 跳转到修改密码界面
		case R.id.sz_main_updatepass:
			Intent intent = new Intent(SZUpdateActivity.this, SZUpdatepassActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 发送数据到服务器，修改个人信息
	 */
	public void getData() {
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// For a server avatar, the file is taken from BitmapUtils' disk cache under the same URL
		// that display used in onCreate, and is attached only if that cached file exists; a local
		// path is attached if the file exists. Otherwise the request goes out without usericon.
		if (user_image_path.length() > 3) {
			if (user_image_path.contains(DemoApi.HTTP_TITLE)) {
				File file = bitmapUtils.getBitmapFileFromDiskCache(user_image_path);
				if (file != null && file.exists()) {
					params.addBodyParameter("usericon", file);
				}
			} else {
				if (new File(user_image_path).exists()) {
					params.addBodyParameter("usericon", new File(user_image_path));
				}
			}
		}
		params.addBodyParameter("username", mUsername.getText().toString());
		params.addBodyParameter("sex", sex + "");
		showDia();
		http.send(HttpRequest.HttpMethod.POST, DemoApi.MODIFY_INFO + phone1, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if (isUploading) {
					// Upload progress as a whole percent; for example, 512 of 2048 bytes gives
					// 51200 / 2048 = 25, shown as the title text.
					long p = (current * 100) / total;
					settitle("当前进度：" + p + "%");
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
				// The reply is parsed into LoginBean; fruit equal to "1" means the change was
				// saved, and any other value shows the failure toast and keeps the screen open.
				LoginBean lb = GsonUtils.json2Bean(responseInfo.result, LoginBean.class);
				if (lb.fruit.equals("1")) {
					showToast("修改成功");
					intent = new Intent();
					// Uses the same broadcast action as the title screen, but with a "refush"
					// extra instead of "title", so a receiver can tell a profile change from a
					// title message.
					intent.setAction("cn.abel.action.broadcast");
					intent.putExtra("refush", "1");
					sendBroadcast(intent);
					finish();
				} else {
					showToast("修改失败");
				}
			}
		});

	}

	/**
	 * 弹出提示对话框，显示拍照或者从相册中选取照片
	 */
	public void showPop(int state) {

		flag = state;
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// The popup is anchored at the bottom of the view with id sz_uadate, so that id must be
		// present in sz_main_update.
		menuWindow.showAtLocation((View) findViewById(R.id.sz_uadate), Gravity.BOTTOM | Gravity.CENTER, 0, 0);

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu closes before the choice is handled; request code 0 means camera and 1
			// means gallery, matching the cases in onActivityResult.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				toCa();
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("tag", "-------resultCode----->>" + resultCode);
		if (resultCode == RESULT_OK) {

			String filePath = null;
			Uri selectImage;
			switch (requestCode) {
			// 相机返回地址
			case 0:
				// When the camera result has no data URI, the photoUri that toCa passed as
				// EXTRA_OUTPUT is used instead.
				if (data != null && data.getData() != null) {
					selectImage = data.getData();
				} else {
					Log.i("tag", "-------data为空----->>" + photoUri);
					selectImage = photoUri;
				}
				if (selectImage == null) {
					Toast.makeText(this, "------拍照返回值为空--->>", Toast.LENGTH_LONG).show();
					break;
				}
				filePath = doSelectPic(selectImage);
				// Announces the new photo file to the media scanner before it is loaded into the
				// avatar.
				scan(filePath);
				selectPic(filePath);
				break;

			// 相册返回地址
			case 1:
				// A null intent from the gallery leaves the current avatar and user_image_path
				// unchanged.
				if (data != null) {
					selectImage = data.getData();
					String imagePath = doSelectPic(selectImage);
					selectPic(imagePath);
				}
				break;
			}
			// The base class sees the result only when it was RESULT_OK; any other result ends at
			// the toast below.
			super.onActivityResult(requestCode, resultCode, data);

		} else {
			Toast.makeText(this, "返回值为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns a content URI into a file path by querying its MediaStore DATA column. It returns an
	 * empty string when the query gives no cursor, no rows or no such column, and the finally
	 * block closes the cursor whether or not reading succeeds.
	 */
	public String doSelectPic(Uri selectImage) {
		String imagePath;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(selectImage, filePathColumn, null, null, null);
		if (c == null) {
			Toast.makeText(this, "路径选取不对", Toast.LENGTH_LONG).show();
			imagePath = "";
		} else {
			try {
				int columnIndex = c.getColumnIndex(filePathColumn[0]);
				imagePath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : "";
			} finally {
				c.close();
			}
		}
		return imagePath;
	}

	/**
	 * 刷新媒体库,立即显示图片
	 */
	public void scan(String path) {
		Uri uri = Uri.parse("file://" + path);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);
	}

	/**
	 * 打开相机
	 */
	public void toCa() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A timestamp-based title keeps each inserted MediaStore row distinct; insert returns
			// the URI the camera is told to write the photo to.
			String filename = System.currentTimeMillis() + "拍照";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, "内存卡不能用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载压缩后的图片到控件
	 */
	public void load(ImageView image, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap bitmap;
		try {
			// Bimp.revitionImageSize decodes a reduced bitmap from the path; on IOException the
			// view keeps its previous image.
			bitmap = Bimp.revitionImageSize(path);
			image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示选中图片
	 */
	public void selectPic(String picturePath) {
		// Only flag 0 is handled, so a photo picked for any other flag is neither stored nor
		// shown.
		switch (flag) {
		case 0:
			user_image_path = picturePath;
			load(mUserphoto, picturePath);
			break;
		}
	}
}
