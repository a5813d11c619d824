/*
 * Image pager for home-page template previews; each item's coverimg is used as the image address
 * with no prefix.
 */
package adapter;

import android.content.Context;

import entity.QieModel;

import java.util.List;

/**
 * 主页模版预览页(coverimg为完整地址)
 */
public class QieViewAdapter extends ImagePagerAdapter<QieModel.QieInner> {

	public QieViewAdapter(Context context, List<QieModel.QieInner> list) {
		super(context, list);
	}

	@Override
	protected String url(QieModel.QieInner item) {
		return item.coverimg;
	}
}
