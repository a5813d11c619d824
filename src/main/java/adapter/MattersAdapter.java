/*
 * Drives an expandable list of reminder items grouped by date. Each key in grouplist is a date
 * string. The key names its MattersEntity children in map, and it is split into year, month and
 * day for the group header. Two more lists run parallel to grouplist by position: list holds the
 * day count for the header label, and booleanList marks which headers are highlighted. Child rows
 * show one matter each, with a check background chosen from its state.
 */
package adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.MattersEntity;

import java.util.List;
import java.util.Map;

/**
 * 类描述： 待提醒事项
 */
@SuppressLint("ResourceAsColor")
public class MattersAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> grouplist;
	/**
	 * Indexed by group position like grouplist. It holds the day-count strings used for each
	 * header label.
	 */
	private List<String> list;
	private Map<String, List<MattersEntity>> map;
	/**
	 * Scratch fields overwritten on each view call; they hold no state between calls.
	 */
	private MattersEntity matters;
	private GViewHolder gholder;
	private CViewHolder cholder;
	/**
	 * Indexed by group position; true selects the highlighted header style.
	 */
	private List<Boolean> booleanList;

	public MattersAdapter(Context context, List<String> grouplist,
			Map<String, List<MattersEntity>> map, List<String> list,
			List<Boolean> booleanList) {
		super();
		this.context = context;
		this.grouplist = grouplist;
		this.map = map;
		this.list = list;
		this.booleanList = booleanList;
	}

	@Override
	public int getGroupCount() {
		return grouplist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouplist.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group key must have an entry in map, because size() is called directly on the
		// lookup result.
		return map.get(grouplist.get(groupPosition)).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(grouplist.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String name = grouplist.get(groupPosition);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xm_matters_childitem, null);
			cholder = new CViewHolder();
			cholder.title = (TextView) convertView
					.findViewById(R.id.xm_matters_title);
			cholder.event_time = (TextView) convertView
					.findViewById(R.id.xm_matters_date);
			cholder.type = (TextView) convertView
					.findViewById(R.id.xm_matters_type);
			cholder.reamrk = (TextView) convertView
					.findViewById(R.id.xm_matters_remark);
			cholder.id = (TextView) convertView.findViewById(R.id.xm_matters_id);
			cholder.click = (ImageView) convertView
					.findViewById(R.id.xm_matters_selete);
			cholder.remind_time = (TextView) convertView
					.findViewById(R.id.xm_matters_remind_time);
			cholder.state = (TextView) convertView
					.findViewById(R.id.xm_matters_state);
			convertView.setTag(cholder);
		} else {
			cholder = (CViewHolder) convertView.getTag();
		}
		List<MattersEntity> list = map.get(name);
		matters = list.get(childPosition);
		cholder.title.setText(matters.name);
		// Appending "" turns timing into text, so the CharSequence form of setText is used instead
		// of the resource-id form.
		cholder.type.setText(matters.timing + "");
		cholder.reamrk.setText(matters.comment);
		cholder.event_time.setText(matters.event_time);
		cholder.id.setText(matters.id);
		cholder.remind_time.setText(matters.remind_time);
		cholder.state.setText(matters.state);
		// State "2" shows the selected check background. Any other value, including null, shows
		// the normal background. The null test comes first so that equals is never called on null.
		if (matters.state != null && matters.state.equals("2")) {
			cholder.click.setBackgroundResource(R.drawable.matter_select_check);
		} else {
			cholder.click.setBackgroundResource(R.drawable.matter_normal_check);
		}

		return convertView;
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@TargetApi(14)
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xm_matter_groupitem, null);
			gholder = new GViewHolder();
			gholder.type = (TextView) convertView
					.findViewById(R.id.xm_matters_type);
			gholder.year = (TextView) convertView
					.findViewById(R.id.xm_matters_year);
			gholder.month = (TextView) convertView
					.findViewById(R.id.xm_matters_month);
			gholder.day = (TextView) convertView
					.findViewById(R.id.xm_matters_day);
			gholder.img = (ImageView) convertView.findViewById(R.id.xm_imgtitle);
			convertView.setTag(gholder);
		} else {
			gholder = (GViewHolder) convertView.getTag();
		}

		// A key with three or more dash-separated parts fills year, month (with 月 appended) and
		// day from its first three parts. A key with fewer parts, or a null key, leaves these
		// views untouched, so a recycled header keeps another group's date.
		if (grouplist.size() > groupPosition) {
			String time = grouplist.get(groupPosition);
			if (time != null) {
				String t[] = time.split("-");
				if (t.length > 2) {
					gholder.year.setText(t[0]);
					gholder.month.setText(t[1] + "月");
					gholder.day.setText(t[2]);
				}
			}
		}
		// The size checks let list and booleanList be shorter than grouplist; missing entries just
		// skip that part of the binding.
		if (list.size() > groupPosition) {
			String type = list.get(groupPosition);
			// A count of "0" shows the wedding-day label 结婚当天. Any other value n shows 倒计时n天; for
			// example, "12" gives 倒计时12天.
			if (type.equals("0")) {
				gholder.type.setText("结婚当天");
			} else {

				gholder.type.setText("倒计时" + type + "天");
			}
		}
		if (booleanList.size() > groupPosition) {
			// Both branches set the image and both text colours, so a recycled header never keeps
			// the other style. Highlighted headers get the selected month image with white day and
			// month text; the rest get the normal image with black text.
			if (booleanList.get(groupPosition)) {
				gholder.img.setImageResource(R.drawable.matter_select_month);
				gholder.day.setTextColor(context.getResources().getColor(R.color.white));
				gholder.month.setTextColor(context.getResources().getColor(R.color.white));
			} else {

				gholder.img.setImageResource(R.drawable.matter_normal_month);
				gholder.day.setTextColor(context.getResources().getColor(R.color.black));
				gholder.month.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GViewHolder {
		ImageView img;
		TextView type;
		TextView year;
		TextView month;
		TextView day;
	}

	static class CViewHolder {
		TextView title;
		TextView event_time;
		TextView type; // 事件类型
		TextView reamrk; // 备注
		TextView id;
		TextView remind_time;
		ImageView click;
		TextView state;
	}
}
