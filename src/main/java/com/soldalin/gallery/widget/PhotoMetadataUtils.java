/*
 * Works out how large an image will appear on screen by reading only its encoded bounds, not its
 * pixels.
 */
package com.soldalin.gallery.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class PhotoMetadataUtils {

    /**
     * 图片的显示尺寸：宽度超出屏幕时按屏宽等比缩小；读不到时取屏幕尺寸
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and returns
        // no bitmap.
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A failed open or decode leaves the bounds non-positive, and the check below then
            // falls back to the screen size.
            e.printStackTrace();
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        if (width > metrics.widthPixels) {
            // Example: 2160x3840 on a 1080-wide screen gives 3840*1080/2160 = 1920. The long cast
            // stops height*width overflowing an int.
            height = (int) ((long) height * metrics.widthPixels / width);
            width = metrics.widthPixels;
        }
        return new Point(width, height);
    }
}
