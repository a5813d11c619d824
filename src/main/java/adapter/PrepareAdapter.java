/*
 * Binds article title and info into rows of a list, reusing row views. With a null list
 * MyBaseAdapter reports zero rows, so getView is never reached.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ximidemo.R;

import base.MyBaseAdapter;

import entity.PrepareEntity;

import java.util.List;

/**
 * 婚前准备文章列表,list可能为null
 */
public class PrepareAdapter extends MyBaseAdapter {
	private List<PrepareEntity> list;

	public PrepareAdapter(Context context, List<PrepareEntity> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xm_main_prepare_listitem, parent, false);
			// The holder keeps both text views on the row through setTag, so reused rows skip the
			// findViewById lookups.
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.prepare_title);
			holder.info = (TextView) convertView.findViewById(R.id.prepare_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position is always below getCount, which is the list's size, so the index is in range.
		PrepareEntity entity = list.get(position);
		holder.title.setText(entity.title);
		holder.info.setText(entity.info);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView info;
	}
}
