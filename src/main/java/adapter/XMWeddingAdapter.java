/*
 * Lists locations with province, address, phone and working hours, plus phone and map icons. A tap
 * on either icon calls send, which builds a Message with the tap type in what and the tapped
 * WeddingEntity in obj. The Message is passed straight to handleMessage on the supplied Handler.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.example.ximidemo.R;

import entity.WeddingEntity;

import java.util.List;

/**
 * 电话 -地理位置
 */
public class XMWeddingAdapter extends MyBaseAdapter {
    private ViewHolder holder;
    private Handler handler;
    /**
     * Kept alongside the data given to the superclass so getView and send can read entities by
     * position.
     */
    private List<WeddingEntity> list;

    public XMWeddingAdapter(Context context, List<WeddingEntity> datas,
                            Handler handler) {
        super(context, datas);
        this.list = datas;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read before inflation; an out-of-range position fails here before any view
        // is touched.
        WeddingEntity we = list.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xms_login_registeritem,
                    null);
            holder = new ViewHolder();
            holder.province = (TextView) convertView
                    .findViewById(R.id.province);
            holder.ac_go_regist_work_tex = (TextView) convertView
                    .findViewById(R.id.ac_go_regist_work_tex);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.phone = (TextView) convertView
                    .findViewById(R.id.xm_login_phone);
            holder.ac_go_regist_map_img = (ImageView) convertView
                    .findViewById(R.id.ac_go_regist_map_img);
            holder.ac_go_regist_phone_img = (ImageView) convertView
                    .findViewById(R.id.ac_go_regist_phone_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.province.setText(we.Province);
        holder.address.setText(we.address);
        holder.phone.setText(we.phone);
        // Null or empty content shows the fixed "no working hours" text, and it is set in both
        // branches so recycled rows never keep old hours.
        if (TextUtils.isEmpty(we.cotent)) {
            holder.ac_go_regist_work_tex.setText("工作时间暂无信息");
        } else {
            holder.ac_go_regist_work_tex.setText(we.cotent);
        }
        // The position is captured so each listener reports the row it was bound to.
        final int p = position;
        holder.ac_go_regist_phone_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send(p, 0);
            }
        });

        holder.ac_go_regist_map_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(p, 1);
            }
        });
        return convertView;
    }

    /**
     * type 0 means the phone icon was tapped and 1 the map icon; obj holds the entity read from
     * the list at tap time.
     */
    public void send(int n, int type) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = list.get(n);
        // Calling handleMessage directly runs the handler's code synchronously on the clicking
        // thread instead of queuing the Message.
        handler.handleMessage(msg);
    }

    class ViewHolder {
        TextView province;
        // 电话图片
        ImageView ac_go_regist_phone_img;
        // 工作时间
        TextView ac_go_regist_work_tex;
        // 手机号
        TextView phone;
        // 地图
        ImageView ac_go_regist_map_img;
        // 地址
        TextView address;
    }

}
