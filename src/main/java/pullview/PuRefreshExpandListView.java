/*
 * Pull-to-refresh control wrapping an ExpandableListView, which is built with the control's own
 * layout attributes.
 */
package pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的ExpandableListView
 */
public class PuRefreshExpandListView extends PullToRefreshBase<ExpandableListView> {

	public PuRefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ExpandableListView(context, attrs);
	}

	/**
	 * 展开全部分组,点击分组不再收起
	 */
	public void setexpanded() {
		// Needs an adapter already set on the list. Only the groups that exist now are expanded,
		// and the listener consumes every group click, so tapping a group neither collapses nor
		// expands it.
		ExpandableListView list = getRefreshableView();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			list.expandGroup(i);
		}
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}
}
