/*
 * Lets the user pick images from the device's external media store in a grid, newest first, with a
 * check mark per cell. The number of picks is capped at Bimp.maxLeng minus Bimp.size; confirming
 * appends the picked paths to Bimp.drr, while the back button leaves without adding anything.
 */
package com.example.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import base.MyBaseAdapter;

import entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

import utils.Bimp;

/**
 * 从相册选图片，选中的路径加到 Bimp.drr
 */
public class TestPicActivity extends MyBaseActivity implements View.OnClickListener {
	private List<ImageItem> list = new ArrayList<ImageItem>();
	/**
	 * Counts only this screen's picks and starts at zero, so each visit begins with nothing
	 * picked.
	 */
	private int count = 0;// 已选张数
	private BitmapUtils bitmapUtils;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		bitmapUtils = new BitmapUtils(this);
		findViewById(R.id.ac_iamgeGrid_left_btn).setOnClickListener(this);
		findViewById(R.id.ac_iamgeGrid_right_text).setOnClickListener(this);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				list.add(item);
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.ac_iamgeGrid_gridview);
		adapter = new MyBaseAdapter(this, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
				ImageItem item = list.get(position);
				bitmapUtils.display(convertView.findViewById(R.id.image), item.imagePath);
				((ImageView) convertView.findViewById(R.id.isselected))
						.setImageResource(item.isSelected ? R.drawable.matter_select_check
								: R.drawable.matter_normal_check);
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = list.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					count--;
				} else if (count < Bimp.maxLeng - Bimp.size) {
					item.isSelected = true;
					count++;
				} else {
					showToast("最多选择" + (Bimp.maxLeng - Bimp.size) + "张图片");
				}
				// Redraws every cell so the tapped cell's check mark matches isSelected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ac_iamgeGrid_right_text) {
			for (ImageItem item : list) {
				// Paths are appended in grid order, newest image first.
				if (item.isSelected)
					Bimp.drr.add(item.imagePath);
			}
		}
		finish();
	}
}
