package cn.bellevel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The device's part for tests and the example: a media store whose pictures and videos have one colour each. */
public class MediaStoreProvider extends ContentProvider {
    private static final Map<String, Integer> colors = new HashMap<>();
    /** The id whose thumbnail takes 300 ms to serve, as a slow lookup does. */
    public static volatile long slowId = -1;

    /** Puts a photo or video with that id into the media store; its thumbnail is a solid colour. */
    public static void put(String type, long id, int color) {
        colors.put((type.equals("photo") ? "images" : "video") + "/" + id, color);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Serves a thumbnail as PNG, as the device does for content://media/external/{images,video}/media/id. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws java.io.FileNotFoundException {
        Integer color = colors.get(uri.getPathSegments().get(1) + "/" + uri.getLastPathSegment());
        if (color == null) throw new java.io.FileNotFoundException(uri.toString());
        try {
            if (uri.getLastPathSegment().equals(String.valueOf(slowId))) Thread.sleep(300);
            File png = File.createTempFile("thumbnail", ".png");
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY), 0, png.length());
        } catch (IOException | InterruptedException e) {
            throw new java.io.FileNotFoundException(e.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
