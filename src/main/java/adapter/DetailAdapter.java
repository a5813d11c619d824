/*
 * Renders a LinkedList of strings as the rows of a detail page, where each entry's extension
 * decides whether the row shows an image, a video or text. The last position always shows only the
 * bottom section, and its string is never displayed. Images load through BitmapUtils, using
 * icon_defalt while loading and on failure. Once loaded, they are stretched to the width passed to
 * the constructor, keeping their aspect ratio.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.LinkedList;

//内容详情页的listview适配器
public class DetailAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<String> list;
    private BitmapUtils bitmapUtils;
    private int width;

    public DetailAdapter(Context context, LinkedList<String> list, int width) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defalt);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defalt);
        // Stores 20 less than the width given, so 720 becomes 700 pixels for images.
        this.width = width - 20;//定义屏幕宽度
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Null is returned only for an empty list; a position past the end of a non-empty list
        // still throws from list.get.
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converview, ViewGroup parent) {
        ViewHolder holder;
        if (converview == null) {
            converview = LayoutInflater.from(context).inflate(
                    R.layout.ac_detail_ada_lay, null);
            holder = new ViewHolder();
            holder.videoView = (VideoView) converview
                    .findViewById(R.id.ac_detail_ada_video);
            holder.textView = (TextView) converview
                    .findViewById(R.id.ac_detail_ada_text);
            holder.imageView = (ImageView) converview
                    .findViewById(R.id.ac_detail_ada_imag);
            holder.ac_detail_ada_bottom = (LinearLayout) converview.findViewById(R.id.ac_detail_ada_bottom);
            converview.setTag(holder);
        } else {
            holder = (ViewHolder) converview.getTag();
        }
        // A null entry skips all binding for that row.
        if (list.get(position) != null) {
            String path = list.get(position);
            // The final position is reserved for the bottom section: every content view is hidden,
            // whatever string sits there. All other rows hide the bottom section.
            if (position == (list.size() - 1)) {
                holder.ac_detail_ada_bottom.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);

            } else {
                holder.ac_detail_ada_bottom.setVisibility(View.GONE);//最后一个箭头
                // Extensions are compared in lowercase, so ".JPG" and ".jpg" both count as images.
                // Only .jpg, .png and .jpeg are treated as images here.
                if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpeg")) {
                    holder.videoView.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.imageView, path,
                            new BitmapLoadCallBack<View>() {
                                @Override
                                public void onLoadCompleted(View container,
                                                            String uri, Bitmap bitmap,
                                                            BitmapDisplayConfig arg3,
                                                            BitmapLoadFrom arg4) {
                                    // The container's existing params are resized in place, so its
                                    // parent must use LinearLayout.LayoutParams or the cast fails.
                                    // For example, an 800x600 bitmap with width 700 gets height
                                    // 700*600/800 = 525.
                                    int height = bitmap.getHeight();
                                    int wid = bitmap.getWidth();
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
                                            .getLayoutParams();
                                    layoutParams.width = width;
                                    layoutParams.height = width * height / wid;
                                    ImageView imageView = (ImageView) container;
                                    imageView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadFailed(View arg0, String arg1,
                                                         Drawable arg2) {
                                    // Failure sets only the background; the image content is left
                                    // as the library leaves it.
                                    arg0.setBackgroundResource(R.drawable.icon_fm_bg);
                                }
                            });
                } else if (path.toLowerCase().endsWith(".mp4") || path.toLowerCase().endsWith(".3gp")) {
                    holder.textView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.VISIBLE);

                    // A new MediaController is attached on every bind. setVideoURI only sets the
                    // source and does not start playback.
                    Uri uri = Uri.parse(path);
                    holder.videoView.setMediaController(new MediaController(
                            context));
                    holder.videoView.setVideoURI(uri);
                } else {
                    holder.videoView.setVisibility(View.GONE);
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    // Text entries are shown with two leading spaces.
                    holder.textView.setText("  " + path);
                }
            }
        }
        return converview;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
        VideoView videoView;
        LinearLayout ac_detail_ada_bottom;
    }

}
