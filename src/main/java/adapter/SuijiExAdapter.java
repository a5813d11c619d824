/*
 * Drives a two-level expandable list in which each SuiOut group shows a label and a date, and its
 * date list holds the SuiInner children. A child with an image list is drawn as a strip of up to
 * three thumbnails. Any other child shows its title and time and, depending on its type, a video
 * or audio icon and a delete button. Taps are not handled here but posted to the Handler given
 * through sethandler: the message what names the action, and arg1 and arg2 carry the group and
 * child positions.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.SuiInner;
import entity.SuiOut;
import entity.SuijiHolder;

import java.util.List;

import utils.DemoApi;

public class SuijiExAdapter extends BaseExpandableListAdapter {
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<SuiOut> lists;
	private LayoutInflater inflater = null;
	private Handler mHandler;
	/**
	 * Read only when binding a child without an image list; rows already on screen change only
	 * after they are rebound.
	 */
	private boolean state = true;

	private class GroupViewHolder {
		TextView groupName, group_tiao, one_statue_time_tex;
	}

	private class ChildViewHolder {
		public TextView childName, tiao, twoStatusTime;
		public ImageView two_complete_del_img, two_status_audio,
				two_status_bottom_img, two_status_left_img, two_status_top_img,
				two_status_middle_img;
		ImageView two_status_video;
		public LinearLayout two_status_img_li;
	}

	public SuijiExAdapter(Context context, List<SuiOut> lists) {
		this.lists = lists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}

	// 取决于是否允许删除，true为可以删除
	public void setstate(boolean allow) {
		state = allow;
	}

	// 传入Handler
	public void sethandler(Handler handler) {
		mHandler = handler;
	}

	// 通过Handler传递点击信息
	public void sendMess(int groupPosition, int childPosition, int what) {
		// what is 0 for the image strip, 1 for the delete button and 2 for the video or audio
		// icon. mHandler must be set before the first tap, since calling sendMessage on a null
		// handler throws a NullPointerException.
		Message message = new Message();
		message.what = what;
		message.arg1 = groupPosition;
		message.arg2 = childPosition;
		mHandler.sendMessage(message);
	}

	@Override
	public int getGroupCount() {
		return lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Yields 0 for a group position past the end or for a group whose date list is null.
		return ((lists.size() > groupPosition) && lists.get(groupPosition).date != null) ? lists
				.get(groupPosition).date.size() : 0;
	}

	@Override
	public SuiOut getGroup(int groupPosition) {
		return lists.size() > groupPosition ? lists.get(groupPosition) : null;
	}

	@Override
	public SuiInner getChild(int groupPosition, int childPosition) {
		// Returns null when either position is out of range; a null date list in an existing group
		// is not checked here.
		return (lists.size() > groupPosition && lists.get(groupPosition).date
				.size() > childPosition) ? lists.get(groupPosition).date
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.one_status_item, null);
			groupHolder = new GroupViewHolder();
			groupHolder.groupName = (TextView) convertView
					.findViewById(R.id.one_status_name);// 一级时间
			groupHolder.one_statue_time_tex = (TextView) convertView
					.findViewById(R.id.one_statue_time_tex);// 一级时间
			groupHolder.group_tiao = (TextView) convertView
					.findViewById(R.id.group_tiao);// 一级下分割线
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		SuiOut group = lists.get(groupPosition);
		groupHolder.groupName.setText(group.timebq);// 设置名字(默认的标签)
		// The divider is recolored white on every bind, including recycled rows.
		groupHolder.group_tiao.setBackgroundColor(context.getResources()
				.getColor(R.color.white));
		groupHolder.one_statue_time_tex.setText(group.datetime);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holders = null;
		if (convertView != null) {
			holders = (ChildViewHolder) convertView.getTag();
		} else {
			holders = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.two_status_item, null);
			holders.childName = (TextView) convertView
					.findViewById(R.id.two_status_name);// 二级名字
			holders.twoStatusTime = (TextView) convertView
					.findViewById(R.id.two_complete_time);// 二级时间
			holders.tiao = (TextView) convertView.findViewById(R.id.tiao);// 二级分界线
			holders.two_status_img_li = (LinearLayout) convertView
					.findViewById(R.id.two_status_img_li);
			holders.two_status_left_img = (ImageView) convertView
					.findViewById(R.id.two_status_left_img);
			holders.two_status_top_img = (ImageView) convertView
					.findViewById(R.id.two_status_top_img);
			holders.two_status_middle_img = (ImageView) convertView
					.findViewById(R.id.two_status_middle_img);
			holders.two_complete_del_img = (ImageView) convertView
					.findViewById(R.id.two_complete_del_img);// 二级删除键
			holders.two_status_bottom_img = (ImageView) convertView
					.findViewById(R.id.two_status_bottom_img);
			holders.two_status_video = (ImageView) convertView
					.findViewById(R.id.two_status_video);
			holders.two_status_audio = (ImageView) convertView
					.findViewById(R.id.two_status_audio);

			convertView.setTag(holders);
		}
		// The final copies n1 and n2 let the click listeners below capture the positions.
		final SuiInner child = getChild(groupPosition, childPosition);
		final int n1 = groupPosition;// 为了传给监听事件
		final int n2 = childPosition;
		// Because rows are recycled, each branch sets the visibility of every view it uses instead
		// of relying on the inflated defaults.
		if (child.imglist != null) {// 图片list
			holders.two_status_img_li.setVisibility(View.VISIBLE);
			holders.two_complete_del_img.setVisibility(View.GONE);
			holders.twoStatusTime.setVisibility(View.GONE);
			holders.two_status_video.setVisibility(View.GONE);
			holders.two_status_audio.setVisibility(View.GONE);
			List<SuijiHolder> img = child.imglist;
			holders.two_status_top_img.setVisibility(View.GONE);
			holders.two_status_bottom_img.setVisibility(View.GONE);
			holders.two_status_middle_img.setVisibility(View.GONE);
			// The first image's title labels the whole row; an empty title or the literal text
			// "null" falls back to the placeholder text.
			if (img.size() > 0) {
				if (!TextUtils.isEmpty(img.get(0).title)&&!img.get(0).title.equals("null")) {
					holders.childName.setText(img.get(0).title);
				}else {
					holders.childName.setText("暂无描述");
				}
				String url = DemoApi.QING_NIU+img.get(0).src;
				bitmapUtils.display(holders.two_status_left_img,url);
			}
			// With one image only the left slot is filled. With exactly two, the second goes to
			// the middle slot. With three or more, the second and third fill the top and bottom
			// slots, and later images are not shown.
			if (img.size() > 1) {
				if (img.size() > 2) {
					bitmapUtils.display(holders.two_status_top_img,DemoApi.QING_NIU+img.get(1).src);
					
					holders.two_status_top_img.setVisibility(View.VISIBLE);
					holders.two_status_bottom_img.setVisibility(View.VISIBLE);
					bitmapUtils.display(holders.two_status_bottom_img,DemoApi.QING_NIU+img.get(2).src);
				} else {
					bitmapUtils.display(holders.two_status_middle_img,DemoApi.QING_NIU+img.get(1).src);
					holders.two_status_middle_img.setVisibility(View.VISIBLE);
				}
			}

			holders.two_status_img_li.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMess(n1, n2, 0);
				}
			});
		} else {
			// The delete button appears only for children without an image list, and only while
			// state is true.
			if (state == true) {
				holders.two_complete_del_img.setVisibility(View.VISIBLE);
			} else {
				holders.two_complete_del_img.setVisibility(View.GONE);
			}
			// 不是图片list
			if (!TextUtils.isEmpty(child.title)&&!child.title.contains("null")) {
				holders.childName.setText(child.title);
			} else {
				holders.childName.setText("暂无描述");
			}
			holders.two_status_img_li.setVisibility(View.GONE);
			holders.twoStatusTime.setText(child.time);
			holders.twoStatusTime.setVisibility(View.VISIBLE);
			// Type "text" shows no media icon, "video" shows the video icon, and any other value,
			// including null, shows the audio icon. Both icons send what 2, so the receiver must
			// tell them apart by the child's type.
			if (child.type != null && child.type.equals("text")) {
				holders.childName.setVisibility(View.VISIBLE);
				holders.two_status_video.setVisibility(View.GONE);
				holders.two_status_audio.setVisibility(View.GONE);
			} else {
				holders.two_status_video.setVisibility(View.VISIBLE);
				if (child.type != null && child.type.equals("video")) {
					holders.two_status_video.setImageResource(R.drawable.icon_video);
					holders.two_status_audio.setVisibility(View.GONE);
					holders.two_status_video.setVisibility(View.VISIBLE);
				} else {
					holders.two_status_audio.setVisibility(View.VISIBLE);
					holders.two_status_video.setVisibility(View.GONE);
					holders.two_status_audio.setImageResource(R.drawable.sui_audio_icon);
				}
				holders.two_status_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMess(n1, n2, 2);
					}
				});
				holders.two_status_audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMess(n1, n2, 2);
					}
				});
			}
		}
		// The listener is attached on every bind, but the button is hidden in image rows, so only
		// visible non-image rows can send what 1.
		holders.two_complete_del_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMess(n1, n2, 1);
			}
		});
		holders.tiao.setBackgroundColor(context.getResources().getColor(
				R.color.white));// 二级分割线
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable, so taps reach the app only through the view listeners
		// above.
		return false;
	}
}
