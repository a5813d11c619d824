/*
 * Binds a list of SzInner records to list rows, each showing an avatar, a cover image scaled to
 * the row width, a name, a title, a count and a toggle icon. All images load through the
 * BitmapUtils built in the constructor, which shows icon_fm_bg while loading and on failure.
 * sethandle must be called before any icon is tapped, because taps are forwarded as Messages to
 * that Handler. setwidth should be called before covers finish loading, because the load callback
 * sizes each cover from the stored width.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import entity.SzInner;

import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;

import view.CircleImageView;

//吸粉率模块的listview
public class AttenXingfuAdapter extends BaseAdapter {
    private Context mContext;
    private List<SzInner> list;
    private BitmapUtils bitmapUtils;
    /**
     * Receives the icon-tap messages built in sendmess; it stays null until sethandle is called.
     */
    private Handler handler;
    /**
     * Cover width in pixels, used by the load callback; it stays 0 until setwidth runs.
     */
    private int width;

    public AttenXingfuAdapter(Context context, List<SzInner> list) {
        this.mContext = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
    }

    public void sethandle(Handler handle) {
        this.handler = handle;
    }

    public void setwidth(int width) {
        // Stores 20 less than the value given, so setwidth(720) keeps 700.
        this.width = width - 20;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions still
        // reach list.get.
        if (list.size() <= position)
            return null;
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        // Views are inflated only when no recycled row is offered, and the holder travels in the
        // view's tag, so every field below must be set again for each position.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.sz_attention_viewpage2_item, null);
            holder = new ViewHolder();
            holder.userxin = (ImageView) convertView.findViewById(R.id.att_xin);
            holder.userfeng = (ImageView) convertView
                    .findViewById(R.id.att_fengmian);
            holder.userimg = (CircleImageView) convertView
                    .findViewById(R.id.att_user);
            holder.usertitle = (TextView) convertView
                    .findViewById(R.id.att_usertitle);
            holder.att_xin_num_text = (TextView) convertView
                    .findViewById(R.id.att_xin_num_text);
            holder.username = (TextView) convertView
                    .findViewById(R.id.att_username);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The animation restarts on every bind, including for recycled rows.
        convertView.startAnimation(CommonUtil.getAnimation(mContext));
        SzInner sza = list.get(position);
        // The avatar is cleared first so a recycled row does not keep the previous record's
        // picture while the new one loads, or when neither avatar field qualifies.
        holder.userimg.setImageDrawable(null);
        // Values of 5 characters or fewer count as absent. When both head and headimg qualify,
        // both requests target the same view and the headimg request is issued last.
        if (sza.head != null && sza.head.length() > 5)
            bitmapUtils.display(holder.userimg, DemoApi.HTTP_TITLE + sza.head);
        if (sza.headimg != null && sza.headimg.length() > 5)
            bitmapUtils.display(holder.userimg, DemoApi.HTTP_TITLE + sza.headimg);
        // fm_img is preferred and prefixed with DemoApi.QING_NIU; groupphoto is the fallback,
        // prefixed with DemoApi.HTTP_TITLE. If neither qualifies, path stays "" and the check
        // below skips loading.
        String path = "";
        if (sza.fm_img != null && sza.fm_img.length() > 5)//封面有两个字段
            path = DemoApi.QING_NIU + sza.fm_img;
        else if (sza.groupphoto != null && sza.groupphoto.length() > 5)
            path = DemoApi.HTTP_TITLE + sza.groupphoto;
        if (path != null && path.length() > 5) {
            bitmapUtils.display(holder.userfeng, path,
                    null, new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container,
                                                    String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig arg3,
                                                    BitmapLoadFrom arg4) {
                            // Height keeps the bitmap's aspect ratio at the stored width: a
                            // 400x300 bitmap with width 700 gets 700*300/400 = 525. Multiplying
                            // before dividing means integer truncation happens only once. Fresh
                            // RelativeLayout params replace the old ones, with margins of 20 left
                            // and right and 80 on top.
                            int height = bitmap.getHeight();
                            int wid = bitmap.getWidth();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                                    width * height / wid);
                            layoutParams.leftMargin = 20;
                            layoutParams.rightMargin = 20;
                            layoutParams.topMargin = 80;
                            container.setLayoutParams(layoutParams);
                            ImageView imageView = (ImageView) container;
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View arg0, String arg1,
                                                 Drawable arg2) {
                            // On failure only the background is set; the image content is left as
                            // the library leaves it.
                            arg0.setBackgroundResource(R.drawable.icon_fm_bg);
                        }
                    });
        }
        // TextUtils.isEmpty treats both null and "" as missing, and placeholder text is shown
        // instead.
        if (TextUtils.isEmpty(sza.name))
            holder.username.setText("暂无昵称");
        else
            holder.username.setText(sza.name);
        if (TextUtils.isEmpty(sza.title))
            holder.usertitle.setText("暂无描述");
        else
            holder.usertitle.setText(sza.title);
        // Appending "" turns the count into text, so a numeric value is not taken by the
        // setText(int) overload as a resource id.
        holder.att_xin_num_text.setText(sza.col_count + "");
        // The delete-style icon appears only when both collect and is_collect are 0; any nonzero
        // value shows the collected icon.
        if (sza.collect == 0 && sza.is_collect == 0)
            holder.userxin.setImageResource(R.drawable.att_delete);
        else
            holder.userxin.setImageResource(R.drawable.icon_collected);

        // The position and id are copied into finals for the listener. The listener is replaced on
        // every bind, so a recycled row reports its current item.
        final int n = position;
        final int imgid = sza.id;
        holder.userxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendmess(n, imgid);
            }
        });
        return convertView;
    }

    /**
     * Sends arg1 = list position and arg2 = the record id, leaving what at 0; handler must already
     * be set by sethandle.
     */
    public void sendmess(int posi, int imgid) {
        Message message = new Message();
        message.arg1 = posi;
        message.arg2 = imgid;
        handler.sendMessage(message);
    }

    /**
     * Caches each row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView userfeng;
        CircleImageView userimg;
        ImageView userxin;
        TextView usertitle;
        TextView username;
        TextView att_xin_num_text;

    }
}
