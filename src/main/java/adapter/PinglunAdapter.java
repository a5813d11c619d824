/*
 * Binds comment records to list rows showing a poster name, content, formatted time and avatar.
 * getView reuses rows through a PingHolder kept in the view tag, then starts an asynchronous
 * avatar load; when the bitmap arrives, the callback scales it, rounds its corners and sizes the
 * image by the record's isComment value.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import entity.PinglunBean;

import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;

public class PinglunAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private Context context;
	public List<PinglunBean.PingInner> fruit;

	public PinglunAdapter(Context context, List<PinglunBean.PingInner> fruit) {
		this.context = context;
		this.fruit = fruit;
		// Loading and failure both show the same placeholder drawable.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}

	@Override
	public int getCount() {
		return fruit.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a position past the end of the list.
		return fruit.size() > position ? fruit.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int num, View conversiew, ViewGroup parent) {
		PingHolder holder = null;
		if (conversiew == null) {
			conversiew = LayoutInflater.from(context).inflate(
					R.layout.item_ping_lay, null);
			holder = new PingHolder();
			holder.item_ping_name_text = (TextView) conversiew
					.findViewById(R.id.item_ping_name_text);
			holder.item_ping_content_text = (TextView) conversiew
					.findViewById(R.id.item_ping_content_text);
			holder.item_ping_time_text = (TextView) conversiew
					.findViewById(R.id.item_ping_time_text);
			holder.item_ping_img = (ImageView) conversiew
					.findViewById(R.id.item_ping_img);
			conversiew.setTag(holder);
		} else {
			holder = (PingHolder) conversiew.getTag();
		}
		// When the position is beyond the current list, nothing is bound and the recycled row
		// keeps what it last showed.
		if (fruit.size() > num) {
			PinglunBean.PingInner fr = fruit.get(num);
			String path = fr.usericon;
			// A null usericon or one shorter than five characters is replaced by a fixed fallback
			// image address; otherwise it is prefixed with DemoApi.HTTP_TITLE.
			if (path != null && path.length() >= 5) {
				path = DemoApi.HTTP_TITLE + fr.usericon;
			} else {
				path = "http://www.baidu.com/img/bdlogo.png";
			}
			Log.i("tag", "----path------>>" + fr.isComment);
			if (path != null) {
				bitmapUtils.display(holder.item_ping_img, path, null,new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View arg0, String arg1,
							Bitmap arg2, BitmapDisplayConfig arg3,
							BitmapLoadFrom arg4) {
						// Scaling to 100 by 100 with filtering means getRoundedCornerBitmap always
						// receives one size.
						Bitmap result = Bitmap.createScaledBitmap(arg2, 100,
								100, true);
						Bitmap bt = CommonUtil.getRoundedCornerBitmap(result);
						((ImageView) arg0).setImageBitmap(bt);
						
						// The record is read again by the captured position when loading finishes:
						// isComment 2 gets a 100-pixel image indented 50, any other value gets 130
						// pixels indented 10. The cast needs the image's parent to be a
						// LinearLayout.
						if (fruit.get(num).isComment == 2) {
							LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) arg0.getLayoutParams();
							linearParams.width=100;
							linearParams.height = 100;
							linearParams.leftMargin = 50;
							arg0.setLayoutParams(linearParams);
						}else {
							LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) arg0.getLayoutParams();
							linearParams.width=130;
							linearParams.height = 130;
							linearParams.leftMargin = 10;
							arg0.setLayoutParams(linearParams);
						}
						// createScaledBitmap can return the source itself, so the scaled copy is
						// recycled only when it is a separate bitmap.
						if (result != arg2) result.recycle();
					}

					@Override
					public void onLoadFailed(View arg0, String arg1,
							Drawable arg2) {
						
					}
				});
			}
			
			holder.item_ping_name_text.setText(fr.username);
			holder.item_ping_content_text.setText(fr.content);
			holder.item_ping_time_text
					.setText(CommonUtil.formatDate(fr.time));
		}
		return conversiew;
	}
	
	/**
	 * Caches the four child views so findViewById runs only when a row is first inflated.
	 */
	class PingHolder {
		ImageView item_ping_img;
		TextView item_ping_name_text, item_ping_content_text,
				item_ping_time_text;
	}
}
