/*
 * Shows a reply thread in a list view. The first HuiFu element is drawn as the opening message.
 * Each later element is drawn as a reply labelled "我", followed by the peo name and the reply
 * text. Rows come from ada_hui_item, with a HuiHolder cached in the tag. Every row also shows its
 * date formatted by CommonUtil.formatDate.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.ZhufuBean;

import java.util.List;

import utils.CommonUtil;

public class HuiAdapter extends BaseAdapter {
	private List<ZhufuBean.Zhufu.HuiFu> list;
	/**
	 * Name placed in hui_it_peo_tex on every reply row; the same string is used for all rows.
	 */
	private String peo;
	private Context context;

	public HuiAdapter(List<ZhufuBean.Zhufu.HuiFu> list, String peo, Context context) {
		super();
		this.list = list;
		this.peo = peo;
		this.context = context;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		  
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuiHolder holder ;
		if (convertView == null) {
			holder = new HuiHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ada_hui_item, null);
			holder.hui_it_li_bg = (LinearLayout) convertView
					.findViewById(R.id.hui_it_li_bg);
			holder.hui_it_user_tex = (TextView) convertView
					.findViewById(R.id.hui_it_user_tex);
			holder.hui_it_peo_tex = (TextView) convertView
					.findViewById(R.id.hui_it_peo_tex);
			holder.hui_it_content_tex = (TextView) convertView
					.findViewById(R.id.hui_it_content_tex);
			holder.hui_it_time_tex = (TextView) convertView
					.findViewById(R.id.hui_it_time_tex);
			holder.hui_it_img = (ImageView) convertView
					.findViewById(R.id.hui_it_img);
			convertView.setTag(holder);
		}else {
			holder = (HuiHolder) convertView.getTag();
		}
		ZhufuBean.Zhufu.HuiFu huifu = list.get(position);
		Log.i("tag", huifu.content+"-----popopo--------->>"+position);
		// Position 0 hides the reply background and content views. It puts its content into the
		// user label in black, so the row reads as the opening message rather than a reply.
		if (position==0) {
			
			
			holder.hui_it_li_bg.setVisibility(View.GONE);
			holder.hui_it_content_tex.setVisibility(View.GONE);
			
			holder.hui_it_user_tex.setText(huifu.content);
			holder.hui_it_user_tex.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			// Reply rows set the background and content views back to VISIBLE, because a recycled
			// view may come from position 0, where they were set to GONE.
			holder.hui_it_user_tex.setTextColor(context.getResources().getColor(R.color.red));
			holder.hui_it_user_tex.setText("我");
			holder.hui_it_li_bg.setVisibility(View.VISIBLE);
			holder.hui_it_content_tex.setVisibility(View.VISIBLE);
			holder.hui_it_peo_tex.setText(peo);
			holder.hui_it_content_tex.setText("  :  "+huifu.content);
			// The image is hidden on reply rows. Position 0 leaves it untouched, so there it keeps
			// whatever state the inflated or recycled view already had.
			holder.hui_it_img.setVisibility(View.INVISIBLE);
		}
		holder.hui_it_time_tex.setText(CommonUtil.formatDate(huifu.date));
		return convertView;
	}

	class HuiHolder {
		TextView hui_it_user_tex;
		TextView hui_it_peo_tex;
		LinearLayout hui_it_li_bg;
		TextView hui_it_content_tex;
		TextView hui_it_time_tex;
		ImageView hui_it_img;
	}

}
