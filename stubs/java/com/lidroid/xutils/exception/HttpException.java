package com.lidroid.xutils.exception;

/** Stands in for xUtils 2's HttpException: a failed request (connection error or non-2xx status). */
public class HttpException extends Exception {

	/**
	 * The only constructor and no exception code, unlike xUtils 2's class.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
