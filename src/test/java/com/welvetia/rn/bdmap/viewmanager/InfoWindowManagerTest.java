/*
 * Checks, through a ReactHost, that the InfoWindow view manager puts each prop on the view it
 * creates, and that the view can show itself on a BaiduMap as an info window and take itself off
 * again. Each test builds its own host, manager and view, sets props with updateProperties and
 * reads them back from the view.
 */
package com.welvetia.rn.bdmap.viewmanager;

import static cn.bellevel.ReactHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;

import cn.bellevel.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InfoWindowManagerTest {
    @Test
    public void propsReachTheViewAndAppendShowsItOnTheMap() {
        ReactHost host = new ReactHost();
        InfoWindowManager manager = host.viewManager("InfoWindow");
        InfoWindowMarker view = manager.createView(host.themedContext());
        // The right padding of 4.9 is expected back as 4, so a fraction is cut off, not rounded.
        // The yOffset is checked on the InfoWindow after append, not on the view.
        manager.updateProperties(view, map("latlng", map("latitude", 39.9, "longitude", 116.4), "yOffset", -40,
                "text", "天安门", "color", "#FF0000", "fontSize", 14, "maxWidth", 200,
                "viewPadding", map("top", 1, "bottom", 2, "left", 3, "right", 4.9)));
        assertEquals("天安门", view.getText().toString());
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals(14, view.getTextSize(), 0.01);
        assertEquals(200, view.getMaxWidth());
        assertEquals(Arrays.asList(3, 1, 4, 2),
                Arrays.asList(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));

        BaiduMap map = new BaiduMap();
        view.append(map);
        // Taking get(0) relies on append showing exactly one window. The stub map clears any
        // window shown before, so only this one is there.
        InfoWindow window = map.getAllInfoWindows().get(0);
        assertSame(view, window.getView());
        assertEquals(116.4, window.getPosition().longitude, 0);
        assertEquals(-40, window.getYOffset());
        // Once removed, the map must hold no window at all, so remove has to hide the same
        // InfoWindow that append showed.
        view.remove(map);
        assertTrue(map.getAllInfoWindows().isEmpty());
    }

    @Test
    public void aClearedOrUnreadableColorFallsBackToBlack() {
        ReactHost host = new ReactHost();
        InfoWindowManager manager = host.viewManager("InfoWindow");
        InfoWindowMarker view = manager.createView(host.themedContext());
        manager.updateProperties(view, map("color", "#FF0000"));
        // A null color must give black, not keep the red set just before. Red is set again before
        // the unreadable string, so that second check can't pass on the first reset.
        manager.updateProperties(view, map("color", null));
        assertEquals(Color.BLACK, view.getCurrentTextColor());
        manager.updateProperties(view, map("color", "#FF0000"));
        manager.updateProperties(view, map("color", "reddish"));
        assertEquals(Color.BLACK, view.getCurrentTextColor());
    }
}
