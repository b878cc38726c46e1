// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The SDK's older detail result; the stand-in answers details with PoiDetailSearchResult. */
public class PoiDetailResult extends SearchResult {
}
