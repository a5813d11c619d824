/*
 * Binds a list of GiftEntity records to the rows of a list view, with one row per entry. Each row
 * is inflated from xm_main_giftitem. Recycled rows are reused through a ViewHolder kept in the
 * view tag. The list is held by reference, so getCount and getView always read its current
 * contents.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.GiftEntity;

import java.util.List;

public class GiftAdapter  extends BaseAdapter{
	private Context context;
	private List<GiftEntity> list;
	public GiftAdapter(Context context,List<GiftEntity> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when position is at or past the end of the list.
		return list.size()>position?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		if(convertView==null){
			// Inflating with a null parent means the item layout's root layout params are not
			// applied by a parent.
			convertView = (LayoutInflater.from(context)).inflate(R.layout.xm_main_giftitem,null);
			viewholder = new ViewHolder();
			viewholder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			viewholder.phone = (TextView) convertView.findViewById(R.id.tv_gift_phone);
			viewholder.money = (TextView) convertView.findViewById(R.id.tv_gift_money);
			viewholder.type = (TextView) convertView.findViewById(R.id.tv_gift_type);
			viewholder.remark = (TextView) convertView.findViewById(R.id.tv_gift_remark);
			viewholder.whose = (TextView) convertView.findViewById(R.id.tv_gift_whose);
			viewholder.id = (TextView) convertView.findViewById(R.id.tv_gift_id);
			viewholder.uid = (TextView) convertView.findViewById(R.id.tv_gift_uid);
			// The holder goes into the tag so that the else branch can skip every findViewById
			// lookup when a row is reused.
			convertView.setTag(viewholder);
			
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Each bound field is written on every call because a recycled row still shows the text of
		// the entry it last displayed.
		GiftEntity gift = list.get(position);
		viewholder.name.setText(gift.name);
		viewholder.money.setText(gift.money);
		viewholder.phone.setText(gift.mobile);
		viewholder.whose.setText(gift.whose);
		viewholder.type.setText(gift.type);
		viewholder.id.setText(gift.id);
		viewholder.remark.setText(gift.remark);
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView phone;
		TextView money;
		TextView type;
		TextView remark;
		TextView whose;
		TextView id;
		TextView uid;
	}

}
