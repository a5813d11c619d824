package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.QieModel;

import java.util.List;

/**
 * 主页模版预览页(coverimg为完整地址)
 */
public class QieViewAdapter extends PagerAdapter {
	private Context context;
	private List<QieModel.QieInner> list;
	private BitmapUtils bitmapUtils;

	public QieViewAdapter(Context context, List<QieModel.QieInner> list) {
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
		bitmapUtils.display(img, list.get(position).coverimg);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
