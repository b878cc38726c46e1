/*
 * Supplies a React Native view that shows a media-store thumbnail in an ImageView. Each time the
 * asset prop is set, a background thread looks up a photo or video thumbnail by the asset's
 * identifier and type, then posts the result back to the view's own thread. A per-view map of the
 * latest asset decides whether a finished lookup may still be applied.
 */
package com.syvera;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

public class ReactImageManager extends SimpleViewManager<ImageView> {
    private static final String REACT_CLASS = "RNAssetImage";
    private ReactApplicationContext mCallerContext;
    private ThemedReactContext mContext;
    /**
     * Weak keys let a dropped view and its asset be collected without explicit cleanup.
     */
    private final Map<ImageView, ReadableMap> mAssets = new WeakHashMap<>();

    ReactImageManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        // Kept for its content resolver; every later lookup uses the context of the most recently
        // created view.
        mContext = reactContext;
        return new ImageView(reactContext);
    }

    @Override
    protected void onAfterUpdateTransaction(ImageView view) {
        super.onAfterUpdateTransaction(view);
    }

    @ReactProp(name = "asset")
    public void setAsset(final ImageView view, final ReadableMap asset) {

        if (asset == null) {
            return;
        }

        // The latest asset of each view; a lookup for an earlier one does not touch the view.
        mAssets.put(view, asset);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                Bitmap thumbnailImage = null;

                try {
                    // The identifier is read as a double and cast to long, so 1234.0 becomes 1234.
                    long identifier = (long) asset.getDouble("identifier");
                    // Any type other than "photo" or "video" leaves the bitmap null, so nothing is
                    // drawn.
                    if ("photo".equals(asset.getString("type"))) {
                        thumbnailImage = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), identifier,
                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                    } else if ("video".equals(asset.getString("type"))) {
                        thumbnailImage = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), identifier,
                                MediaStore.Video.Thumbnails.MINI_KIND, null);
                    }
                } catch (Exception e) {
                    // No thumbnail available; the view is left unchanged.
                }

                final Bitmap finalBitmap = thumbnailImage;

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is by identity, so even an equal map passed again later counts
                        // as a newer asset.
                        if (finalBitmap != null && mAssets.get(view) == asset) {
                            view.setCropToPadding(true);
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setImageBitmap(finalBitmap);
                        }
                    }
                });
            }
        });

        thread.start();
    }

    @Override
    @Nonnull
    public String getName() {
        // Name under which JavaScript refers to this view.
        return REACT_CLASS;
    }

}
