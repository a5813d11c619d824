package com.baidu.mapapi.search.core;

/** Stands in for the Baidu search SDK's SearchResult: the outcome of a search. */
public class SearchResult {

	/**
	 * Only two of the error codes Baidu's enum has.
	 */
	public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

	public ERRORNO error;
}
