/*
 * Application subclass that starts the Baidu map SDK and builds one process-wide BitmapUtils, with
 * icon_fm_bg as the loading and failed image. Adapters and activities read that static instance,
 * so it is null until onCreate here has run.
 */
package base;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MyApplication extends Application{
	
	public long days;
	public static  BitmapUtils  bitmapUtils;
	public static  String  widdingtime;
	
	public String  title;
	public ArrayList<String> list;


	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		bitmapUtils=new  BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}
	

	
}
