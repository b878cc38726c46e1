package com.welvetia.rn.bdmap.viewmanager;

import com.baidu.mapapi.map.BaiduMap;

/**
 * A view that puts itself on a map and takes itself off.
 */
public interface IOverlayView {

    void append(BaiduMap map);

    void remove(BaiduMap map);
}
