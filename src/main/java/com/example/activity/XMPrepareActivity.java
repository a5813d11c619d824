/*
 * Shows wedding-preparation categories as images. Each category image opens XMPrepareListActivity
 * with a fixed category label in the "classify" extra; that screen shows the label as its title
 * and sends it as its query parameter. The return image closes the screen.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.ximidemo.R;

public class XMPrepareActivity extends MyBaseActivity implements View.OnClickListener{
	private ImageView mWedding;
	private ImageView mPlanning;
	private ImageView mLogin;
	private ImageView mAuspicious;
	private ImageView mOrnament;
	private ImageView mPhotography;
	private ImageView mCosmetology;
	private ImageView mHotel;
	private ImageView mHoenymoon;
	private ImageView mGame;
	private ImageView mReturn;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_main_prepare);
		// init must run first because registerListener attaches listeners to the views it looks
		// up.
		init();
		registerListener();
	}
	/**
	 * Looks up the ten category images and the return image from xm_main_prepare; an id missing
	 * from that layout leaves a null field, and registerListener then throws NullPointerException.
	 */
	public void init() {
		mWedding = (ImageView) findViewById(R.id.prepare_wedding);
		mPlanning = (ImageView) findViewById(R.id.prepare_planning);
		mLogin = (ImageView) findViewById(R.id.prepare_login);
		mAuspicious = (ImageView) findViewById(R.id.prepare_auspicious);
		mOrnament = (ImageView) findViewById(R.id.prepare_ornament);
		mPhotography = (ImageView) findViewById(R.id.prepare_photography);
		mCosmetology = (ImageView)findViewById(R.id.prepare_cosmetology);
		mHotel = (ImageView) findViewById(R.id.prepare_hotel);
		mHoenymoon = (ImageView) findViewById(R.id.prepare_honeymoon);
		mGame = (ImageView) findViewById(R.id.prepare_game);
		mReturn = (ImageView) findViewById(R.id.xm_return);
	}
	/**
	 * Every view goes to the single onClick below, which tells them apart by view id.
	 */
	public void registerListener() {
		mWedding.setOnClickListener(this);
		mPlanning.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mAuspicious.setOnClickListener(this);
		mOrnament.setOnClickListener(this);
		mPhotography.setOnClickListener(this);
		mCosmetology.setOnClickListener(this);
		mHotel.setOnClickListener(this);
		mHoenymoon.setOnClickListener(this);
		mGame.setOnClickListener(this);
		mReturn.setOnClickListener(this);
	}
	
	/**
	 * Each category case builds a new Intent that carries only the category label. To add a
	 * category, add a view, a listener and a case here whose label is passed on as the classify
	 * query value.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_return:
			finish();
			break;
		case R.id.prepare_wedding:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "婚纱礼服");
			startActivity(intent);
			break;
		case R.id.prepare_login:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "登记注册");
			startActivity(intent);
			break;
		case R.id.prepare_auspicious:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "黄道吉日");
			startActivity(intent);
			break;
		case R.id.prepare_planning:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "婚礼策划");
			startActivity(intent);
			break;
		case R.id.prepare_ornament:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "婚戒配饰");
			startActivity(intent);			
			break;
		case R.id.prepare_photography:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "婚纱摄影");
			startActivity(intent);			
			break;
		case R.id.prepare_cosmetology:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "美容造型");
			startActivity(intent);			
			break;
		case R.id.prepare_honeymoon:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "蜜月旅行");
			startActivity(intent);			
			break;
		case R.id.prepare_hotel:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "婚宴酒店");
			startActivity(intent);			
			break;
		case R.id.prepare_game:
			intent = new Intent(this,XMPrepareListActivity.class);
			intent.putExtra("classify", "堵门小游戏");
			startActivity(intent);			
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}
}
