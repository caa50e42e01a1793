/*
 * Supplies static helpers for sharing: FileProvider URIs for local files, JPEG compression of
 * bitmaps to a size limit, size-bounded decoding of image files, and an installed-app check. The
 * compression helpers share one quality ladder that starts at JPEG 90 and steps down by 10.
 * weiboBitmap layers downsampling on top of it, calling decodeBitmapFromFile and compress2Size
 * until a result fits. Several helpers recycle the bitmap they are given, so callers must not
 * touch it afterwards.
 */
package com.soldalin.socialshare.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 第三方分享公共帮助类
 */
public class SocialUtil {


    /**
     * 是否支持android11
     *
     * @return
     */
    public static boolean checkAndroid11() {
        // True from API level 30 upward.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * Returns null when file is null or missing. The authority is the app's package name plus
     * ".share", which must match a FileProvider declared by the app; shareUri is passed as the
     * package name that gets read access to the URI.
     */
    public static String getFileUri(Context context, String shareUri, File file) {
        String uriStr = null;
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
            context.grantUriPermission(shareUri, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uriStr = uri.toString();
        }
        return uriStr;
    }


    /**
     * bmp转byte
     *
     * @param bmp
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        // Compresses on a new thread but then blocks on get(), so the caller waits just as long.
        // bmp is recycled inside the task, and null is returned if the wait is interrupted or the
        // task throws.
        FutureTask<byte[]> futureTask = new FutureTask<>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
                bmp.recycle();
                byte[] result = output.toByteArray();
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        new Thread(futureTask).start();
        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 压缩到32kb
     *
     * @param image
     */
    public static Bitmap compressBitmap(Bitmap image, boolean isClose) {
        // The first pass runs at quality 90, then 80, 70 and down to 10 while the output is 32 KB
        // or more by integer KB, so 32767 bytes passes and 32768 does not. For example, 50 KB at
        // 90, 40 KB at 80 and 30 KB at 70 stops at 70.
        Bitmap localBitmap = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            int quality = 80;
            //自动递减压缩质量
            while (baos.toByteArray().length / 1024 >= 32) {
                if (quality > 0) {
                    baos.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                } else {
                    // Reached when the quality-10 pass is still too big: that output is decoded
                    // and returned directly, so image is not recycled here even when isClose is
                    // true.
                    return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                }
            }
            byte[] bytes = baos.toByteArray();
            localBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            baos.close();
        } catch (Exception e) {
            // Any failure returns the input bitmap untouched and not recycled.
            return image;
        }
        if (isClose) {
            image.recycle();
        }
        return localBitmap;
    }

    /**
     * Uses the same 32 KB limit as compressBitmap.
     */
    public static byte[] compressImage2ByteArray(Bitmap bmp, boolean isClose) {
        return compressImage2ByteArray(bmp, 32, isClose);
    }

    /**
     * 压缩bitmap
     *
     * @param bmp
     * @return
     */
    public static byte[] compressImage2ByteArray(Bitmap bmp, int k, boolean isClose) {
        // Same ladder as compressBitmap with a limit of k KB. If quality 10 is still too large,
        // those bytes are returned. With isClose, bmp is recycled either way.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int quality = 80;
        //自动递减压缩质量
        while (baos.toByteArray().length / 1024 >= k) {
            if (quality > 0) {
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            } else {
                //压缩到极限，退出去
                break;
            }
        }

        if (isClose) {
            bmp.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * 压缩并且复原bitmap
     *
     * @param imageLocalPath
     * @param k
     * @param bs
     * @return
     */
    public static Bitmap weiboBitmap(String imageLocalPath, int k, int bs) {
        Bitmap bitmap = null;
        try {
            Log.d("SocialUtil", "final bitmap weiboBitmap start bs: " + bs + ", size: " + k + ", path: " + imageLocalPath);
            // bs is the downsampling divisor: 1 decodes the file at full size, and larger values
            // shrink width and height through decodeBitmapFromFile before compressing to k KB.
            if (bs == 1) {
                //复原bitmap
                bitmap = BitmapFactory.decodeFile(imageLocalPath);
                bitmap = compress2Size(bitmap, k);
            } else {
                bitmap = decodeBitmapFromFile(imageLocalPath, bs);
                bitmap = compress2Size(bitmap, k);
            }
            // A null result means the image still reached k KB or more, so the call repeats with
            // bs doubled (1, 2, 4, 8 and so on from a start of 1); any exception is logged and
            // ends with null.
            if (bitmap == null) {
                return weiboBitmap(imageLocalPath, k, bs * 2);
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 压缩到k kb的bitmap
     *
     * @param bmp
     * @param k
     * @return
     */
    public static Bitmap compress2Size(Bitmap bmp, int k) {
        // Passing true recycles the caller's bitmap; the bitmap returned is a fresh decode of the
        // compressed bytes.
        byte[] bytes = compressImage2ByteArray(bmp, k, true);
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A null result tells weiboBitmap to downsample further. As in the loop, only a result
        // below k KB is accepted, so k=32 with 32900 bytes is not.
        if (bytes.length / 1024 >= k) {
            Log.d("SocialUtil", "final bitmap size=>: " + bytes.length);
            return null;
        } else {
            Log.d("SocialUtil", "final bitmap size: " + bytes.length);
            return bmp;
        }
    }


    /**
     * 从文件中读取bitmap,宽高按bs缩小
     *
     * @param imagePath
     * @param bs
     * @return
     */
    public static Bitmap decodeBitmapFromFile(String imagePath, int bs) {
        // Decode passed resource file bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the second
        // decode, with the flag cleared, produces the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        int reqWidth = options.outWidth / bs;
        int reqHeight = options.outHeight / bs;
        // Example: a 4000x3000 file with bs 2 asks for 2000x1500, both ratios are 2 and
        // inSampleSize is 2. BitmapFactory rounds any other value down to a power of two.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final float height = options.outHeight;
        int inSampleSize = 1;
        // An image already within the requested size keeps inSampleSize 1. Ratios are rounded, not
        // floored, so a width of 4000 against a 2600 target gives 1.54, which rounds to 2.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round(height / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Scans the installed-package list and matches names case-insensitively; a null context yields
     * false.
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null && !installedPackages.isEmpty()) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String handleStr(String str) {
        return str == null ? "" : str;
    }

}
