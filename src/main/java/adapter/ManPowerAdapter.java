/*
 * Lists ManpowersEntity staff records, one row per entry, using the xms_login_manpoweritem layout.
 * The same list is passed to the MyBaseAdapter constructor and is also kept here for getView.
 * Count and item lookups are inherited from MyBaseAdapter, since they are not overridden here.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.example.ximidemo.R;

import entity.ManpowersEntity;

import java.util.List;

public class ManPowerAdapter extends MyBaseAdapter {

	boolean flag;
	private List<ManpowersEntity> list;
	/**
	 * Holder kept as a field; it is replaced on each getView call and carries no state between
	 * calls.
	 */
	ViewHolder viewholder;

	public ManPowerAdapter(Context context, List<ManpowersEntity> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ManpowersEntity manp = list.get(position);
		// context is not declared here, so it comes from MyBaseAdapter.
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xms_login_manpoweritem,
					null);
			viewholder = new ViewHolder();
			viewholder.id = (TextView) convertView.findViewById(R.id.tv_id);
			viewholder.role = (TextView) convertView.findViewById(R.id.tv_role);
			viewholder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			viewholder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewholder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewholder.job = (TextView) convertView.findViewById(R.id.tv_job);
			viewholder.phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.id.setText(manp.id);

		// Several fields map to views with different names: the role view shows type, the address
		// view shows location and the job view shows remark.
		viewholder.role.setText(manp.type);
		viewholder.name.setText(manp.name);
		viewholder.mobile.setText(manp.moblie);
		viewholder.time.setText(manp.time);
		viewholder.address.setText(manp.location);
		viewholder.job.setText(manp.remark);
		viewholder.phone.setText(manp.phone);

		return convertView;
	}

	class ViewHolder {
		TextView id;
		TextView role;
		TextView name;
		TextView mobile;
		TextView time;
		TextView address;
		TextView job;
		TextView phone;
	}

}
