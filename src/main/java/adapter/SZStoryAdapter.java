/*
 * Binds story entries to list rows showing a local image resource plus collection and comment
 * counts. Rows are reused through a holder kept in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.example.ximidemo.R;

import entity.SZStoryEnttity;

import java.util.List;

public class SZStoryAdapter extends MyBaseAdapter{
	private Context context;
	private List<SZStoryEnttity> list;
	private ViewHodler holder;
	public SZStoryAdapter(Context context,List<SZStoryEnttity> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SZStoryEnttity entity = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sz_attention_list_item, null);
			holder = new ViewHodler();
			holder.img = (ImageView) convertView.findViewById(R.id.sz_attention_content);
			holder.comcount = (TextView) convertView.findViewById(R.id.sz_xf_comment_count);
			holder.colcount = (TextView) convertView.findViewById(R.id.sz_xf_collect_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHodler) convertView.getTag();
		}
		// img is applied as a drawable resource id, so entries carry app resources rather than
		// image addresses.
		holder.img.setImageResource(entity.img);
		// The collection count goes to colcount and the comment count to comcount, matching the
		// ids looked up above.
		holder.colcount.setText(entity.col_count);
		holder.comcount.setText(entity.com_count);
		return convertView;
	}
	class ViewHodler{
		ImageView img;
		TextView comcount;
		TextView colcount;
	}
}
