/*
 * Fills a grid of cards, each with an image loaded from DemoApi.QING_NIU plus the entry's img path
 * and three text fields. Cell width is derived once from the width passed in, and the image height
 * is fixed at three quarters of it when a cell is first inflated.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.SZAttImgEntitiy;

import java.util.List;

import utils.DemoApi;

public class SZAttentionGridAdapter extends MyBaseAdapter{
	private Context context;
	private List<SZAttImgEntitiy> list;
	/**
	 * Holds the holder of the row being bound and is reassigned on every getView call.
	 */
	private ViewHolder viewHolder;
	private BitmapUtils bitmapUtils;
	private int width;
	public SZAttentionGridAdapter(Context context,List<SZAttImgEntitiy> list,int width) {
		super(context, list);
		this.context = context;
		this.list = list;
		// Takes 20 off the given width and splits the rest into three columns; for 740 this gives
		// 240, and the image height below becomes 240*3/4 = 180.
		this.width = (width-20)/3;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sz_attention_viewpage1_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_viewpage);
			viewHolder.info = (TextView) convertView.findViewById(R.id.sz_img_info);
			viewHolder.id = (TextView) convertView.findViewById(R.id.sz_img_id);
			viewHolder.wid = (TextView) convertView.findViewById(R.id.sz_img_wid);
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewHolder.img.getLayoutParams(); //取图片控件当前的布局参数
			linearParams.height = this.width*3/4;// 图片高度设为宽度的3/4
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Entries are read from the list passed in, with no range check on position.
		SZAttImgEntitiy entitiy = list.get(position);
		bitmapUtils.display(viewHolder.img,DemoApi.QING_NIU+entitiy.img );
		viewHolder.info.setText(entitiy.info);
		viewHolder.id.setText(entitiy.id);
		viewHolder.wid.setText(entitiy.wid);
		return convertView;
	}
	class ViewHolder{
		ImageView img;
		TextView info;
		TextView id;
		TextView wid;
	}
}
