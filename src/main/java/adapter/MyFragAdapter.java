/*
 * Grid of images where each list entry is a drawable resource id set straight on the cell's
 * ImageView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ximidemo.R;

import base.MyBaseAdapter;

import java.util.List;

/**
 * 我的页面的图片格子,数据为图片资源id
 */
public class MyFragAdapter extends MyBaseAdapter {
	private List<Integer> list;

	public MyFragAdapter(Context context, List<Integer> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_my_frag_item, parent, false);
		}
		// No holder is kept, so the image view is looked up on every bind, whether the cell is new
		// or reused.
		ImageView img = (ImageView) convertView.findViewById(R.id.item_my_frag_img);
		img.setImageResource(list.get(position));
		return convertView;
	}
}
