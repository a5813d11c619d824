/*
 * Lets the user edit a picture album of a given type (1 or 2): a cover image, a title, a
 * public/private switch and a list of pictures with captions. onCreate loads any saved album from
 * the server into parallel lists (picList, descList, keylist, idList), so server entries come
 * first and newly added pictures follow. Saving first fetches an upload token, then uploads the
 * cover (if a new one was picked), then each new picture one after another to Qiniu storage, and
 * finally posts the title, switch, keys and captions in one form. The adapter reports delete and
 * edit taps through mHandler.
 */
package com.example.activity;

import adapter.TianmiEdAdapter;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import entity.Captcha;
import entity.TianMiBean;
import entity.TianMiInnerBean;
import entity.TokenBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utils.Bimp;
import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.MyListview;
import view.SelectPicPopupWindow;

public class TianMiEdActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Title box; postdata refuses to save while its trimmed text is empty.
	 */
	private EditText ac_tian_edit_title_tex;
	private ImageView  ac_tian_quit_img, ac_tian_sure_img, ac_tian_ed_bg, ac_tian_ed_img;
	private Button    ac_tian_ed_add_btn;
	/**
	 * True while the album is private (pub 0); each tap on ac_tian_ed_img flips it together with
	 * pub and the icon.
	 */
	private boolean   isCloseOrOpen  = true;
	private int       pub            = 0;
	/**
	 * Which popup is open: 0 picks the cover, 1 adds list pictures; onActivityResult and
	 * itemsOnClick branch on it.
	 */
	private int       flag           = 0;
	/**
	 * Local file path of a newly chosen cover; postdata uploads it only when its length is over 3.
	 */
	private String    titlePic       = "";
	private int       leng           = 0;
	/**
	 * Server id of the saved album, appended to the save URL only when isHasData is true.
	 */
	private String    mimgid=  "-1";
	private int       type             = 0;
	
	/**
	 * Index in picList of the next picture to upload; server entries sit before it.
	 */
	private int       uploadPosi     =  0;
	
	/**
	 * True while the cover upload is still pending, so the shared upload callback knows whether a
	 * finished key is the cover or a list picture.
	 */
	private boolean   titleState   =   false;
	private String    titleKey    =   "";
	private TianmiEdAdapter adapter;
	private List<String>   picList;
	private List<String>   descList;
	/**
	 * Storage keys of pictures uploaded in the current save, in picList order from uploadPosi
	 * onward.
	 */
	private List<String>   contentList= new ArrayList<String>();
	/**
	 * keylist and idList hold one entry per picture loaded from the server, so their size is also
	 * the index of the first new picture in picList and descList.
	 */
	private List<String>   keylist;
	private List<String>   idList= new ArrayList<String>();
	private String        mtoken  =  "";
	private MyListview  listview; 
	private BitmapUtils bitmapUtils;
	private boolean isHasData  = false;
	private  String name;
	private Uri photoUri;
	private TextView tian_ed_title_text;
	/**
	 * Storage key of the cover already saved on the server; reused when no new cover is picked.
	 */
	private String bgKey = "";
	@Override
	protected void onRestart() {
		update();
		super.onRestart();
	}

	/**
	 * Appends each path left in Bimp.drr with an empty caption, then clears Bimp.drr so the same
	 * paths are not added again on the next restart.
	 */
	private void update() {
		if (Bimp.drr.size() > 0) {
			for (String str : Bimp.drr) {
				picList.add(str);
				descList.add("");
			}
			Bimp.drr.clear();
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy() {
		// Clears Bimp's shared state when the activity ends with paths still queued in Bimp.drr.
		if (Bimp.drr.size() > 0&&Bimp.drr.size()>leng) {
			Bimp.clear();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_tian_edit_lay);
		ac_tian_quit_img = (ImageView) findViewById(R.id.ac_tian_quit_img);
		ac_tian_quit_img.setOnClickListener(this);
		ac_tian_sure_img = (ImageView) findViewById(R.id.ac_tian_sure_img);
		ac_tian_sure_img.setOnClickListener(this);
		ac_tian_ed_img = (ImageView) findViewById(R.id.ac_tian_ed_img);
		ac_tian_ed_img.setOnClickListener(this);
		ac_tian_ed_bg = (ImageView) findViewById(R.id.ac_tian_ed_bg);
		ac_tian_ed_bg.setOnClickListener(this);
		ac_tian_ed_add_btn = (Button) findViewById(R.id.ac_tian_ed_add_btn);
		ac_tian_ed_add_btn.setOnClickListener(this);
		picList = new ArrayList<String>();
		descList = new ArrayList<String>();
		keylist = new ArrayList<String>();
		listview = (MyListview) findViewById(R.id.ac_tian_ed_list);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		ac_tian_edit_title_tex = (EditText) findViewById(R.id.ac_tian_edit_title_tex);
		tian_ed_title_text = (TextView) findViewById(R.id.tian_ed_title_text);
		// Matches the 50-picture cap checked before adding pictures.
		Bimp.maxLeng = 50;
	    type=getIntent().getIntExtra("type", 0);
	    if (type==1) {
	    	tian_ed_title_text.setText("甜蜜婚照");
		}else if (type==2) {
			tian_ed_title_text.setText("婚礼纪实");
		}
		adapter = new TianmiEdAdapter(this, picList, descList, mHandler);
		listview.setAdapter(adapter);
		getList();
	}

	/**
	 * Loads the saved album for this user and type; a reply of 15 characters or fewer is not
	 * parsed, so the form stays empty.
	 */
	private void getList() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG)
					.show();
		} else {
			showDia();
			name =SharedPreferencesUtils.getString(this, LocalConfig.U, "");
			String path = DemoApi.TIAN_ALL_PATH+"&phone="+name+"&type="+type;
			Log.i("tag", "-------编辑------>>"+path);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, null,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "-----获取数据成功------>"+responseInfo.result);
							if(responseInfo.result.length()>15){
							    initData(responseInfo.result);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
						}
					});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_tian_quit_img:
			this.finish();
			break;
		case R.id.ac_tian_sure_img:
			postdata();
			break;
		case R.id.ac_tian_ed_bg:
			showPop(0);// 图片
			break;
		case R.id.ac_tian_ed_add_btn:
			// Refuses to open the picker once 50 pictures are listed, and stores the current count
			// in Bimp.size before it opens.
			if(picList.size()>=50){
				Toast.makeText(this, "图片个数不能超过50", Toast.LENGTH_LONG).show();
				return;
			}
			Bimp.size=picList.size();
			showPop(1);// 图片
			break;
		case R.id.ac_tian_ed_img:
			if (isCloseOrOpen) {
				ac_tian_ed_img.setImageResource(R.drawable.icon_open);
				pub = 1;
				isCloseOrOpen = false;
			} else {
				pub = 0;
				ac_tian_ed_img.setImageResource(R.drawable.icon_close);
				isCloseOrOpen = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request 1 is a gallery pick for the cover, 2 is a caption edited in EdWordActivity, 10 is a
	 * camera shot; any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast("内存卡不能用！");
			return;
		}
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData(); // 获得图片的uri
				titlePic = doSelectPic(uri); // 选择后的图片地址
				if (flag == 0) {
					ac_tian_ed_bg.setContentDescription(null);
					bitmapUtils.display(ac_tian_ed_bg, titlePic);
				}
			}
			break;
		case 2:
			String con = data.getStringExtra("con");
			// Replaces the caption at the row whose edit button was tapped; click_position was set
			// by mHandler before EdWordActivity started.
			if(descList.size()>click_position){
				 descList.remove(click_position);
				 descList.add(click_position, con);
				adapter.notifyDataSetChanged();
			}
			break;
		case 10:// 拍照返回
			Uri uri=null;
			if (data != null) {
				uri = data.getData(); // 获得图片的uri
			}
			// When the camera returns no data URI, the MediaStore URI made in toCa is used
			// instead.
			if (uri == null) {
				if (photoUri != null) {
					uri = photoUri;
				}
			}
			titlePic = doSelectPic(uri); // 选择后的图片地址
			scan(titlePic);
			// A camera shot becomes the cover when flag is 0, otherwise it is appended to the list
			// with an empty caption.
			if (flag == 0) {
				ac_tian_ed_bg.setContentDescription(null);
				bitmapUtils.display(ac_tian_ed_bg, titlePic);
			} else {
				
				picList.add(titlePic);
				descList.add("");
				adapter.notifyDataSetChanged();
			}
			photoUri = null;
			break;
		default:
			break;
		}
		
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of its first
	 * row; a null URI, an empty cursor or a missing column shows a toast and returns "".
	 */
	public String doSelectPic(Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		if (uri == null) {
			Toast.makeText(this, "路径选取不对", Toast.LENGTH_LONG).show();
			return "";
		}

		Cursor c = getContentResolver().query(uri, filePathColumn, null, null,
				null);
		if (c == null || !c.moveToFirst() || c.getColumnIndex(filePathColumn[0]) < 0) {
			if (c != null) c.close();
			Toast.makeText(this, "路径选取不对", Toast.LENGTH_LONG).show();
			return "";
		}

		int columnIndex = c.getColumnIndex(filePathColumn[0]);
		String picturePath = c.getString(columnIndex);
		c.close();
		return picturePath;
	}
	/**
	 * Inserts an empty MediaStore image row first, so the camera writes its photo into that row's
	 * URI, which is kept in photoUri for request 10.
	 */
	public void toCa() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = System.currentTimeMillis() + "拍照";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 10);
	}
	/**
	 * Asks the media scanner to index the new photo so it shows up in the gallery.
	 */
	public void scan(String fileName) {
		Uri localUri = Uri.parse("file://" + fileName);
		Intent localIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
		this.sendBroadcast(localIntent);
	}

	public void showPop(int i) {
		flag = i;
		popupWindow = new SelectPicPopupWindow(this, itemsOnClick);
		popupWindow.showAtLocation((View) findViewById(R.id.ac_tian_ed_lay_bg),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private SelectPicPopupWindow popupWindow;// 上传图片弹窗
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				toCa();
				break;
			case R.id.btn_pick_photo:
				if(flag==0){
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 1);
				}else{
					Intent intent = new Intent(TianMiEdActivity.this,
							TestPicActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Entry point of a save; the chain runs token, then cover upload, then uploadImgs, then
	 * doHttp, with the progress dialog shown until the chain ends or fails.
	 */
	private void postdata() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, R.string.http_error, Toast.LENGTH_LONG).show();
		} else {
			if(TextUtils.isEmpty(ac_tian_edit_title_tex.getText().toString().trim())){
				Toast.makeText(this, "标题不可为空", Toast.LENGTH_LONG).show();
				return;
			}
			
			titleState     =  true;
			showDia();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, DemoApi.GET_TOKEN,
					null,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							Log.i("tag", "---------获取token失败--------->>"+msg);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							TokenBean bean= GsonUtils.json2Bean(responseInfo.result, TokenBean.class);
							if(bean==null||TextUtils.isEmpty(bean.token)){
								dismissDia();
								showToast( "获取token值失败");
								return;
							}
							mtoken=bean.token;
							Log.i("tag", "---------获取token-------->>");
							if(!TextUtils.isEmpty(mtoken)){
								settitle("获取token成功，开始上传图片");
								 // A new cover path is uploaded first; otherwise the server's
								 // bgKey is reused as titleKey, or the album is saved without a
								 // cover key.
								 if(titleState){
									 if(titlePic.length()>3){
										 File file=new File(titlePic);
										 postToQin(mtoken,file);
									 }else if(bgKey.length()>3){
										 titleState    =  false;
										 titleKey =  bgKey;
										 uploadImgs();
									 }else{
										 titleState     =  false;
										 uploadImgs();
									 }
								 }
							}
						}
					});
		
		
		}

	}
	/**
	 * Starts uploading at the first new picture, skipping entries loaded from the server: with 3
	 * server pictures and 2 new ones, uploadPosi starts at 3 and uploads picList[3]. With no new
	 * pictures it goes straight to doHttp.
	 */
	public void uploadImgs() {
		contentList.clear();
		uploadPosi = 0;
		if(keylist.size()>0){
			   uploadPosi     =  keylist.size();
		}
		settitle("已经上传了"+uploadPosi+"张,总共："+picList.size()+"张");
		if(picList.size()>uploadPosi ){
				String path=picList.get(uploadPosi);
				File file2=new File(path);
				postToQin(mtoken,file2);
		}else{
			dismissDia();
			doHttp();
		}
		
	}
	@SuppressWarnings("unused")
	private void postToQin(String token, File file) {
		UploadManager uploadManager=new UploadManager(DemoApi.QINIU_CONFIG);
		String key = "image/20141204/"+System.currentTimeMillis() +CommonUtil.getRond()+".jpg";
		uploadManager.put(file, key, token,
				new UpCompletionHandler() {
			         @Override
			         public void complete(String key,com.qiniu.android.http.ResponseInfo info, JSONObject response) {
			                 Log.i("tag", titleState+"--------文件名----->>"+key);
			                 // A failed upload stops the whole chain, and the save form is not
			                 // posted.
			                 if(!info.isOK()){
			                	 dismissDia();
			                	 showToast("上传图片失败");
			                	 return;
			                 }
			                 if(titleState){
			                	 titleState    =  false;
			                	 titleKey =  key;
			                	 uploadImgs();
			                 }else{
			                	 uploadPosi++;
			                	 contentList.add(key);
			                	 if(picList.size()>uploadPosi ){
			                		 settitle("已经上传了: "+uploadPosi+"张,总共："+picList.size()+"张");
			                		 File file2=new File(picList.get(uploadPosi));
			                		 postToQin(mtoken, file2);
			                	 }else{
			                		 dismissDia();
			                		 doHttp();
			                	 }
			                   
			                 }
			         }
					
				}, null);
			
			
	}
	/**
	 * Posts the save form; count and the img/info pairs cover only pictures uploaded in this save,
	 * not those already on the server.
	 */
	private void doHttp() {
	
		RequestParams params=new RequestParams();
		String cotit   =  ac_tian_edit_title_tex.getText()
				.toString().trim();
		params.addBodyParameter("piblic", pub + "");
		params.addBodyParameter("coverTitle", cotit);
		params.addBodyParameter("count", contentList.size()+"");
		if(!TextUtils.isEmpty(titleKey)){
			params.addBodyParameter("coverKey", titleKey);
		}
		int i=0;
		if(contentList.size()>0){
			Log.i("tag",descList.size()+"---aaa-wwww-上传------>>"+contentList.size());
			Log.i("tag","---wwwww--上传------>>"+idList.size());
			for(i=0;i<contentList.size();i++){
				params.addBodyParameter("img"+i,contentList.get(i));
				// Captions are offset by idList.size() because server entries come first in
				// descList: with 3 server pictures, img0 is paired with descList[3].
				params.addBodyParameter("info"+i,descList.get(idList.size()+i));
			}
		}
		 String path   =  DemoApi.TIANMI_ED;
		 // isHasData is set by initData only when the loaded album had a phone value, so a new
		 // album is posted without mimgid.
		 if(isHasData){
       	  path=path+mimgid;
         }
		 path=path+"&phone="+name+"&type="+type;
         Log.i("tag", pub + cotit+"------- XFSJApi.TIANMI_ED------>>"+path);
        HttpUtils  utils=new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
				@Override
			  public void onFailure(HttpException error, String msg) {
					dismissDia();
			  Log.i("tag", "------数据上传失败--------->>"+msg);	
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDia();
					Log.i("tag", "------数据上传成功--------->>"+responseInfo.result);
					try{
						Captcha captcha=GsonUtils.json2Bean(responseInfo.result, Captcha.class);
						if(captcha!=null){
							showToast(captcha.Content);
							// On success the "create" broadcast is sent and the screen closes; any
							// other value only shows the server message.
							if(captcha.success==1){
								Intent intentMain=new Intent();
							    intentMain.setAction("create");
								sendBroadcast(intentMain);
								finish();
							}
						}
					}catch(Exception e){
						showToast("解析异常");
					}
					
				}
			});
	}
	 /**
	  * Deletes a saved picture by server id; only a reply with success 2 removes the row from all
	  * four parallel lists.
	  */
	 private void delimg(String  id) {
	    	
		 String  path    =  DemoApi.DEL_IMG;
		     path=path+name+"&type="+type+"&id="+id;
		 HttpUtils http = new HttpUtils();
		 Log.i("tag", name+"------- 删除------>>"+path);
		 showDia();
			http.send(HttpRequest.HttpMethod.GET, path,
					null, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDia();
							Log.i("tag", "------图片删除失败--------->>"+msg);		
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissDia();
							Log.i("tag", "------图片删除成功--------->>"+responseInfo.result);
							try{
								Captcha captcha=GsonUtils.json2Bean(responseInfo.result, Captcha.class);
								if(captcha!=null){
									showToast(captcha.Content);
									if(captcha.success==2){
									       descList.remove(click_position);
									   	   keylist.remove(click_position);
									   	   idList.remove(click_position);
									   	   picList.remove(click_position);
									   	   adapter.notifyDataSetChanged();
									}
								}
							}catch(Exception e){}
						}
					});
	 }
	    @SuppressWarnings("static-access")
		private void initData(String result) {
	    	 TianMiBean  bean=GsonUtils.json2Bean(result, TianMiBean.class);
	    	if(bean!=null){
	    		 mimgid= bean.id+"";
	    		 if(bean.phone!=null){
	    			 String t=bean.title;
		    		 if(!TextUtils.isEmpty(t)){
		    			 ac_tian_edit_title_tex.setText(t);
		    			 ac_tian_edit_title_tex.setSelection(t.length());
		    		 }
		    		 isHasData= true;
	    		 }
	    		 // A saved cover key longer than 3 characters is shown from the storage host and
	    		 // kept in bgKey for the next save.
	    		 if(!TextUtils.isEmpty(bean.fm_img)&&bean.fm_img.length()>3){
	    			 bgKey   =   bean.fm_img;
	    			 ac_tian_ed_bg.setContentDescription(null);
	    			 bitmapUtils.display(ac_tian_ed_bg, DemoApi.QING_NIU+bgKey);
	    		 }
	    		 // sorts "1" marks the album public, which sets the switch and pub the same way a
	    		 // tap does.
	    		 if("1".equals(bean.sorts)){
	    			 ac_tian_ed_img.setImageResource(R.drawable.icon_open);
	    			 pub = 1;
	                isCloseOrOpen = false;
	    		 }else{
	    			 pub = 0;
	    			 ac_tian_ed_img.setImageResource(R.drawable.icon_close);
	    			 isCloseOrOpen = true;
	    		 }
	    		 if(bean.photo!=null&&bean.photo.size()>0){
		    		 for(int i=bean.photo.size()-1;i>-1;i--){
		    			 TianMiInnerBean      innerBean=bean.photo.get(i);
		    			 picList.add(innerBean.cc);
		    			 descList.add(innerBean.info+"");
		    			 keylist.add(innerBean.img);
		    			 idList.add(innerBean.id+"");
		    		 }
	    		 }
	    	}
	    	adapter.notifyDataSetChanged();
			
		}
	    /**
	     * Row index of the last adapter tap, read later by onActivityResult and delimg.
	     */
	    private int click_position=0;
		private Handler                     mHandler=new Handler(){
			@Override
	    	public void handleMessage(Message msg) {
				click_position=msg.what;
	    	   switch (msg.arg1) {
			case 0:
				// Rows with a server id are deleted on the server first; rows added in this
				// session are only removed from the local lists.
				if(idList.size()>click_position){
					delimg(idList.get(click_position));
				}else{
					picList.remove(click_position);
			      	descList.remove(click_position);
			      	adapter.notifyDataSetChanged();
				}
				break;
			case 1://编辑
				Intent intent=new Intent(TianMiEdActivity.this,EdWordActivity.class);
				  intent.putExtra("a", "TianMiEdActivity");
				  if(descList.size()>click_position){
					  intent.putExtra("c", descList.get(click_position));
				  }
				  intent.putExtra("type", type);
				  // Rows not yet saved on the server are passed with the id "-1".
				  if(idList.size()>click_position){
					  intent.putExtra("id", idList.get(click_position));
				  }else{
					  intent.putExtra("id", "-1");
				  }
				  intent.putExtra("n", name);
				  startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
	    }
		};
}
