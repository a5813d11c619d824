/*
 * Shows a fixed list of ten preset titles, copies a tapped title into an editable field, and hands
 * the final text back when the return icon is tapped. onCreate finds the views in init before
 * registerListener, since the listeners go on the fields init fills, then builds the adapter from
 * getData. onItemClick both updates the adapter's position and writes the row's text into mTitle,
 * so the field holds the latest tap unless the user edits it afterwards. The text leaves by
 * broadcast rather than as an activity result: onClick sends it under the "title" extra and then
 * finishes.
 */
package com.example.activity;

import adapter.SZHTittleAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.HTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸福选择标题
 */
public class SZHTitleActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mLstTitle;
	private ImageView mReturn;
	private EditText mTitle;
	private SZHTittleAdapter adapter;
	private String htitle;
	private Intent intent;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_heppinesstitle);
		// Keeps the keyboard hidden on entry and stops the window from resizing when it appears,
		// so the list stays in place under the edit field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		init();
		registerListener();
		// Must come after init, because mLstTitle is null until findViewById has run.
		adapter = new SZHTittleAdapter(this, getData());
		mLstTitle.setAdapter(adapter);
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mLstTitle = (ListView) findViewById(R.id.lst_title);
		mReturn = (ImageView) findViewById(R.id.img_return);
		mTitle = (EditText) findViewById(R.id.est_title);
	}

	/**
	 * 给控件注册监听事件
	 */
	public void registerListener() {
		mLstTitle.setOnItemClickListener(this);
		mReturn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Giving the adapter the tapped position and then calling notifyDataSetChanged redraws the
		// visible rows, so the adapter can mark the new choice.
		adapter.setPosition(position);
		adapter.notifyDataSetChanged();
		// The title is read from the tapped row's own view, not from the data list, so the row
		// layout must hold a TextView with id ht_title.
		TextView title = (TextView) view.findViewById(R.id.ht_title);
		htitle = title.getText().toString();
		mTitle.setText(htitle);
		// Puts the cursor after the last character so further typing appends; an empty title skips
		// the call.
		if(htitle.length()>0){
			mTitle.setSelection(htitle.length());
		}
	}

	/**
	 * 模拟数据
	 */
	private List<HTitleEntity> getData() {
		// Every entry uses the same icon and only the title differs; list order is display order,
		// which is what position in onItemClick indexes.
		List<HTitleEntity> list = new ArrayList<HTitleEntity>();

		HTitleEntity map = new HTitleEntity();
		map.title = "这一生  非你不可";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "幸福，就是找一个温暖的人过一辈子";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "有你在的地方才是家";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "你若不离不弃，我必生死相依";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "执子之手，与子偕老";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "一生一世一双人";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "有你在，每一天都是情人节";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "那些年，我们的美好时光";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "浓浓的甜蜜，稳稳地幸福";
		map.img = R.drawable.icon_sure;
		list.add(map);

		map = new HTitleEntity();
		map.title = "倾心相遇  安暖相陪";
		map.img = R.drawable.icon_sure;
		list.add(map);

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			// Sends whatever mTitle holds at this moment, including user edits or an empty string
			// if nothing was picked, on the shared broadcast action; finish comes after the send
			// so the screen closes only once the text is out.
			intent = new Intent();
			intent.setAction("cn.abel.action.broadcast");
			intent.putExtra("title", mTitle.getText().toString());
			sendBroadcast(intent);
			finish();
			break;
		}
	}

}
