/*
 * Feeds an expandable list with gift records grouped by a string key. grouplist orders the groups,
 * map gives each group's GiftEntity children, and moneyMap gives the total shown in that group's
 * header. Group rows use xm_gift_group_costitem, and child rows reuse the xm_main_giftitem layout
 * of the flat gift list. All three collections are held by reference. They must agree on keys,
 * since every lookup goes through grouplist.get(groupPosition) into both maps.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.GiftEntity;

import java.util.List;
import java.util.Map;

public class GiftGuestAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<String> grouplist;
	private Map<String,List<GiftEntity>> map;
	/**
	 * Holders kept in fields are replaced on each getGroupView and getChildView call. They only
	 * carry the holder from lookup to binding within one call.
	 */
	private GViewHolder gholder;
	private CViewHolder cholder;
	private Map<String, Long>moneyMap;
	
	public GiftGuestAdapter(Context context, List<String> grouplist,
			Map<String, List<GiftEntity>> map,

			Map<String,Long> moneyMap) {
		super();
		this.context = context;
		this.grouplist = grouplist;
		this.map = map;

		this.moneyMap = moneyMap;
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
		// An out-of-range group position yields 0 children. An in-range position needs a map entry
		// for its key, since size() is called directly on the result of map.get.
		return grouplist.size()>groupPosition?map.get(grouplist.get(groupPosition)).size():0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(grouplist.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so children in different groups can share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The group key chosen here selects the child list from map further down.
		String name = grouplist.get(groupPosition);
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.xm_main_giftitem,null);
			cholder = new CViewHolder();
			cholder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			cholder.phone = (TextView) convertView.findViewById(R.id.tv_gift_phone);
			cholder.money = (TextView) convertView.findViewById(R.id.tv_gift_money);
			cholder.type = (TextView) convertView.findViewById(R.id.tv_gift_type);
			cholder.remark = (TextView) convertView.findViewById(R.id.tv_gift_remark);
			cholder.id = (TextView) convertView.findViewById(R.id.tv_gift_id);
			cholder.uid = (TextView) convertView.findViewById(R.id.tv_gift_uid);
			cholder.whose = (TextView) convertView.findViewById(R.id.tv_gift_whose);
			convertView.setTag(cholder);
		}else {
			cholder = (CViewHolder) convertView.getTag();
		}
        List<GiftEntity> list = map.get(name);
        // Every visible field is rewritten because a recycled child row still holds another gift's
        // text.
        GiftEntity  gift = list.get(childPosition);
        cholder.name.setText(gift.name);
        cholder.money.setText(gift.money);
        cholder.phone.setText(gift.mobile);
        cholder.type.setText(gift.type);
        cholder.id.setText(gift.id);
        cholder.remark.setText(gift.remark);
        
        cholder.whose.setText(gift.whose);
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String name = grouplist.get(groupPosition);
		LayoutInflater inflater= LayoutInflater.from(context);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.xm_gift_group_costitem,null);
			gholder = new GViewHolder();
			// The header's group name is shown in the view with id tv_cost_year.
			gholder.whose = (TextView) convertView.findViewById(R.id.tv_cost_year);
			
			gholder.whosemoney = (TextView) convertView.findViewById(R.id.xm_gift_whosemoney);
		
			convertView.setTag(gholder);
		}else {
			gholder = (GViewHolder) convertView.getTag();
		}
		gholder.whose.setText(name);
		// A key absent from moneyMap gives null, and string concatenation turns that into "null元".
		// A total of 1500 shows as "1500元".
		Long mon = moneyMap.get(name);
		gholder.whosemoney.setText(mon+"元");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class GViewHolder{
		TextView whose;
		TextView whosemoney;
	}
	class CViewHolder{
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
