/*
 * Passes asset props to the RNAssetImage manager and checks that the ImageView gets the thumbnail
 * MediaStoreProvider serves. The check samples one pixel of the thumbnail's solid colour. Native
 * graphics mode makes PNG decoding and getPixel return real colours. The tests cover a photo and a
 * video lookup, an earlier request that finishes after a later one, and an asset type the manager
 * does not handle.
 */
package com.syvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.widget.ImageView;

import cn.bellevel.MediaStoreProvider;
import cn.bellevel.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReactImageManagerTest {
    private final ReactHost host = new ReactHost();
    private final ReactImageManager manager = host.viewManager("RNAssetImage");

    private ImageView show(String type, long id) {
        ImageView view = manager.createView(host.themedContext());
        host.activity.setContentView(view);
        manager.updateProperties(view, ReactHost.map("asset", ReactHost.map("type", type, "identifier", id)));
        // The drawable arrives off the test thread's direct call, so this polls up to 50 idle
        // rounds, each about 10 ms, until one appears.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) ReactHost.idle();
        return view;
    }

    private static int color(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void showsThePhotosAndTheVideosThumbnail() {
        MediaStoreProvider.put("photo", 7, Color.RED);
        MediaStoreProvider.put("video", 7, Color.BLUE);
        assertEquals(Color.RED, color(show("photo", 7)));
        assertEquals(Color.BLUE, color(show("video", 7)));
        // only the lookup thread runs at background priority
        assertEquals(0, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void aSlowerEarlierLookupLeavesTheLatestThumbnail() {
        MediaStoreProvider.put("photo", 9, Color.RED);
        MediaStoreProvider.put("photo", 10, Color.BLUE);
        // Id 9's thumbnail takes 300 ms, so its answer comes after id 10's. The view must still
        // end up with id 10's colour, blue.
        MediaStoreProvider.slowId = 9;
        ImageView view = manager.createView(host.themedContext());
        host.activity.setContentView(view);
        manager.updateProperties(view, ReactHost.map("asset", ReactHost.map("type", "photo", "identifier", 9)));
        manager.updateProperties(view, ReactHost.map("asset", ReactHost.map("type", "photo", "identifier", 10)));
        // Sixty rounds of at least 10 ms each outlast the 300 ms delay, so the late answer for id
        // 9 has arrived before the check.
        for (int i = 0; i < 60; i++) ReactHost.idle();
        assertEquals(Color.BLUE, color(view));
    }

    @Test
    public void leavesTheViewUnchangedForAnotherType() {
        MediaStoreProvider.put("photo", 8, Color.RED);
        // No drawable is set for this type. show() gives up after its 50 rounds and returns the
        // empty view.
        assertNull(show("audio", 8).getDrawable());
    }
}
