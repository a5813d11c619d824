/*
 * Displays a grid or list of XiTie cards, each with one image, a translucent caption and three
 * action icons. The image size is fixed from half the width passed to the constructor. The shared
 * MyApplication.bitmapUtils loads the images. Each action icon posts a message whose what is 0, 1
 * or 2 and whose arg1 is the row position, to the handler supplied at construction.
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

import base.MyApplication;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.XiTieBean;

import java.util.List;

import utils.DemoApi;

/**
 * 喜贴管理
 *
 */
public class XitieAdapter extends BaseAdapter{
	private Context context;
	private List<XiTieBean.XiTie> list;
	private Handler handler;
	private BitmapUtils bitmapUtils;
	private int width;
	/**
	 * The width is halved here and used for every card image, with height at 1.5 times that.
	 */
	public XitieAdapter(Context context, List<XiTieBean.XiTie> list,Handler handler,int width) {
		super();
		this.context = context;
		this.list = list;
		this.handler=handler;
		bitmapUtils=MyApplication.bitmapUtils;
		this.width=width/2;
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
		if (conversion==null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			conversion=inflater.inflate(R.layout.ac_xitie_item, null);
			hold=new XiHold();
			hold.ac_xitie_item_img=(ImageView) conversion.findViewById(R.id.ac_xitie_item_img);
			hold.ac_xi_item_left_img=(ImageView) conversion.findViewById(R.id.ac_xi_item_left_img);
			hold.ac_xi_item_middle_img=(ImageView) conversion.findViewById(R.id.ac_xi_item_middle_img);
			hold.ac_xi_item_right_img=(ImageView) conversion.findViewById(R.id.ac_xi_item_right_img);
			hold.ac_xitie_item_desc_tex=(TextView) conversion.findViewById(R.id.ac_xitie_item_desc_tex);
			// Sets the caption background to alpha 30 out of 255, so the image behind shows
			// through.
			hold.ac_xitie_item_desc_tex.getBackground().setAlpha(30);
			// Runs only when a row is first inflated, because all rows share the same size. A
			// width of 720 becomes 360, giving a 360x540 image.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, width*3/2);
			hold.ac_xitie_item_img.setLayoutParams(params);
			conversion.setTag(hold);
		}else {
			hold=(XiHold) conversion.getTag();
		}
		XiTieBean.XiTie tie=list.get(position);
		int posi=position;
		// A null item skips the image and caption updates, so a recycled row keeps whatever it
		// showed last.
		if (tie!=null) {
			bitmapUtils.display(hold.ac_xitie_item_img,DemoApi.HTTP_TITLE+tie.Tag);
			hold.ac_xitie_item_desc_tex.setText(tie.title);
		}
		// The listeners are rebound on every bind, so they capture this call's position rather
		// than the one the row was inflated for.
		hold.ac_xi_item_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send(0,posi);
			}
		});
		hold.ac_xi_item_middle_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send(1,posi);
			}
		});
		hold.ac_xi_item_right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send(2,posi);
			}
		});
		return conversion;
	}
//发送消息
	public void send(int what,int posi) {
		Message message=new Message();
		message.what=what;
		message.arg1=posi;
		handler.sendMessage(message);
	}

	/**
	 * 
	 * 容器
	 *
	 */
	class XiHold{
		TextView ac_xitie_item_desc_tex;
		ImageView ac_xitie_item_img;
		ImageView  ac_xi_item_left_img,ac_xi_item_middle_img,ac_xi_item_right_img;
	}

}
