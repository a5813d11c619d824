/*
 * Feeds a list of picture posts, each with an image, caption, like count and comment count.
 * getView loads each image and resizes its view to keep the picture's proportions at the adapter's
 * fixed width. Taps on the like or comment counter are passed to the Handler set through sethandle
 * as a Message carrying the tap type, row position and post id. sethandle must be called before
 * any row is tapped.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import entity.TianMiInnerBean;

import java.util.List;

import utils.DemoApi;

/**
 * 填写页面的适配器
 */
public class TianmiAdapter extends BaseAdapter{
	
	private List<TianMiInnerBean> list;
	private int width;
	private Context context;
	private BitmapUtils bitmapUtils;
	private Handler handler;
	private Drawable collectDrawable;
	private Drawable discollectdraw;
	public TianmiAdapter(Context context,List<TianMiInnerBean> list,int width) {
		this.context = context;
		this.list = list;
		// Twenty pixels are taken off the width passed in; every loaded image is laid out at this
		// width.
		this.width = width-20;
		this.bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
		collectDrawable = context.getResources().getDrawable(R.drawable.icon_collected);
		discollectdraw = context.getResources().getDrawable(R.drawable.att_delete);
	}

	/**
	 * The handler set here receives every Message built by sendmess.
	 */
	public void sethandle(Handler handler){
		this.handler = handler;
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
	public View getView(int position, View conver, ViewGroup parent) {
		TianHold hold;
		if(conver == null){
			conver = LayoutInflater.from(context).inflate(R.layout.ac_tian_item, null);
			hold = new TianHold();
			hold.tian_item_img = (ImageView) conver.findViewById(R.id.tian_item_img);
			hold.tian_item_con_tex = (TextView) conver.findViewById(R.id.tian_item_con_tex);
			hold.tian_item_collect_tex = (TextView) conver.findViewById(R.id.tian_item_collect_tex);
			hold.tian_item_ping_tex = (TextView) conver.findViewById(R.id.tian_item_ping_tex);
			hold.tian_item_bo_bg = (LinearLayout) conver.findViewById(R.id.tian_item_bo_bg);
			// Alpha 10 out of 255 leaves the background nearly transparent; it is set only on
			// inflation, and a recycled row keeps it.
			hold.tian_item_bo_bg.getBackground().setAlpha(10);
			conver.setTag(hold);
		}else{
			hold = (TianHold) conver.getTag();
		}
		TianMiInnerBean bean = list.get(position);
		// Copied into finals so each click listener keeps the position and id of the row it was
		// bound to.
		final int n =  position;
		final int imgid = bean.id;
		String path = bean.img;
		// Paths containing "uploads" get the HTTP_TITLE prefix, and all others get the QING_NIU
		// prefix.
		if(path.contains("uploads")){
			path = DemoApi.HTTP_TITLE+path;
		}else{
			path = DemoApi.QING_NIU+path;
		}
		bitmapUtils.display(hold.tian_item_img,path,null,new BitmapLoadCallBack<View>() {
			public void onLoadCompleted(View container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				int height = bitmap.getHeight();
				int wid = bitmap.getWidth();
				// The height is scaled so the aspect ratio is kept at the fixed width, with
				// integer division; for example a width of 720 and a 1000x500 bitmap give
				// 720*500/1000 = 360.
				int h = width*height/wid;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,h);
				container.setLayoutParams(params);
				((ImageView) container).setImageBitmap(bitmap);
			}
			public void onLoadFailed(View container, String uri,Drawable drawable) {
				// On failure the placeholder is set as the background, not the image, so any
				// earlier bitmap on a recycled view is not cleared here.
				container.setBackgroundResource(R.drawable.icon_fm_bg);
			}
		});
		hold.tian_item_con_tex.setText(bean.info);
		hold.tian_item_collect_tex.setText("  "+bean.col_count);
		hold.tian_item_ping_tex.setText("  "+bean.com_count);
		// Both branches set the icon because a recycled row would otherwise keep the previous
		// post's icon.
		if(bean.is_collect==1){
			//已点赞
			hold.tian_item_collect_tex.setCompoundDrawablesWithIntrinsicBounds(collectDrawable, null, null, null);
		}else{
			//未点赞
			hold.tian_item_collect_tex.setCompoundDrawablesWithIntrinsicBounds(discollectdraw, null, null, null);
		}
		// Listeners are replaced on every bind, so a recycled row reports its current position and
		// id.
		hold.tian_item_collect_tex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmess(0,n,imgid);
			}
		});
		hold.tian_item_ping_tex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmess(1,n,imgid);
			}
		});
		return conver;
	}
	
	/**
	 * what is 0 for a like tap and 1 for a comment tap; arg1 is the row position and arg2 the post
	 * id.
	 */
	public void sendmess(int state,int Posi,int ImgID){
		Message message = new Message();
		message.what = state;
		message.arg1 = Posi;
		message.arg2= ImgID;
		handler.sendMessage(message);
	}
	
	class TianHold{
		ImageView tian_item_img;
		TextView tian_item_con_tex;
		TextView tian_item_collect_tex;
		TextView tian_item_ping_tex;
		LinearLayout tian_item_bo_bg;
	}
}
