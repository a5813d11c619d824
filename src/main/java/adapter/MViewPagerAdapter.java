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
 * 喜帖相册的图片页,list为完整的图片地址
 */
public class MViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> list;
	private BitmapUtils bitmapUtils;

	public MViewPagerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_fm_bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_fm_bg);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bitmapUtils.display(img, list.get(position));
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
