/*
 * Image pager for note pictures; each address is DemoApi.QING_NIU joined with the item's src
 * value.
 */
package adapter;

import android.content.Context;

import entity.SuijiHolder;

import java.util.List;

import utils.DemoApi;

/**
 * 随记图片大图页
 */
public class SuijiAdapter extends ImagePagerAdapter<SuijiHolder> {

	public SuijiAdapter(Context context, List<SuijiHolder> list) {
		super(context, list);
	}

	@Override
	protected String url(SuijiHolder item) {
		return DemoApi.QING_NIU + item.src;
	}
}
