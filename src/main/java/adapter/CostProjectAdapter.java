/*
 * Backs an ExpandableListView of CostEntity records grouped by string keys: grouplist gives the
 * group order and map gives each key's children. Each group key also encodes a label and an image
 * path, which getGroupView splits apart. Child rows show an id, a date part, a type, an amount and
 * a remark. Every key in grouplist needs a non-null list in map, because child counts and lookups
 * dereference map.get directly.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * ExpandableListView适配器
 */
public class CostProjectAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group keys in display order; each key is also the lookup key into map.
     */
    private List<String> grouplist;// 组
    private Map<String, List<CostEntity>> map;// 子
    private BitmapUtils mbitmpUtils;
    /**
     * These hold the holder for the row currently being bound. They are reassigned in each
     * getGroupView or getChildView call, so they are meaningful only within that call.
     */
    private GViewHolder gholder;
    private CViewHolder cholder;

    public CostProjectAdapter(Context context, List<String> grouplist,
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

        return grouplist.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's key in map; a key with no entry fails here with a
        // NullPointerException.
        return map.get(grouplist.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return map.get(grouplist.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Group ids are groupPosition and child ids are childPosition, so a child id is unique
        // only within its group.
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
            convertView = inflater.inflate(R.layout.xm_project_costitem, null);
            cholder = new CViewHolder();
            cholder.year = (TextView) convertView
                    .findViewById(R.id.tv_costproject_time);
            cholder.type = (TextView) convertView
                    .findViewById(R.id.tv_costproject_type);
            cholder.money = (TextView) convertView
                    .findViewById(R.id.tv_costproject_money);
            cholder.remark = (TextView) convertView
                    .findViewById(R.id.tv_costproject_remark);
            cholder.id = (TextView) convertView
                    .findViewById(R.id.tv_costproject_id);
            convertView.setTag(cholder);
        } else {
            cholder = (CViewHolder) convertView.getTag();
        }
        List<CostEntity> list = map.get(name);
        CostEntity cost = list.get(childPosition);
        // cost.id is passed as text; cost.time must be non-null because its length is read next.
        cholder.id.setText(cost.id);

        // Only the first 10 characters are shown. A time shorter than 10 characters is not
        // written, so the view keeps its earlier text.
        if (cost.time.length() >= 10)
            cholder.year.setText(cost.time.substring(0, 10));
        cholder.type.setText(cost.type);
        // The amount gets a full-width yen sign in front. A null or empty remark shows placeholder
        // text instead.
        cholder.money.setText("￥" + cost.money);
        if (TextUtils.isEmpty(cost.remark)) {
            cholder.remark.setText("无");
        } else {
            cholder.remark.setText(cost.remark);
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String name = grouplist.get(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xm_type_group_costitem,
                    null);
            gholder = new GViewHolder();
            gholder.whose = (TextView) convertView
                    .findViewById(R.id.tv_cost_year);
            gholder.img = (ImageView) convertView.findViewById(R.id.typeimg);
            convertView.setTag(gholder);
        } else {
            gholder = (GViewHolder) convertView.getTag();
        }
        // Keys of 5 characters or fewer bind nothing. If the key contains any of three 3-character
        // role words anywhere, its first 3 characters become the label. Otherwise the first 4
        // characters do. The remainder is appended to DemoApi.HTTP_TITLE as the image path: a
        // 4-character label followed by "a/b.png" shows that label and loads HTTP_TITLE +
        // "a/b.png".
        if (name.length() > 5) {
            if (name.contains("主持人") || name.contains("造型师") || name.contains("督导师")) {
                gholder.whose.setText(name.substring(0, 3));
                mbitmpUtils.display(gholder.img, DemoApi.HTTP_TITLE
                        + name.substring(3, name.length()));
            } else {
                gholder.whose.setText(name.substring(0, 4));
                mbitmpUtils.display(gholder.img, DemoApi.HTTP_TITLE
                        + name.substring(4, name.length()));
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    // 组
    class GViewHolder {
        ImageView img;
        TextView whose;

    }

    // 子
    class CViewHolder {
        TextView id;
        TextView money;
        TextView remark;
        TextView type;
        TextView year;
    }
}
