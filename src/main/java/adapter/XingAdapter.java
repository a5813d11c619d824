/*
 * Shows a list of SzInner items as cards with an avatar, a cover image, a name, a title, a count
 * and a heart icon. getView reuses rows through ViewHolder and loads images with the adapter's own
 * BitmapUtils. It then resizes the cover to the stored width, keeping the bitmap's aspect ratio.
 * Tapping the heart calls sendmess, which posts the row position and item id to the handler given
 * through sethandle. Both sethandle and setwidth must be called before the list shows or is
 * tapped.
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

import utils.DemoApi;

import view.CircleImageView;

public class XingAdapter extends BaseAdapter{
	private Context context;
	private List<SzInner> list;
	private BitmapUtils bitmapUtils;
	private Handler handler;
	private int width;
	/**
	 * The adapter uses its own BitmapUtils, with icon_fm_bg as both the loading and the failed
	 * placeholder for every image it loads.
	 */
	public XingAdapter(Context context,List<SzInner> list) {
		super();
		this.context=context;
		this.list=list;
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}
	/**
	 * This must be set before any heart is tapped, because sendmess posts straight to this
	 * handler.
	 */
	public void sethandle(Handler handler) {
		this.handler=handler;
	}
	/**
	 * Stores the cover width less 20, so 720 gives 700. Until this is called, width is 0, and the
	 * cover callback builds 0-wide layout params.
	 */
	public void setwidth(int width) {
		this.width=width-20;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position past the end of the list.
		return list.size()>position?list.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.sz_attention_viewpage2_item, null);
			holder=new ViewHolder();
			holder.userxin=(ImageView) convertView.findViewById(R.id.att_xin);
			holder.userfeng=(ImageView) convertView.findViewById(R.id.att_fengmian);
			holder.userimg=(CircleImageView) convertView.findViewById(R.id.att_user);
			holder.usertitle=(TextView) convertView.findViewById(R.id.att_usertitle);
			holder.att_xin_num_text=(TextView) convertView.findViewById(R.id.att_xin_num_text);
			holder.username=(TextView) convertView.findViewById(R.id.att_username);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		SzInner sza=list.get(position);
		// Clears the avatar first, so a recycled row does not keep the previous item's avatar
		// while loading or when this item has none.
		holder.userimg.setImageDrawable(null);
		// The length > 5 checks skip empty or very short paths. If both head and headimg pass,
		// headimg is displayed last and wins.
		if (sza.head!=null&&sza.head.length()>5) {
			bitmapUtils.display(holder.userimg, DemoApi.HTTP_TITLE+sza.head);
		}
		if (sza.headimg!=null&&sza.headimg.length()>5) {
			bitmapUtils.display(holder.userimg, DemoApi.HTTP_TITLE+sza.headimg);
		}
		String path="";
		// fm_img is preferred and gets the QING_NIU prefix. groupphoto is used only when fm_img
		// fails the check, and it gets HTTP_TITLE. If neither passes, path stays empty and no
		// cover load starts.
		if (sza.fm_img!=null&&sza.fm_img.length()>5) {
			path=DemoApi.QING_NIU+sza.fm_img;
		}else{
			if (sza.groupphoto!=null&&sza.groupphoto.length()>5) {
				path=DemoApi.HTTP_TITLE+sza.groupphoto;
			}
		}
		if (path!=null&&path.length()>5) {
			bitmapUtils.display(holder.userfeng, path, null,new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					int height=arg2.getHeight();
					int wid=arg2.getWidth();
					// Scales the height to the stored width, keeping the bitmap's ratio. With
					// width 700 and a 400x300 bitmap, h = 700*300/400 = 525.
					int h=width*height/wid;
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, h);
					params.leftMargin=20;
					params.rightMargin=20;
					params.topMargin=80;
					arg0.setLayoutParams(params);
					((ImageView)arg0).setImageBitmap(arg2);
				}
				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					arg0.setBackgroundResource(R.drawable.icon_fm_bg);
				}
			});
		}
		if (TextUtils.isEmpty(sza.username)) {
			holder.username.setText("暂无昵称");
		}else {
			holder.username.setText(sza.username);
		}
		if (TextUtils.isEmpty(sza.title)) {
			holder.usertitle.setText("暂无描述");
		}else{
			holder.usertitle.setText(sza.title);
		}
		holder.att_xin_num_text.setText(sza.col_count+"");
		// collect 0 shows the att_delete icon, and any other value shows icon_collected.
		if (sza.collect==0) {
			holder.userxin.setImageResource(R.drawable.att_delete);
		}else {
			holder.userxin.setImageResource(R.drawable.icon_collected);
		}
		// Final copies are needed for the listener. The listener is replaced on every bind, so a
		// recycled row reports its current item.
		final int imgid=sza.id;
		final int n=position;
		holder.userxin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendmess(n,imgid);
			}
		});
		return convertView;
	}
	/**
	 * The message carries the row position in arg1 and the item id in arg2, and leaves what at 0.
	 */
	public void sendmess(int posi,int imgid) {
		Message message=new Message();
		message.arg1=posi;
		message.arg2=imgid;
		handler.sendMessage(message);
	}
	class ViewHolder{
		ImageView userxin;
		ImageView userfeng;
		CircleImageView userimg;
		TextView att_xin_num_text;
		TextView usertitle;
		TextView username;
	}
}
