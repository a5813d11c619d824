/*
 * Shows one destination on a Baidu map. Its coordinates, name and address arrive as intent extras;
 * a marker and an InfoWindow are placed at that point, and a location client records the device's
 * first position fix. Tapping the InfoWindow opens a popup that offers a driving route in the
 * Baidu Map or Gaode map app, with the recorded fix as the origin. The map view's lifecycle
 * follows onPause, onResume and onDestroy, and the location client is stopped in onDestroy.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import utils.CommonUtil;

import view.SelectPicPopupWindow;

public class MapActivity extends Activity{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Intent intent;
	/**
	 * The destination point; it is set only when both the latitude and longitude extras are
	 * present.
	 */
	private LatLng p;
	private BitmapUtils bitmapUtils;
	private SelectPicPopupWindow menuWindow; // 选择地图的弹出框
	private TextView tv_map_name,tv_map_address;
	private ImageView iv_map_pic;

	LocationClient mLocClient;
    BitmapDescriptor mCurrentMarker;
	public	 MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Device origin for routing; both stay 0.0 until the first fix arrives, so routing before then
	 * sends 0.0,0.0.
	 */
	private double lat =0.0,lon=0.0;
	boolean isFirstLoc = true;// 是否首次定位
	private String address="";
	/**
	 * Destination coordinates taken from the extras; gotoGaode sends them as the route end.
	 */
	private  double slat=0.0,slon=0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 先初始化百度SDK，再调用setContentView，否则报错
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_view);
		

		
		intent = getIntent();
		// Later read with getDouble and getString for the coordinate, name and address extras.
		Bundle bundle=intent.getExtras();

		bitmapUtils=new BitmapUtils(this);
		// ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		// 定义Maker坐标点
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
			
			 slat = bundle.getDouble("latitude");
			 slon = bundle.getDouble("longitude");
	    	p = new LatLng(slat, slon);
		}
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 生成一个View用于在地图中显示InfoWindow
		View	view=View.inflate(MapActivity.this, R.layout.map_item, null);

		 // These views belong to the inflated InfoWindow layout, not to the content view, so they
		 // stay usable after setContentView replaces the content below.
		 tv_map_name=(TextView) view.findViewById(R.id.tv_map_name);
		 tv_map_address=(TextView) view.findViewById(R.id.tv_map_address);
		 iv_map_pic=(ImageView) view.findViewById(R.id.iv_map_pic);
		 view.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View arg0) {
				 showPop();
			 }
		 });
		 
		if (intent.hasExtra("name") && intent.hasExtra("address")) {
			tv_map_name.setText(bundle.getString("name"));
			// Kept because gotoBaidu sends this text, URL-encoded, as the destination.
			address=bundle.getString("address");
			tv_map_address.setText(address);
			}
		
		// After this, the layout's MapView is destroyed and replaced by a new MapView that starts
		// centred on p, which becomes the whole content view; the marker and InfoWindow are added
		// to that new map.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(p).icon(bitmap);
		// 布局中的地图控件被下面的新控件替换，先释放它
		mMapView.onDestroy();
		// 构造一个地图句柄
		mMapView = new MapView(this,
				new BaiduMapOptions().mapStatus(new MapStatus.Builder().target(p).build()));
		// 指定当前需要显示的地图
		setContentView(mMapView);
		// 获取地图操作句柄
		mBaiduMap = mMapView.getMap();
		// 设置显示为普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 创建InfoWindow，传入view、地理坐标和y轴偏移量
		mInfoWindow = new InfoWindow(view, p, -47);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		// 添加Marker到地图上
		mBaiduMap.addOverlay(option);
		// 设置当前定位图层可见
		mBaiduMap.setMyLocationEnabled(true);
		//定位我的位置信息
		mLocClient = new LocationClient(this);
		// The listener is registered before start so the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option2 = new LocationClientOption();
		option2.setOpenGps(true); // 打开gps
		option2.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span asks for repeated fixes about once a second, though the listener
		// keeps only the first.
		option2.setScanSpan(1000);
		mLocClient.setLocOption(option2);
		mLocClient.start();
		
	}
	public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
          
            // mMapView is set to null in onDestroy, so fixes that arrive after that are ignored.
            if (location == null || mMapView == null)
                return;
               // Only the first fix is stored; later fixes do not move the routing origin.
               if (isFirstLoc) {
                   isFirstLoc = false;
                   lat = location.getLatitude();
                   lon =  location.getLongitude();
              }   
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	/**
	 * 选择地图
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed first, so it closes whichever button was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			// btn_take_photo carries the first label given to initvi ("去百度地图") and btn_pick_photo
			// the second, so they map to Baidu and Gaode.
			case R.id.btn_take_photo:
				gotoBaidu();
				break;
			case R.id.btn_pick_photo:
				gotoGaode();
				break;
			default:
				break;
			}

		}

	};
	/**
	 * 自定义的弹出框的功能设置
	 */
	public void showPop() {
		// A new popup is built on each tap, and menuWindow keeps the latest one for itemsOnClick
		// to dismiss.
		menuWindow = new SelectPicPopupWindow(MapActivity.this, itemsOnClick);
		menuWindow.initvi("去百度地图", "去高德地图");
		// 显示窗口
		menuWindow.showAtLocation(mMapView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The client is stopped before the map is destroyed; clearing mMapView afterwards makes
		// any late location callback return early.
		mLocClient.stop();
	    mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	public void gotoBaidu(){
		// Only when CommonUtil.isAvilible reports the Baidu Map package is the intent built;
		// otherwise a toast is shown.
		if (CommonUtil.isAvilible(MapActivity.this, "com.baidu.BaiduMap")) {
            try {
                // Intent.getIntent parses this intent: URI into an Intent with scheme bdapp aimed
                // at the Baidu Map package. The origin is the device lat/lon, while the
                // destination is the address text rather than coordinates. A malformed URI throws
                // URISyntaxException, which the catch below handles.
                intent = Intent
                    .getIntent("intent://map/direction?" +
                    "origin=latlng:"+ lat +"," + lon +"|name:我的位置&destination="+Uri.encode(address) +
                    "&mode=driving&"          +
                    "region=北京&" +
                    "src=yourCompanyName|yourAppName" +
                    "#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;" +
                    "end");
                // If no activity handles the intent, the exception from startActivity is also
                // caught and printed.
                startActivity(intent); 
            } catch (Exception e) {
                e.printStackTrace();
            }
		}else{
			Toast.makeText(MapActivity.this,"手机还没有安装百度地图",Toast.LENGTH_LONG).show();
		}
	}
	
	public void gotoGaode(){
		if (CommonUtil.isAvilible(MapActivity.this,"com.autonavi.minimap")) {
			
			try {
				// The route URI uses coordinates at both ends, the device lat/lon as the source
				// and slat/slon as the destination, and setPackage limits handling to the Gaode
				// app.
				Intent intent = new Intent (Intent.ACTION_VIEW,   Uri.parse("androidamap://route?sourceApplication=softname&" +
						"slat="+lat+"&slon="+lon+"&sname=我的位置 &dlat="+slat+"&dlon="+slon+"&dname=目的地&dev=0&m=0&t=2&showType=1"));      intent.setPackage("com.autonavi.minimap");      startActivity(intent);
			} catch (Exception e) {
                e.printStackTrace();
            }
		}else{
			// Shown when the Gaode package is not reported as installed.
			Toast.makeText(MapActivity.this,"手机还没有安装高德地图",Toast.LENGTH_LONG).show();
		}
	}
}
