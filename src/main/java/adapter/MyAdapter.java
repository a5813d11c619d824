/*
 * Lists place names by showing getName of each TimemyListItem in a reused row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ximidemo.R;

import base.MyBaseAdapter;

import entity.TimemyListItem;

import java.util.List;

/**
 * 省、市、区下拉框
 */
public class MyAdapter extends MyBaseAdapter {
	private List<TimemyListItem> list;

	public MyAdapter(Context context, List<TimemyListItem> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout's root must itself be a TextView, because the row is cast to one
			// below; a row view handed in for reuse is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_time_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
