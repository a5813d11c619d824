package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ximidemo.R;

import java.util.List;

/**
 * 我的页面的图片格子,数据为图片资源id
 */
public class MyFragAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> list;

	public MyFragAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_my_frag_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_my_frag_img);
		img.setImageResource(list.get(position));
		return convertView;
	}
}
