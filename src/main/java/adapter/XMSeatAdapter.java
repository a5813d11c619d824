/*
 * Shows one row per table from a list of SeatTableEntity. An entry whose id is null or empty is
 * drawn with only its system text, and its number, name and capacity views are hidden. Rows have
 * no click handling here.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.SeatTableEntity;

import java.util.List;

public class XMSeatAdapter extends BaseAdapter {

	private Context context;
	private List<SeatTableEntity> list;
	public XMSeatAdapter(Context context,List<SeatTableEntity> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position)!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.xm_seat_main_item, null);
			holder=new ViewHolder();
			holder.seat_number=(TextView) convertView.findViewById(R.id.seat_number);
			holder.seat_name=(TextView) convertView.findViewById(R.id.seat_name);
			holder.seat_defaultnum=(TextView) convertView.findViewById(R.id.seat_defaultnum);
			holder.seat_comment=(TextView) convertView.findViewById(R.id.seat_comment);
			holder.seat_galleryful=(TextView) convertView.findViewById(R.id.seat_galleryful);
			holder.id=(TextView) convertView.findViewById(R.id.seat_id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		SeatTableEntity sge=list.get(position);
		// The system value is written on every row, whether or not the table has an id.
		holder.seat_defaultnum.setText(sge.system);
		// A non-empty id marks a real table, so all its fields are filled and the hidden views are
		// made visible again.
		if(!TextUtils.isEmpty(sge.id)){
			holder.seat_number.setText(sge.t_number);
			holder.seat_name.setText(sge.name);
			holder.seat_comment.setText(sge.comment);
			holder.seat_galleryful.setText(sge.galleryful);
			holder.id.setText(sge.id);
			// Visibility is restored here because a recycled row may have been hidden by the else
			// branch.
			holder.seat_galleryful.setVisibility(View.VISIBLE);
			holder.seat_number.setVisibility(View.VISIBLE);
			holder.seat_name.setVisibility(View.VISIBLE);
		}else{
			// The id text is cleared so a recycled row does not keep the previous table's id;
			// comment text is not reset in this branch.
			holder.id.setText("");
			holder.seat_galleryful.setVisibility(View.GONE);
			holder.seat_number.setVisibility(View.GONE);
			holder.seat_name.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		private TextView seat_number;
		private TextView seat_comment;
		private TextView seat_name;
		private TextView seat_galleryful;
		private TextView seat_defaultnum;
		private TextView id;
	}
}
