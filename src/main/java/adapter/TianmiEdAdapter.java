/*
 * Lists editable picture entries, each showing an image and a description with a delete button.
 * The row count comes from the description list, and the image list is only read at positions it
 * actually holds, so the two lists may differ in length. Taps on the delete icon or the
 * description are sent to the supplied Handler, with the row position in what and the tap type in
 * arg1.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;

/**
 * 查看
 */
public class TianmiEdAdapter extends BaseAdapter {
    private Context context;
    /**
     * Image paths by row; may be shorter than descList, and an empty entry leaves the placeholder
     * showing.
     */
    private List<String> list;
    private Handler handler;
    private List<String> descList;
    private BitmapUtils bitmapUtils;

    public TianmiEdAdapter(Context context, List<String> list,
                           List<String> descList, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.descList = descList;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
    }

    @Override
    public int getCount() {
        // The row count follows descList, not the image list.
        return descList.size();
    }

    @Override
    public Object getItem(int position) {
        // Null is returned only when descList is empty; any other out-of-range position still goes
        // to List.get.
        return descList.size() == 0 ? null : descList.get(position);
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
                    R.layout.ac_edit_ada_lay, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) converview
                    .findViewById(R.id.ac_detail_ada_imag);
            holder.ac_ed_desc_text = (TextView) converview
                    .findViewById(R.id.ac_ed_desc_text);
            holder.ac_ed_del_img = (ImageView) converview
                    .findViewById(R.id.ac_ed_del_img);
            holder.ac_detail_ada_li_bg = (RelativeLayout) converview
                    .findViewById(R.id.ac_detail_ada_li_bg);
            converview.setTag(holder);
        } else {
            holder = (ViewHolder) converview.getTag();
        }
        // The animation restarts on every bind, recycled rows included.
        converview.startAnimation(CommonUtil.getAnimation(context));
        final int num = position;
        holder.ac_ed_del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what carries the row position and arg1 is 0, which marks a delete tap.
                Message message = new Message();
                message.what = num;
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        });
        holder.ac_ed_desc_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same layout as the delete message, but arg1 is 1 for a tap on the description.
                Message message = new Message();
                message.what = num;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        });
        if (descList.size() > position) {
            String descString = descList.get(position);
            holder.ac_ed_desc_text.setText(descString);
        }
        // Resetting to the placeholder first stops a recycled row from showing the previous row's
        // image while the new one loads, or when this row has no image.
        holder.imageView.setImageResource(R.drawable.icon_fm_bg);
        if (list.size() > position) {
            String path = list.get(position);
            if (path.length() > 0) {
                // Paths ending in "cc" get the QING_NIU prefix, while all other non-empty paths
                // are passed to the loader unchanged.
                if (path.endsWith("cc")) {
                    bitmapUtils.display(holder.imageView, DemoApi.QING_NIU
                            + path);
                } else {
                    bitmapUtils.display(holder.imageView, path);
                }

            }
        }
        return converview;
    }

    class ViewHolder {
        ImageView imageView;
        RelativeLayout ac_detail_ada_li_bg;
        // 编辑关于图片标题描述
        TextView ac_ed_desc_text;
        ImageView ac_ed_del_img;
    }
}
