package com.syvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) ReactHost.idle();
        return view;
    }

    @Test
    public void showsThePhotosAndTheVideosThumbnail() {
        MediaStoreProvider.put("photo", 7, Color.RED);
        MediaStoreProvider.put("video", 7, Color.BLUE);
        assertEquals(Color.RED, ((BitmapDrawable) show("photo", 7).getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(Color.BLUE, ((BitmapDrawable) show("video", 7).getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void leavesTheViewUnchangedForAnotherType() {
        MediaStoreProvider.put("photo", 8, Color.RED);
        assertNull(show("audio", 8).getDrawable());
    }
}
