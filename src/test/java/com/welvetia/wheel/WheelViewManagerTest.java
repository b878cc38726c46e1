/*
 * Drives the RCTWheelView manager's LoopView with real touch events, then checks both the index in
 * the last topChange event and the item drawn in the centre colour. view() creates the view, sets
 * its props and lays it out at 300 by 300 px. swipe() sends a down, two moves and an up, then
 * returns the reported index. centre() records only red text, so each view needs centerTextColor
 * set to red.
 */
package com.welvetia.wheel;

import static cn.bellevel.ReactHost.array;
import static cn.bellevel.ReactHost.map;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.bellevel.ReactHost;

import com.facebook.react.bridge.ReadableMap;
import com.welvetia.wheel.wheel.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewManagerTest {
    private final ReactHost host = new ReactHost();
    private final WheelViewManager manager = host.viewManager("RCTWheelView");

    private LoopView view(Object... props) {
        LoopView view = manager.createView(host.themedContext());
        manager.updateProperties(view, map(props));
        // Measuring and laying out at 300 px gives the view its height, which the row sizes in the
        // tests are worked from.
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 300, 300);
        return view;
    }

    /** Drags by dy, holding still (fling 0) unless flick; returns the index reported. */
    private int swipe(LoopView view, int dy, boolean flick) {
        // Clearing the events first means the index read back comes from this swipe.
        host.events.clear();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 150 + dy, 0));
        // The second move is at the same time and place as the up. A slow swipe therefore rests
        // 290 ms before release, while a flick lets go 10 ms after the down.
        long up = flick ? 10 : 300;
        view.dispatchTouchEvent(MotionEvent.obtain(0, up, MotionEvent.ACTION_MOVE, 150, 150 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, up, MotionEvent.ACTION_UP, 150, 150 + dy, 0));
        return ((ReadableMap) host.lastEvent("topChange")).getInt("index");
    }

    /** The text drawn in the centre colour (red). */
    private static String centre(LoopView view) {
        String[] drawn = new String[1];
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only red paint is recorded, and a later red draw overwrites an earlier one.
                if (paint.getColor() == Color.RED) drawn[0] = text;
            }
        });
        return drawn[0];
    }

    @Test
    public void swipeReportsTheItemSnappedToTheCentre() {
        // 3 rows of 100 px
        LoopView view = view("values", array("a", "b", "c", "d", "e"), "selectedIndex", 1, "centerTextColor", "#FF0000");
        assertEquals("b", centre(view));
        // -130 px is 1.3 rows of 100 px upward, so from index 1 it snaps one row on, to index 2.
        assertEquals(2, swipe(view, -130, false));
        assertEquals("c", centre(view));
        // stops at the first item
        assertEquals(0, swipe(view, 260, false));
        assertEquals("a", centre(view));
        // a flick runs on to the last item
        assertEquals(4, swipe(view, -40, true));
        assertEquals("e", centre(view));

        LoopView loop = view("values", array("a", "b", "c", "d", "e"), "selectedIndex", 1, "isLoop", true,
                "centerTextColor", "#FF0000");
        // With looping, +260 px is 2.6 rows down and snaps 3 back from index 1: -2 wraps in 5
        // items to index 3, "d".
        assertEquals(3, swipe(loop, 260, false));
        assertEquals("d", centre(loop));
    }

    @Test
    public void valuesAreShownByTypeAndItemsVisibleOfZeroIsIgnored() {
        // 5 rows of 60 px stay: -130 px moves 2 items
        LoopView view = view("values", array(1, null, "a", true), "itemsVisible", 5, "centerTextColor", "#FF0000");
        manager.updateProperties(view, map("itemsVisible", 0));
        assertEquals(2, swipe(view, -130, false));
        // Index 2 holds the boolean true, and it is drawn as the text "true".
        assertEquals("true", centre(view));
        // a fraction keeps its digits, a whole number shows none
        assertEquals("2.5", centre(view("values", array(2.5, 3), "centerTextColor", "#FF0000")));
        assertEquals("3", centre(view("values", array(2.5, 3), "selectedIndex", 1, "centerTextColor", "#FF0000")));
    }
}
