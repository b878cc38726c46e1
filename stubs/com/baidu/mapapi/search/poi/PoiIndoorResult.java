// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Indoor search's result; the stand-in has no indoor search. */
public class PoiIndoorResult extends SearchResult {
}
