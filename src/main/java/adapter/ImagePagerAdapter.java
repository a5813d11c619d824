/*
 * Pages through a list with one image per page: each page is a new ImageView that BitmapUtils
 * fills from the address the subclass's url returns for that item. The list is held by reference,
 * so a caller that changes it must call notifyDataSetChanged, and the same placeholder shows while
 * loading and on failure.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 图片翻页:每页一张图片,图片地址由子类从每一项取出
 */
public abstract class ImagePagerAdapter<T> extends PagerAdapter {
	private Context context;
	private List<T> list;
	private BitmapUtils bitmapUtils;

	public ImagePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}

	/** 该项图片的完整地址 */
	protected abstract String url(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem, so an identity comparison
		// is enough.
		return view == object;
	}

	/** 列表变化后(增删)各页重新生成 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bitmapUtils.display(img, url(list.get(position)));
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
