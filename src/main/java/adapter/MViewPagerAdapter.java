/*
 * Image pager whose items are already full addresses or local paths, passed to the loader
 * unchanged.
 */
package adapter;

import android.content.Context;

import java.util.List;

/**
 * 喜帖相册的图片页,list为完整的图片地址(或本地路径)
 */
public class MViewPagerAdapter extends ImagePagerAdapter<String> {

	public MViewPagerAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected String url(String item) {
		return item;
	}
}
