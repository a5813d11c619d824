package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Stands in for xUtils 2's RequestCallBack: HttpUtils calls it on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total is always > 0 when called */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
