/*
 * Backs an ExpandableListView of CostEntity records grouped by string keys, with the group order
 * taken from grouplist and the children taken from map. Each group row shows its key as plain
 * text. Each child row shows an id, a short date, a type, an amount, a remark and a type icon
 * loaded by BitmapUtils. Every key in grouplist needs a non-null list in map, because child counts
 * and lookups use map.get without a check.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.CostEntity;

import java.util.List;
import java.util.Map;

import utils.DemoApi;

public class CostTimeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> grouplist;
    private Map<String, List<CostEntity>> map;
    private BitmapUtils mbitmpUtils;

    /**
     * These hold the holder of the row being bound and are reassigned on every getGroupView or
     * getChildView call.
     */
    private GViewHolder gholder;
    private CViewHolder cholder;

    public CostTimeAdapter(Context context, List<String> grouplist,
                           Map<String, List<CostEntity>> map) {
        this.context = context;
        this.grouplist = grouplist;
        this.map = map;
        mbitmpUtils = new BitmapUtils(context);
        mbitmpUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
        mbitmpUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
    }

    @Override
    public int getGroupCount() {

        return grouplist.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        // Returns null for positions past the end. The other group and child accessors index
        // without this check.
        return (grouplist.size() > groupPosition) ? grouplist.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group key missing from map causes a NullPointerException here.
        return map.get(grouplist.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return map.get(grouplist.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child ids repeat across groups because they are only the position inside the group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String name = grouplist.get(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.xm_small_time_child_costitem, null);
            cholder = new CViewHolder();
            cholder.date = (TextView) convertView
                    .findViewById(R.id.tv_cost_date);
            cholder.type = (TextView) convertView
                    .findViewById(R.id.tv_cost_type);
            cholder.money = (TextView) convertView
                    .findViewById(R.id.tv_cost_money);
            cholder.remark = (TextView) convertView
                    .findViewById(R.id.tv_cost_remark);
            cholder.id = (TextView) convertView.findViewById(R.id.tv_cost_id);
            cholder.img = (ImageView) convertView
                    .findViewById(R.id.tv_type_img);
            convertView.setTag(cholder);
        } else {
            cholder = (CViewHolder) convertView.getTag();
        }
        List<CostEntity> list = map.get(name);
        CostEntity cost = list.get(childPosition);
        cholder.id.setText(cost.id);
        // For times longer than 9 characters, characters 5 through 9 are shown; a value laid out
        // as yyyy-MM-dd... displays MM-dd. Shorter values leave the date view untouched, and a
        // null time throws.
        if (cost.time.length() > 9)
            cholder.date.setText(cost.time.substring(5, 10));
        cholder.type.setText(cost.type);
        cholder.money.setText("￥" + cost.money);
        // The remark is set as it is; TextView shows null as empty text.
        cholder.remark.setText(cost.remark);
        // The type icon path is DemoApi.HTTP_TITLE followed by typeid, and a new load request is
        // made on every bind.
        mbitmpUtils.display(cholder.img, DemoApi.HTTP_TITLE + cost.typeid);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String name = grouplist.get(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xm_time_group_costitem,
                    null);
            gholder = new GViewHolder();
            gholder.year = (TextView) convertView
                    .findViewById(R.id.tv_cost_year);
            convertView.setTag(gholder);
        } else {
            gholder = (GViewHolder) convertView.getTag();
        }
        // The group key is shown verbatim as the group label.
        gholder.year.setText(name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    // 组
    class GViewHolder {
        TextView year;
    }

    // 子
    class CViewHolder {
        TextView id;
        TextView money;
        TextView remark;
        TextView type;
        TextView date;
        ImageView img;
    }

}
