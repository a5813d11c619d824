/*
 * Shows a list of titles where one position, set through setPosition, is highlighted with a red
 * title and a visible image. All other rows are gray, and their image is hidden but still takes
 * its space.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.example.ximidemo.R;

import entity.HTitleEntity;

import java.util.List;

public class SZHTittleAdapter extends MyBaseAdapter {
	private List<HTitleEntity> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so nothing is highlighted until setPosition is called.
	 */
	private int selectedPosition = -1;
	/**
	 * Only stores the index; rows show the new highlight when they are next bound.
	 */
	public void setPosition(int position) {
		this.selectedPosition = position;
	}
	public SZHTittleAdapter(Context context,List<HTitleEntity> list) {
		super(context, list);
		this.context = context;
		this.list =list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HTitleEntity entity = list.get(position);
		inflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.sz_heppinesstitle_item, null);
			 holder = new ViewHolder();
			 holder.title = (TextView) convertView.findViewById(R.id.ht_title);
			 holder.img = (ImageView) convertView.findViewById(R.id.ht_img);
			 convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(entity.title);
		// Both branches set visibility and color because a recycled row may still carry the other
		// state.
		if (selectedPosition != position) {
			holder.img.setVisibility(View.INVISIBLE);
			holder.title.setTextColor(Color.GRAY);
		}else {
			holder.img.setVisibility(View.VISIBLE);
			holder.title.setTextColor(Color.RED);
		}
		return convertView;
	}
	class ViewHolder{
		TextView title;
		ImageView img;
	}
}
