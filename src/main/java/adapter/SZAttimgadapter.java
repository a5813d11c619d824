/*
 * Image pager for saved pictures; each address is DemoApi.QING_NIU joined with the item's img
 * path.
 */
package adapter;

import android.content.Context;

import entity.SZAttImgEntitiy;

import java.util.List;

import utils.DemoApi;

/**
 * 收藏图片大图页
 */
public class SZAttimgadapter extends ImagePagerAdapter<SZAttImgEntitiy> {

	public SZAttimgadapter(Context context, List<SZAttImgEntitiy> list) {
		super(context, list);
	}

	@Override
	protected String url(SZAttImgEntitiy item) {
		return DemoApi.QING_NIU + item.img;
	}
}
