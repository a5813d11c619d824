/*
 * Shows cost types as grid cells of icon and name, drawing the cell whose type equals the chosen
 * name with typeimg1 and every other cell with typeimg. The chosen name is stored by setType and
 * read only while views are bound, so the grid changes only when it next rebinds.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;

import base.MyBaseAdapter;

import entity.CostTypeEntity;

import java.util.List;

/**
 * 花费类别格子,选中的类别显示typeimg1
 */
public class CosttypeAdapter extends MyBaseAdapter {
	private List<CostTypeEntity> list;
	private String type;

	public CosttypeAdapter(Context context, List<CostTypeEntity> list) {
		super(context, list);
		this.list = list;
	}

	/**
	 * @param type 选中的类别名
	 */
	public void setType(String type) {
		// Does not refresh the grid, so call notifyDataSetChanged afterwards. A null or unmatched
		// name leaves every cell unselected.
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xm_project_costtypeitem, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.type_img);
			holder.name = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CostTypeEntity entity = list.get(position);
		holder.img.setImageResource(entity.type.equals(type) ? entity.typeimg1 : entity.typeimg);
		holder.name.setText(entity.type);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
