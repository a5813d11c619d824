/*
 * Shows wedding-invitation templates in a ViewPager with an accordion page transform. They come
 * from a string cached in shared preferences or from a POST made by getStyleData. Both sources go
 * through initHttpData, which parses a StyleBean and may offer an app update. It then refills the
 * shared template list, caches the raw text under "model" and tracks the id and xtid of the page
 * in view. The start and preview buttons launch with those ids. Accepting the update dialog
 * downloads an APK, checks that its signature matches the installed app, and then hands it to the
 * system installer.
 */
package fragment;

import adapter.MyPagerAda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.Create_WeddingActivity;
import com.example.activity.HLloginActiivty;
import com.example.activity.XiTieDetailActivity;
import com.example.activity.XiTieListActivity;
import com.example.activity.YunQingAcitivty;
import com.example.activity.YunXipotActivity;
import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import entity.StyleBean;
import entity.StyleBean.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.AccordionTransformer;

public class YunXiTieFrag extends BaseFragment implements OnClickListener {
	private ViewPager frag_yunxi_view;//显示大图
	private MyPagerAda adapter;
	/**
	 * The same list instance is given to MyPagerAda, and initHttpData clears and refills it in
	 * place before calling notifyDataSetChanged.
	 */
	private List<Style> list = new ArrayList<StyleBean.Style>();
	private TextView frag_yunxi_all_count_tex,//模板的总数量
	frag_model_title_tex,//模板显示的名字
	frag_yunxi_count_tex,//当前的位置索引
	frag_yunxi_start_tex,//开始制作
	frag_yunxi_preview_tex,//预览
	frag_yun_xitie_tex;//订制喜帖
	private Intent intent;
	/**
	 * Both stay "-1" until template data is parsed, then follow the page in view: id goes to the
	 * start screen and xtid picks the preview screen.
	 */
	private String id = "-1",xtid = "-1";
	private String name="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_yunxitie, container, false);
		frag_yunxi_view = (ViewPager) rootView.findViewById(R.id.frag_yunxi_view);
		frag_yunxi_all_count_tex = (TextView) rootView.findViewById(R.id.frag_yunxi_all_count_tex);
		frag_model_title_tex = (TextView) rootView.findViewById(R.id.frag_model_title_tex);
		frag_yunxi_count_tex = (TextView) rootView.findViewById(R.id.frag_yunxi_count_tex);
		frag_yunxi_start_tex = (TextView) rootView.findViewById(R.id.frag_yunxi_start_tex);
		frag_yunxi_preview_tex = (TextView) rootView.findViewById(R.id.frag_yunxi_preview_tex);
		frag_yun_xitie_tex = (TextView) rootView.findViewById(R.id.frag_yun_xitie_tex);
		frag_yun_xitie_tex.setOnClickListener(this);
		frag_yunxi_start_tex.setOnClickListener(this);
		frag_yunxi_preview_tex.setOnClickListener(this);
		String result = SharedPreferencesUtils.getString(getActivity(), DemoApi.STYLE_LIST, "");
		adapter = new MyPagerAda(getActivity(), list);
		frag_yunxi_view.setAdapter(adapter);
		frag_yunxi_view.setPageTransformer(true, new AccordionTransformer());
		// Only a cached string longer than ten characters is parsed; the empty default leaves the
		// pager empty.
		if(result.length()>10){
			initHttpData(result);
		}
		return rootView;
	}
	@Override
	public void onClick(View v) {
		// Reread on every click; the custom and start buttons need a value of at least five
		// characters, while preview has no such check.
		name= SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		switch (v.getId()) {
		case R.id.frag_yun_xitie_tex:
			if(name.length()<5){
				Intent intent = new Intent(getActivity(),HLloginActiivty.class);
				startActivity(intent);
			}else{
				//订制喜帖,客户定制
				intent = new Intent(getActivity(), XiTieListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.frag_yunxi_start_tex:
			if(name.length()<5){
				Intent intent = new Intent(getActivity(),HLloginActiivty.class);
				startActivity(intent);
			}else{
				//选择过模板才会生效所点击的模板
				intent = new Intent(getActivity(), Create_WeddingActivity.class);
				// If no template was ever loaded, this passes "-1".
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		case R.id.frag_yunxi_preview_tex:
			// Preview needs at least one loaded template; otherwise a toast is shown and nothing
			// opens.
			if(list == null || list.size()==0){
				showToast("暂无模版数据");
				return;
			}
			//判断是哪个模版
			if("6365".equals(xtid)){
				intent = new Intent(getActivity(), YunXipotActivity.class);
				startActivity(intent);
			}else if("7928".equals(xtid)){
				intent = new Intent(getActivity(), YunQingAcitivty.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), XiTieDetailActivity.class);
				intent.putExtra("id", xtid);
				startActivity(intent);
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * 网络请求,获取编辑的模板
	 */
	public void getStyleData() {
		// A result of 0 from isNetworkAvailable is taken as no connection, so no request is sent.
		if(CommonUtil.isNetworkAvailable(getActivity()) == 0){
			Toast.makeText(getActivity(), "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
		}else{
			// The progress dialog opens before the request, and both onSuccess and onFailure
			// dismiss it.
			showDia();
			RequestParams params = new RequestParams();
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, DemoApi.STYLE_LIST, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissDia();
					// The response body goes through the same parser as the cached string read in
					// onCreateView.
					initHttpData(responseInfo.result);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDia();
				}
			});
		}
	}
	public Integer getInteger(String content){
		// Strips dots and surrounding spaces and parses the digits: " 1.2.3 " becomes 123 and
		// "1.0" becomes 10. Text with other non-digits makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(content.trim().replace(".", ""));
	}
	
	/**
	 * 获取版本号
	 * @return versionName 版本
	 */
	public String getVersion() {
		// If the package lookup fails, "1.0" is returned, which getInteger turns into 10.
		String versionName="1.0";
		try {
			PackageInfo pi=getActivity().getPackageManager().getPackageInfo("com.example.ximidemo", 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			showToast("获取手机版本号失败");
		}
		return versionName;
	}
	/**
	 * Choosing "下载" starts downloadApk; choosing "取消" only closes the dialog.
	 */
	private void showNewVersion(String ver){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("发现新版本");
        builder.setMessage("最新版本："+ver);
        builder.setPositiveButton("下载",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	public void downloadApk(){
		String sd = Environment.getExternalStorageState();
		// The download goes to external storage, so it is skipped with a toast unless the state is
		// MEDIA_MOUNTED.
		if(!sd.equals(Environment.MEDIA_MOUNTED)){//检测SDCard的状态,判断SDcard是否加载
			showToast("没有找到SDCard!");
		}else{
			HttpUtils http = new HttpUtils();
			final File file = new File(CommonUtil.fileTitle);
			if(!file.exists()){
				file.mkdir();
			}
			// The path is CommonUtil.fileTitle with the file name appended directly, so fileTitle
			// must end with a separator for the APK to land inside the directory made above.
			final String dowmloadPath = CommonUtil.fileTitle+"weihun.apk";
			File downloadFile = new File(dowmloadPath);
			if(downloadFile.exists()){
				// A leftover APK from an earlier download is removed before the new one is
				// fetched.
				downloadFile.delete();//如果apk已存在，删除原先的apk文件
			}
			showDia();
			http.download(DemoApi.DOWNLOAD, dowmloadPath, true, true, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading){
					super.onLoading(total, current, isUploading);
					// The percentage shown in the dialog title is an integer: 512 of 2048 bytes
					// gives 512*100/2048 = 25.
					long l = current*100/total;
					settitle("当前更新进度："+l+"%");
				}
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					dismissDia();
					File apkFile = new File(dowmloadPath);
					// The downloaded file is installed only if its signature matches the installed
					// app; otherwise it is deleted and a toast reports the failed check.
					if(isSignedAsInstalledApp(apkFile)){
						openFile(apkFile);
					}else{
						apkFile.delete();
						showToast("安装包校验失败");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDia();
					showToast("在线跟新失败");
				}
			});
		}
	}
	/**
	 * Returns false when the archive can't be read, has no signatures, or declares a different
	 * package name. Otherwise it compares the archive's signatures with those of the installed
	 * package.
	 */
	private boolean isSignedAsInstalledApp(File file){
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)){
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each equal by
			// Signature.equals.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	private void openFile(File file){
		Intent intent = new Intent();
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer; the
		// NEW_TASK flag starts it in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 解析数据,展示数据
	 * @param result
	 */
	private void initHttpData(String result) {
		// Strings of six characters or fewer are dropped with no message.
		if(result.length()>6){
			StyleBean bean = GsonUtils.json2Bean(result, StyleBean.class);
			// A failed parse or a missing xtlist leaves the list and the ids unchanged and shows a
			// parse-error toast.
			if(bean != null && bean.xtlist!=null){
				// The version check runs before the list is refilled, so cached data can also
				// bring up the update dialog.
				int nowVersion = getInteger(getVersion());
				if(!TextUtils.isEmpty(bean.version)){
					int newVersion = getInteger(bean.version);
					Log.i("tag", nowVersion+"------版本------->>"+newVersion);
					//需要在线跟新
					if(newVersion>nowVersion){
						showNewVersion(bean.version);
					}
				}
				list.clear();
				for (Style style : bean.xtlist) {
					list.add(style);
				}
				SharedPreferencesUtils.saveString(getActivity(), "model", result);
				adapter.notifyDataSetChanged();
				// The counter is 1-based, and the total is the number of parsed templates.
				frag_yunxi_count_tex.setText("1");
				frag_yunxi_all_count_tex.setText(list.size()+"");
				
				// When xtlist is empty, the title, id and xtid keep their earlier values.
				if(list.size()>0){
					frag_model_title_tex.setText(list.get(0).name);
					id = list.get(0).id;
					xtid = list.get(0).xtid;
				}
				
				// Each parse sets a new listener, which replaces the previous one.
				frag_yunxi_view.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						// The bounds and null checks skip any page that has no matching template;
						// for pages that do, position 0 shows as "1".
						if(list.size()>arg0 && list.get(arg0)!=null){
							frag_yunxi_count_tex.setText((arg0+1)+"");
							frag_model_title_tex.setText(list.get(arg0).name);
							id = list.get(arg0).id;
							xtid = list.get(arg0).xtid;
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}else{
				Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG).show();
			}
		}
	}

}
