// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.core;

/** A place's detail: the places file holds no more than its PoiInfo. */
public class PoiDetailInfo extends PoiInfo {
}
