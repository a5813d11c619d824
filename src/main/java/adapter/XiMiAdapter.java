/*
 * Fills a grid of square-ish image tiles, one per drawable resource id in the list, sized to a
 * third of the given width. The string array xm_main_tools gives each tile its content description
 * by position, so it needs at least as many entries as the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.ximidemo.R;

import java.util.List;

public class XiMiAdapter extends BaseAdapter{
	private Context context;
	private int width;
	private List<Integer> list;
	/**
	 * Read by position in getView; a shorter array than the list causes an index error there.
	 */
	private String[] tools;
	public XiMiAdapter(Context context,List<Integer> list,int width) {
		this.context = context;
		this.tools = context.getResources().getStringArray(R.array.xm_main_tools);
		// Each tile takes one third of the given width, with integer division.
		this.width = width/3;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size()>position?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conversion, ViewGroup parent) {
		XiHold hold;
		if(conversion==null){
			conversion = LayoutInflater.from(context).inflate(R.layout.xms_main_item, null);
			hold = new XiHold();
			hold.small_img = (ImageView) conversion.findViewById(R.id.small_img);
			// The height is 14/13 of the tile width; for example a width of 1080 gives tiles 360
			// wide and 360*14/13 = 387 high. The size is set only on inflation, and recycled tiles
			// keep it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width*14/13);
			hold.small_img.setLayoutParams(params);
			conversion.setTag(hold);
		}else{
			hold = (XiHold) conversion.getTag();
		}
		// Each list entry is a drawable resource id, not an index.
		hold.small_img.setImageResource(list.get(position));
		hold.small_img.setContentDescription(tools[position]);
		return conversion;
	}
	
	class XiHold{
		ImageView small_img;
	}
}
