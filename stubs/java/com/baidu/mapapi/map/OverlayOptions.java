package com.baidu.mapapi.map;

/** Stands in for the Baidu map SDK's OverlayOptions: something added to the map. */
public abstract class OverlayOptions {
}
