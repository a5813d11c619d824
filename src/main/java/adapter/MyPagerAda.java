/*
 * Image pager for template previews; each page's address is DemoApi.HTTP_TITLE followed by the
 * item's files value.
 */
package adapter;

import android.content.Context;

import entity.StyleBean;

import java.util.List;

import utils.DemoApi;

/**
 * 喜帖模版预览页
 */
public class MyPagerAda extends ImagePagerAdapter<StyleBean.Style> {

	public MyPagerAda(Context context, List<StyleBean.Style> list) {
		super(context, list);
	}

	@Override
	protected String url(StyleBean.Style item) {
		return DemoApi.HTTP_TITLE + item.files;
	}
}
