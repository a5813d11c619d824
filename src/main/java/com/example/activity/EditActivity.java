/*
 * Collects a list of text, image, audio and video entries from the user, uploads the media files
 * to Qiniu storage, and then posts the whole list to a server. The bottom buttons open either
 * EdWordActivity or a SelectPicPopupWindow. Results come back in three ways: through
 * onActivityResult, through the recording branch of itemsOnClick, or through Bimp.drr when the
 * activity restarts. Each result appends an UploadModel to mlist, which is shared with
 * EditAdapter. Saving runs postdata (fetch a token), then upload and postToQin in a callback chain
 * driven by uploadPosi, then doHttp. Recording time is shown by TimeThread and mHandler, which
 * coordinate through mtime.
 */
package com.example.activity;

import adapter.EditAdapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import entity.Captcha;
import entity.TokenBean;
import entity.UploadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utils.AudioRecordUtil;
import utils.Bimp;
import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.SelectPicPopupWindow;

public class EditActivity extends MyBaseActivity implements OnClickListener {
	private ImageView edit_title_left_img, edit_title_save_text,ed_nodata_default_img;
	private ListView ed_bottom_list;
	private Button ed_bottom_word_btn, ed_bottom_img_btn, ed_bottom_voice_btn,
			ed_bottom_video_btn;// 4个图标
	/**
	 * The what value that TimeThread sends for each one-second tick; mHandler reacts only to this
	 * value.
	 */
	private static final int msgKey1 = 1;
	/**
	 * Index of the entry being edited. The adapter's edit message sets it, and request code 1 in
	 * onActivityResult reads it; the add buttons also overwrite it with totalLength.
	 */
	private int mposition = -1;
	/**
	 * Incremented by each of the four add buttons and decremented when a result is not RESULT_OK;
	 * its value only feeds mposition and the "p" extra.
	 */
	private int totalLength = 0;
	/**
	 * The same list object is handed to EditAdapter, so every add or remove must be followed by
	 * notifyDataSetChanged; its order is also the upload order and the field index order in
	 * doHttp.
	 */
	private List<UploadModel> mlist = new ArrayList<UploadModel>();
	private EditAdapter adapter;
	/**
	 * These strings go into UploadModel.type; upload compares them to choose the storage folder
	 * and suffix.
	 */
	private static String TYPE_TEXT="text";
	private static String TYPE_IMAGE="image";
	private static String TYPE_AUDIO="audio";
	private static String TYPE_VIDEO="video";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:// 删除的码
				// msg.what is an int, so this calls remove(int) and removes by index, not by
				// object.
				mlist.remove(msg.what);
				adapter.notifyDataSetChanged();
				if (mlist.size()==0) {
					ed_nodata_default_img.setVisibility(View.VISIBLE);
				}
				break;
			case 1:// 修改的码
				int p = msg.what;
				Intent intent = new Intent(EditActivity.this, EdWordActivity.class);
				// Guards against a stale index; the editor still opens, just without the "c"
				// extra.
				if (mlist.size() > p) {
					intent.putExtra("c", mlist.get(p).title);
				}
				startActivityForResult(intent, 1);
				// Remembered so request code 1 in onActivityResult knows which entry to overwrite.
				mposition = p;
				break;
			default:
				break;
			}

		}

	};

	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lay);
		name=SharedPreferencesUtils.getString(EditActivity.this , LocalConfig.U, "");
		initview();
		initdata();
	}

	private void initview() {
		ed_bottom_list = (ListView) findViewById(R.id.ed_bottom_list);
		edit_title_left_img = (ImageView) findViewById(R.id.edit_title_left_img);
		edit_title_left_img.setOnClickListener(this);
		ed_nodata_default_img=(ImageView) findViewById(R.id.ed_nodata_default_img);
		edit_title_save_text = (ImageView) findViewById(R.id.edit_title_save_text);
		edit_title_save_text.setOnClickListener(this);
		ed_bottom_word_btn = (Button) findViewById(R.id.ed_bottom_word_btn);
		ed_bottom_img_btn = (Button) findViewById(R.id.ed_bottom_img_btn);
		ed_bottom_voice_btn = (Button) findViewById(R.id.ed_bottom_voice_btn);
		ed_bottom_video_btn = (Button) findViewById(R.id.ed_bottom_video_btn);
		ed_bottom_word_btn.setOnClickListener(this);
		ed_bottom_img_btn.setOnClickListener(this);
		ed_bottom_voice_btn.setOnClickListener(this);
		ed_bottom_video_btn.setOnClickListener(this);
	}

	/**
	 * Dispatches on the request code: 0 adds text, 1 replaces the text of the entry at mposition,
	 * 2 is a camera shot, 3 an image Uri, and 5 a recorded or picked video.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result undoes the counter increments made by the button that
		// started the flow.
		if (resultCode != RESULT_OK) {
			totalLength--;
			mposition--;
		} else {
			// Any OK result is dropped, with a toast, when external storage is not mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(EditActivity.this, "内存卡不能用！", Toast.LENGTH_SHORT).show();
			} else {
				ed_nodata_default_img.setVisibility(View.GONE);
				String content = "";
				// The text comes back in the "con" extra; if it is missing, content stays an empty
				// string.
				if (data != null && data.getStringExtra("con") != null) {
					content = data.getStringExtra("con");
				}
				switch (requestCode) {
				case 0:// 添加文字
					UploadModel model=new UploadModel();
					model.title=content;
					model.type=TYPE_TEXT;
					model.time=CommonUtil.formatDate();
					mlist.add(model);
					adapter.notifyDataSetChanged();
					break;
				case 1:// 修改文字
					UploadModel model2 = mlist.get(mposition);
					model2.title=content;
					adapter.notifyDataSetChanged();
					break;
				case 2:// 照相
					Uri originalUri=null;
					if (data!=null) {
						originalUri = data.getData();// 获得图片的uri
					}
					// When the camera returns no data Uri, this falls back to the Uri that toCa
					// inserted and passed as EXTRA_OUTPUT.
					if (originalUri==null) {
						if (photoUri!=null) {
							originalUri=photoUri;
						}
					}
					// doSelectPic returns an empty string if the path lookup fails.
					String file=doSelectPic(originalUri);
					scan(file);
					UploadModel model3=new UploadModel();
					model3.src=file;
					model3.type=TYPE_IMAGE;
					long time = new File(file).lastModified();
					model3.time=CommonUtil.format(time);
					mlist.add(model3);
					adapter.notifyDataSetChanged();
					// Cleared so a later capture cannot reuse this Uri.
					photoUri=null;
					break;
				case 3:// 图库获取
					if (data != null) {
						Uri originalUri1 = data.getData();// 获得图片的uri
						String file1=doSelectPic(originalUri1);
						UploadModel model4=new UploadModel();
						model4.src=file1;
						model4.type=TYPE_IMAGE;
						long time1 = new File(file1).lastModified();
						model4.time=CommonUtil.format(time1);
						mlist.add(model4);
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:// 录视频或选取视频
					if (data != null) {
						Uri originalUri1 = data.getData();
						Log.i("tag", "------------originalUri----------->>"+originalUri1.toString());
						// MediaStore.Images.Media.DATA is the shared MediaColumns.DATA column, so
						// the same projection also works for a video Uri.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(originalUri1,
								filePathColumn, null, null, null);
						// An entry is added only when the cursor has a first row and the DATA
						// column exists; otherwise the user gets a toast.
						if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) { // 视频路径不为空
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							String videoPath = cursor.getString(columnIndex);
							cursor.close();
							Log.i("tag", "------------video---------->>"+videoPath);
							UploadModel model5=new UploadModel();
							model5.src=videoPath;
							long time1 = new File(videoPath).lastModified();
							model5.time=CommonUtil.format(time1);
							model5.type=TYPE_VIDEO;
							mlist.add(model5);
							adapter.notifyDataSetChanged();
						} else {
							if (cursor != null) cursor.close();
							Toast.makeText(EditActivity.this, "路径为空", Toast.LENGTH_LONG).show();
						}
					}
					break;
				default:
					break;

				}
			}
		}
	}

	private void initdata() {
		// Must run after initview, because the adapter is attached to the ListView found there.
		recordUtil=new AudioRecordUtil(EditActivity.this);
		adapter = new EditAdapter(EditActivity.this, mlist, handler);
		ed_bottom_list.setAdapter(adapter);
	}

	private SelectPicPopupWindow popupWindow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_title_left_img:
			finish();
			break;
		case R.id.edit_title_save_text:
			// Saving starts only when at least one entry exists.
			if (mlist.size()>0) {
				postdata();
			}else{
				showToast("暂无添加内容");
			}
			break;
		case R.id.ed_bottom_word_btn:// 文字
			totalLength++;
			mposition = totalLength;
			Intent intent = new Intent(EditActivity.this, EdWordActivity.class);
			intent.putExtra("p", mposition);
			startActivityForResult(intent, 0);
			break;
		case R.id.ed_bottom_img_btn:// 图片
			totalLength++;
			mposition = totalLength;
			showPop(1);
			break;
		case R.id.ed_bottom_voice_btn:// 语音

			totalLength++;
			mposition = totalLength;
			showPop(2);
			// Called after showPop because showPop replaces popupWindow with a new instance.
			popupWindow.setVoicBtn("开始录音");
			break;
		case R.id.ed_bottom_video_btn:// 视频

			totalLength++;
			mposition = totalLength;
			showPop(3);
			popupWindow.initvi("去录像", "从本地找");
			break;
		default:
			break;
		}
	}

	/**
	 * Images picked in TestPicActivity, which is started without a result, are picked up here
	 * through Bimp.drr when the user returns.
	 */
	protected void onRestart() {
		update();
		super.onRestart();
	}

	private void update() {
		if (Bimp.drr.size() > 0) {
			for (String string : Bimp.drr) {
				 // Assigns the activity's model field rather than a local, the same field that
				 // upload and postToQin use.
				 model=new UploadModel();
				model.src=string;
				model.type=TYPE_IMAGE;
				long time1 = new File(string).lastModified();
				model.time=CommonUtil.format(time1);
				mlist.add(model);
			}
			// Cleared so the same paths are not added again on the next restart.
			Bimp.drr.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选择图片在内存卡中的地址
	 * 
	 * @param originalUri
	 *            图片的原始URI
	 * @return 文件路径，查询失败时为空字符串
	 */
	public String doSelectPic(Uri originalUri) {
		// The empty string is returned in three cases: the query returns no cursor, the cursor has
		// no row, or the DATA column is absent.
		String file = "";
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(originalUri, filePathColumn,
				null, null, null);// 方法用于返回一个Cursor对象，主要去查询一些系统数据
		if (cursor == null) {
			Toast.makeText(EditActivity.this, "路径选取不对", Toast.LENGTH_LONG)
					.show();
		} else {
			int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;// 移到开头，查询记录下标；没有记录时为 -1
			if (columnIndex >= 0) file = cursor.getString(columnIndex);// 查询记录
			cursor.close(); 
		}
		return file;
	}

	/**
	 * 摄像
	 */
	private void videoMethod() {
		// Quality 0 requests low-quality capture; the result uses request code 5, the same as
		// picking a video.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, 5);
	}
	private Uri photoUri;
	/**
	 * 照相
	 */
	public void toCa() {
		// An empty image row is inserted first so the camera writes into that Uri; photoUri is
		// kept for the fallback in request code 2.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String file=System.currentTimeMillis()+"拍照";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, file);
		 photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 2);
	}
	
	/** 
	 * 扫描  
	 * 
	 * @param path 文件绝对路径  
	 */   
	public void scan(String path){  
		// Broadcasts a media scan for the file path so the system media index picks up the new
		// photo.
		Uri uri = Uri.parse("file://"+path);  
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);  
		EditActivity.this.sendBroadcast(intent);  
	}
	
	/**
	 * Set by showPop: 1 for image, 2 for voice, 3 for video. itemsOnClick reads it to route the
	 * shared take and pick buttons.
	 */
	private int flag = 0;

	public void showPop(int i) {
		flag = i;
		// A new popup is created on every call, replacing the previous reference.
		popupWindow = new SelectPicPopupWindow(EditActivity.this, itemsOnClick);
		popupWindow.showAtLocation((View) findViewById(R.id.ac_ed_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and otherwise finishes; in both cases the event is still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private AudioRecordUtil recordUtil;
	private String mtoken;
	private UploadModel model;
	@SuppressWarnings("incomplete-switch")
	private int uploadPosi = 0;//计算上传的张数及当前要上传的位置
	private boolean isVoice = false;// 是否正在录音;
	private OnClickListener itemsOnClick = new OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_voice:// 录音
				// 主要做判断：是否正在录音,默认不是
				if (isVoice) {
					// 为true的时候，正在录音。如果用户点击，将要保存录音文件
					 recordUtil.stopRecording();
					 popupWindow.setVoicBtn("开始录音");
					 // Setting mtime to 0 ends the TimeThread loop after its current sleep, and
					 // mHandler ignores any tick still queued.
					 mtime=0;
					popupWindow.dismiss();
					 voice_path=recordUtil.getFileName();
					 model=new UploadModel();
					 model.src=voice_path;
					 model.type=TYPE_AUDIO;
					 model.time=CommonUtil.formatDate();
					 mlist.add(model);
					adapter.notifyDataSetChanged();
					isVoice = false;
					Log.i("tag", "--------------->>"+recordUtil.getFileName());
				} else {
					// false：点击还未录音；此时开始保存录音文件
					if (!recordUtil.startRecording()) {
						showToast("录音失败");
						break;
					}
					popupWindow.setVoicBtn("结束录音");
					// Set before the thread starts so its loop keeps running. Trace: after one
					// second a msgKey1 tick shows "1" and mtime becomes 2; the next tick shows
					// "2".
					mtime=1;
					 new TimeThread().start();
					popupWindow.vshow();
					isVoice = true;
				}
				break;
			case R.id.btn_take_photo:
				popupWindow.dismiss();
				// For images this opens the camera, for video the recorder; flag 2 does nothing
				// here.
				if (flag==1) {
					toCa();
				}else if (flag==3) {//视频
					videoMethod();
				}
				break;
			case R.id.btn_pick_photo:
				popupWindow.dismiss();
				if (flag==1) {
					// Started without a result; the chosen images arrive through Bimp.drr in
					// update.
					Intent intent=new Intent(EditActivity.this, TestPicActivity.class);
					startActivity(intent);
				}else if (flag==3) {//视频
					Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent, 5);
				}
				break;
			}
		}
	};
	/******* 去服务器获取上传token *********/
	private void postdata() {
		int isNetworkAvailable= CommonUtil.isNetworkAvailable(EditActivity.this );
	    // A return value of 0 means no network, so no request is made.
	    if(isNetworkAvailable==0){
			showToast("当前网络繁忙，请检查网络");
		}else{
			showDia();
			setTitle("开始上传文件");
			HttpUtils http = new HttpUtils();
			// Posts with no parameters; the response body is parsed into a TokenBean whose token
			// authorizes the Qiniu uploads.
			http.send(HttpMethod.POST, DemoApi.GET_TOKEN,null,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissDia();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					TokenBean bean = GsonUtils.json2Bean(
							arg0.result, TokenBean.class);
					if (bean == null || TextUtils.isEmpty(bean.token)) {
						dismissDia();
						showToast("上传文件失败");
					} else {
						mtoken = bean.token;
						if (!TextUtils.isEmpty(mtoken)) {
							upload();
						}
					}
				}
			});
		}
	}

	/**
	 * Walks mlist from uploadPosi. Entries with an empty src or a missing file are skipped by
	 * advancing the index and recursing. A file upload continues from its completion callback, and
	 * once the index passes the end, doHttp posts everything. Example with [text, image, audio]:
	 * the text entry is skipped, the image uploads, its callback moves to index 2, the audio
	 * uploads, and its callback reaches 3, which triggers doHttp.
	 */
	private void upload() {
		if (mlist.size()>uploadPosi) {
			model=mlist.get(uploadPosi);
			if (TextUtils.isEmpty(model.src)) {
				uploadPosi++;
				upload();
			}else{
				String path=model.src;
				File file=new File(path);
				if (file.exists()) {
					if (model.type.equals(TYPE_IMAGE)) {
						postToQin(mtoken, file, "image", "jpg");
					}else if (model.type.equals(TYPE_AUDIO)) {
						postToQin(mtoken, file, "audio", "mp3");
					}else if (model.type.equals(TYPE_VIDEO)) {
						postToQin(mtoken, file, "video", "mp4");
					}
				}else{
					uploadPosi++;
					upload();
				}
			}
		}else{
			dismissDia();
			doHttp();
		}
	}

	private String voice_path="";
	/**
	 * 上传文件到七牛服务器
	 * @param token 上传token
	 * @param file 需要上传的文件
	 * @param title 差异化
	 * @param houzui 文件后缀
	 */
	private void postToQin(String token, File file,String title, String houzui){
		// title becomes the top-level folder and houzui the suffix; the file name combines the
		// current milliseconds with CommonUtil.getRond(), for example image/…/<millis><rond>.jpg.
		UploadManager uploadManager = new UploadManager(DemoApi.QINIU_CONFIG);
		String netName=title+"/"+"20141204"+"/"+System.currentTimeMillis()+CommonUtil.getRond()+"."+houzui;
		uploadManager.put(file, netName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key,com.qiniu.android.http.ResponseInfo info,JSONObject response){
				// On failure the chain stops without advancing uploadPosi, so pressing save again
				// resumes at the same entry.
				if (!info.isOK()) {
					dismissDia();
					showToast("上传文件失败");
					return;
				}
				model=mlist.get(uploadPosi);
				// src is replaced by the remote key, so doHttp sends the key instead of the local
				// path.
				model.src=key;
				uploadPosi++;
				// The total counts every entry, including skipped text entries.
				settitle("已经上传了: "+uploadPosi+"张,总共："+mlist.size()+"张");
				upload();
			}
		}, null);
	}

	/** 提交至服务器 **/
	private void doHttp() {
		// Every field name carries the entry index: two entries give type0, title0, src0, time0,
		// type1, title1, src1, time1, plus count=2.
		RequestParams params = new RequestParams();
		for (int i = 0, len = mlist.size(); i < len; i++) {
			params.addBodyParameter("type" + i, mlist.get(i).type);
			if (mlist.get(i).title==null) {
				// A null title becomes the string "null" through concatenation; src is handled the
				// same way below.
				params.addBodyParameter("title" + i,mlist.get(i).title+"");
			}else{
				params.addBodyParameter("title" + i,mlist.get(i).title);
			}
			params.addBodyParameter("src" + i,mlist.get(i).src+"");
			params.addBodyParameter("time" + i,mlist.get(i).time);
		}
		params.addBodyParameter("count", mlist.size() + "");
		// The user name read from SharedPreferences in onCreate is appended to the URL.
		String str=DemoApi.UPLOAD_SUI_URL+name ;
		Log.i("tag", "------- XFSJApi.TIANMI_ED------>>"+str);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, str, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDia();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissDia();
				try {
					Captcha c = GsonUtils.json2Bean(arg0.result,Captcha.class);
					if (c != null) {
						showToast(c.Content);
						// On success==1 the code sends a broadcast with the "suiji" action and
						// closes the activity.
						if (c.success==1) {
							Intent intentMain = new Intent();
							intentMain.setAction("suiji");
							sendBroadcast(intentMain);
							finish();
						}
					}
				} catch (Exception e) {
					showToast("解析异常");
				}
			}
		});
	}

	/**
	 * Written on the main thread and read by TimeThread; volatile makes each change visible across
	 * the two threads.
	 */
	private volatile int mtime = 0;
	/**
	 * Ticks once per second while mtime is positive. After mtime drops to 0 it sends one empty
	 * what-0 message, which mHandler ignores, and then exits.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					if (mtime > 0) {
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (mtime > 0); // 确认消息线程是否继续执行
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey1:
				// Skips a tick that was queued before recording stopped.
				if (mtime == 0) break;// 录音已结束
				popupWindow.setTime(mtime + "");
				mtime++;
				break;
			}
		}
	};
}
