package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stands in for the Baidu search SDK's ReverseGeoCodeResult (never produced here). */
public class ReverseGeoCodeResult extends SearchResult {
}
