/*
 * Shows the guests of a table, one row per SeatGuestEntity, with a button that either seats or
 * removes the guest. The state string picks the mode: "my" shows the remove icon and sends arg1 1,
 * and any other value shows the add icon and sends arg1 2. A tap sends a Message to the supplied
 * Handler whose Bundle holds the guest's id, name, mobile, whose, dinner_number and remark; phone
 * and t_id are shown but not sent.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.SeatGuestEntity;

import java.util.List;

/**
 * 桌子上的客人列表
 *
 */
public class XMGuestAdapter extends BaseAdapter {
    private Context context;
    private List<SeatGuestEntity> list;
    /**
     * Holds the entity of the most recently bound row; it is overwritten on each getView, so click
     * handlers do not read it.
     */
    private SeatGuestEntity sges;
    /**
     * Compared with "my" to choose between seating and removal.
     */
    private String state;
    private Handler handler;
    public XMGuestAdapter(Context context, List<SeatGuestEntity> seatList,
                          String state, Handler handler) {
        super();
        this.context = context;
        this.state = state;
        this.list = seatList;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.xm_seat_guestitem, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView
                    .findViewById(R.id.xm_guest_reduce);
            holder.id = (TextView) convertView.findViewById(R.id.xm_guest_id);
            holder.phone = (TextView) convertView
                    .findViewById(R.id.xm_guest_phone);
            holder.name = (TextView) convertView
                    .findViewById(R.id.xm_guest_name);
            holder.mobile = (TextView) convertView
                    .findViewById(R.id.xm_guest_mobile);
            holder.whose = (TextView) convertView
                    .findViewById(R.id.xm_guest_whose);
            holder.dinner_number = (TextView) convertView
                    .findViewById(R.id.xm_guest_dinner);
            holder.remark = (TextView) convertView
                    .findViewById(R.id.xm_guest_remark);
            holder.t_id = (TextView) convertView.findViewById(R.id.xm_guest_tid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        sges = list.get(position);
        holder.id.setText(sges.id);
        holder.phone.setText(sges.phone);
        holder.name.setText(sges.name);
        holder.mobile.setText(sges.mobile);
        holder.whose.setText(sges.whose);
        holder.dinner_number.setText(sges.dinner_number);
        holder.remark.setText(sges.remark);
        // Icon and content description are set in both branches because recycled rows keep earlier
        // values.
        if (!state.equals("my")) {
            holder.img.setImageResource(R.drawable.guestadd);
            holder.img.setContentDescription("入座");
        } else {
            holder.img.setImageResource(R.drawable.guestreduce);
            holder.img.setContentDescription("移出");
        }
        holder.t_id.setText(sges.t_id);
        // Only the position is captured, so the click reads list.get(n) when it happens and sees
        // whatever the list holds at that index then.
        final int n = position;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                if (state.equals("my")) {
                    // arg1 1 means remove from this table and 2 means seat the guest, matching the
                    // icon chosen in getView.
                    msg.arg1 = 1;

                } else {
                    msg.arg1 = 2;
                }
                SeatGuestEntity entity = list.get(n);
                Bundle bundle = new Bundle();
                bundle.putString("id", entity.id);
                bundle.putString("name", entity.name);
                bundle.putString("mobile", entity.mobile);
                bundle.putString("whose", entity.whose);
                bundle.putString("dinner_number", entity.dinner_number);
                bundle.putString("remark", entity.remark);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Both branches give the same element, so this returns the stored entry, null included; an
        // out-of-range position still goes to List.get.
        return list.get(position) != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder {
        ImageView img;
        TextView id;
        TextView phone;
        TextView name;
        TextView mobile;
        TextView whose;
        TextView dinner_number;
        TextView remark;
        TextView t_id;
    }
}
