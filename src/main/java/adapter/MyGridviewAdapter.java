/*
 * Backs an image grid of picked image paths plus one trailing "add" cell. getCount is the number
 * of paths plus one. The extra last position shows the m_17 drawable with the content description
 * 添加. Every other cell loads its path through xUtils BitmapUtils, which shows icon_defalt while
 * loading and when loading fails.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyGridviewAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public MyGridviewAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defalt);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defalt);

	}

	@Override
	public int getCount() {
		// The extra position is the add cell; with three paths the grid has four cells, and cell 3
		// is the add cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell gets null here, since its position equals list.size().
		return list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_published_grida, null);
			holder = new GridHolder();
			holder.item_grida_image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		}
		else {
			holder = (GridHolder) convertView.getTag();
		}
		// Visibility is reset first, because a recycled cell may have been hidden by the position
		// 9 check below.
		holder.item_grida_image.setVisibility(View.VISIBLE);
		if (position == list.size()) {
			holder.item_grida_image.setImageResource(R.drawable.m_17);
			holder.item_grida_image.setContentDescription("添加");
		}else {
			String path = list.get(position);
			// The description is cleared because a recycled cell may have served earlier as the
			// add cell.
			holder.item_grida_image.setContentDescription(null);
			bitmapUtils.display(holder.item_grida_image, path);
		}
		// The tenth cell is hidden whatever it holds. With nine paths that cell is the add cell,
		// so the grid then shows no add cell.
		if(position==9){
			holder.item_grida_image.setVisibility(View.GONE);
		}                                                              
		
		return convertView;
	}

	class GridHolder {
		ImageView item_grida_image;

	}
}
