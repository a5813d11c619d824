/*
 * Shows a list of UploadModel items for editing, where each row has a title and a type-dependent
 * preview. Taps on a row's delete icon or title are not handled here. Instead, they are posted to
 * the Handler given to the constructor as a Message whose what holds the row position and whose
 * arg1 is 0 for the delete icon or 1 for the title. Images load through BitmapUtils, using
 * icon_defalt while loading and on failure.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import entity.UploadModel;

import java.util.List;

import utils.CommonUtil;

public class EditAdapter extends BaseAdapter {
    private Context context;
    private List<UploadModel> list;
    private BitmapUtils bitmapUtils;
    /**
     * Must be non-null, because both tap listeners send to it without a check.
     */
    private Handler handler;

    public EditAdapter(Context context, List<UploadModel> list, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_defalt);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defalt);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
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
            converview = LayoutInflater.from(context).inflate(R.layout.ac_edit_ada_lay, null);
            holder = new ViewHolder();
            holder.ac_detail_ada_imag = (ImageView) converview
                    .findViewById(R.id.ac_detail_ada_imag);
            holder.ac_ed_desc_text = (TextView) converview
                    .findViewById(R.id.ac_ed_desc_text);
            holder.ac_ed_del_img = (ImageView) converview
                    .findViewById(R.id.ac_ed_del_img);
            holder.ac_detail_ada_review_img = (ImageView) converview.findViewById(R.id.ac_detail_ada_review_img);
            holder.ac_detail_ada_review_video_img = (ImageView) converview.findViewById(R.id.ac_detail_ada_review_video_img);
            holder.ac_detail_ada_li_bg = (RelativeLayout) converview.findViewById(R.id.ac_detail_ada_li_bg);
            converview.setTag(holder);
        } else {
            holder = (ViewHolder) converview.getTag();
        }
        // The position is copied into a final for the listeners, which are reattached on every
        // bind so a recycled row reports its current position.
        final int num = position;

        holder.ac_ed_del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what = row position, and arg1 = 0 marks the delete icon; the title listener
                // below sends arg1 = 1.
                Message message = new Message();
                message.what = num;
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        });
        holder.ac_ed_desc_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = num;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        });
        // Positions past the list end still get listeners but nothing else is bound.
        if (list.size() > position) {
            UploadModel model = list.get(position);
            String type = model.type;
            holder.ac_ed_desc_text.setText(model.title);
            // type must be non-null. "text" hides the whole preview area. Any other type shows the
            // area and first hides both overlays, so each branch below turns on only what it
            // needs.
            if (type.equals("text")) {
                holder.ac_detail_ada_li_bg.setVisibility(View.GONE);
            } else {
                holder.ac_detail_ada_li_bg.setVisibility(View.VISIBLE);
                holder.ac_detail_ada_review_video_img.setVisibility(View.GONE);
                holder.ac_detail_ada_review_img.setVisibility(View.GONE);
                if (type.equals("image")) {
                    holder.ac_detail_ada_imag.setVisibility(View.VISIBLE);
                    // Image items load model.src through BitmapUtils into the main image view.
                    bitmapUtils.display(holder.ac_detail_ada_imag, model.src);
                } else if (type.equals("audio")) {
                    // Audio items hide the main image and show a fixed audio icon in the overlay
                    // view.
                    holder.ac_detail_ada_review_img.setVisibility(View.VISIBLE);
                    holder.ac_detail_ada_imag.setVisibility(View.GONE);
                    holder.ac_detail_ada_review_img.setImageResource(R.drawable.sui_audio_icon);
                } else {
                    // Any type other than text, image or audio is handled as video. A thumbnail is
                    // taken from model.src by CommonUtil.getBitFromVideoFile, called directly
                    // during getView. When that returns null, the main image and the video overlay
                    // both stay hidden.
                    holder.ac_detail_ada_imag.setVisibility(View.GONE);
                    Bitmap bitmap = CommonUtil.getBitFromVideoFile(model.src);
                    if (bitmap != null) {
                        holder.ac_detail_ada_imag.setVisibility(View.VISIBLE);
                        holder.ac_detail_ada_imag.setImageBitmap(bitmap);
                        holder.ac_detail_ada_review_video_img.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        return converview;
    }

    /**
     * Caches each row's child views in the row's tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView ac_detail_ada_imag;
        TextView ac_ed_desc_text;
        ImageView ac_ed_del_img;
        ImageView ac_detail_ada_review_img;
        ImageView ac_detail_ada_review_video_img;
        RelativeLayout ac_detail_ada_li_bg;
    }
}
