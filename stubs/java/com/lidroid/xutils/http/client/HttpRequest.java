package com.lidroid.xutils.http.client;

/** Stands in for xUtils 2's HttpRequest: only its HttpMethod enum is used. */
public class HttpRequest {

	/**
	 * Only two of the methods xUtils 2's enum has.
	 */
	public enum HttpMethod { GET, POST }
}
