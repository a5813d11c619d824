package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ximidemo.R;
import com.lidroid.xutils.BitmapUtils;

import entity.SZAttImgEntitiy;

import java.util.List;

import utils.DemoApi;

/**
 * 收藏图片大图页
 */
public class SZAttimgadapter extends PagerAdapter {
	private Context context;
	private List<SZAttImgEntitiy> list;
	private BitmapUtils bitmapUtils;

	public SZAttimgadapter(Context context, List<SZAttImgEntitiy> list) {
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
		ImageView img = (ImageView) LayoutInflater.from(context).inflate(R.layout.sz_att_imgviewpage, container, false);
		bitmapUtils.display(img, DemoApi.QING_NIU + list.get(position).img);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
