/*
 * Static helpers shared by the platform modules: FileProvider content URIs for files handed to
 * other apps, reflective creation of platform classes, installed-package checks, and shrinking
 * bitmaps to a byte budget. The bitmap path runs weiboBitmap, then decodeBitmapFromFile with
 * calculateInSampleSize, then compress2Size and compressImage2ByteArray, doubling the downsampling
 * each round until the JPEG fits. Both URI helpers and PlatformQQ's Tencent instance use the same
 * authority: the app package name followed by the share_fileProvider string.
 */
package com.norrovex.socialcore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norrovex.socialcore.AbsPlatform;
import com.norrovex.socialcore.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class SocialUtil {
    /**
     * True on API level 30 (Android 11) or higher.
     */
    public static boolean checkAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    /**
     * Returns null for an empty path or a file that does not exist. Otherwise it builds a content
     * URI and grants packageName read access to it before returning it as a string, so the other
     * app can open the file.
     */
    public static String getAndroid11UriStr(Context context,String packageName, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return null;
        File file = new File(fileUrl);
        if (!file.exists()) return null;
        Uri srcUri = FileProvider.getUriForFile(
                   context,
                   context.getPackageName() + context.getString(R.string.share_fileProvider),
                   file);
        context.grantUriPermission(
                packageName,
                srcUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return srcUri.toString();
    }
    public static Uri getFileUri(Context context, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return null;
        File file = new File(fileUrl);
        if (!file.exists()) return null;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context,
                context.getPackageName() + context.getString(R.string.share_fileProvider),
                file)
                : Uri.fromFile(file);
    }
    /**
     * Needs a public no-argument constructor; any reflection failure is printed and turned into
     * null.
     */
    public static AbsPlatform createPlatform(Class<? extends AbsPlatform> clazz) {
        if (clazz == null) return null;
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans every installed package and matches pkgName ignoring case. A null context, a null
     * package manager or an empty list gives false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        if (context == null) return false;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return false;
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list == null || list.isEmpty()) return false;
        for (PackageInfo info : list) {
            if (pkgName.equalsIgnoreCase(info.packageName)) return true;
        }
        return false;
    }


    /**
     * 按比例裁剪缩放
     */
    public static Bitmap shrinkBmp(Bitmap source,
                                   int targetWidth,
                                   int targetHeight) {
        return ThumbnailUtils.extractThumbnail(source,
                targetWidth,
                targetHeight);
    }

    /**
     * 对传过来的bitmap进行压缩，直到其大小小于32kb
     */
    public static byte[] compressImage2ByteArray(Bitmap image, boolean isNeedRecycle) {
        return compressImage2ByteArray(image, 32, isNeedRecycle);
    }

    /**
     * First pass uses quality 90, then retries at 80, 70 … 10 until the output is under sizeKb
     * (integer KB, so 32 means below 32768 bytes). If quality 0 is reached the last,
     * still-too-large bytes are returned; the bitmap is recycled either way when asked.
     */
    public static byte[] compressImage2ByteArray(Bitmap image, int sizeKb, boolean isNeedRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int quality = 80;
        // The size check uses integer division: 40000 bytes gives 39, which keeps looping at
        // sizeKb 32, while 32767 gives 31 and stops.
        while (baos.toByteArray().length / 1024 >= sizeKb) {
            if (quality <= 0) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        if (isNeedRecycle) image.recycle();
        return baos.toByteArray();
    }

    /**
     * bs is the sampling divisor: 1 decodes at full size, and larger values ask for an image about
     * 1/bs of the original width and height. Any exception, including compressing a bitmap that
     * failed to decode, ends in null.
     */
    public static Bitmap weiboBitmap(String bitmapPath, int sizeKb, int bs) {
        try {
            SocialLog.d("final bitmap weiboBitmap start bs: " + bs + ", size: " + sizeKb + ", path: " + bitmapPath);
            Bitmap bitmap = compress2Size(bs == 1 ? BitmapFactory.decodeFile(bitmapPath) : decodeBitmapFromFile(bitmapPath, bs), sizeKb);
            if (bitmap == null) {
                // still too large: retry with a doubled sampling factor
                return weiboBitmap(bitmapPath, sizeKb, bs * 2);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap compress2Size(Bitmap bitmap, int sizeKb) {
        // Always recycles the input bitmap; returns null when even the lowest quality is not
        // under sizeKb, which weiboBitmap treats as a signal to downsample.
        final byte[] bytes = compressImage2ByteArray(bitmap, sizeKb, true);
        Bitmap finalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Uses the same integer-KB bound as the compression loop, so null here means that even
        // quality 10 did not fit.
        if (bytes.length / 1024 >= sizeKb) {
            SocialLog.d("final bitmap size=>: " + bytes.length);
            return null;
        }
        SocialLog.d("final bitmap size: " + bytes.length);
        return finalBitmap;
    }

    public static Bitmap decodeBitmapFromFile(String pathName, int bs) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // The target size is the original size divided by bs, so the sample size comes out near
        // bs; for example, 4000x3000 with bs 2 asks for 2000x1500.
        options.inSampleSize = calculateInSampleSize(options, options.outWidth / bs, options.outHeight / bs);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Rounds each dimension's ratio and keeps the smaller one. For 4000x3000 against 2000x1500
        // both ratios are 2, which gives inSampleSize 2; an image already within the request keeps
        // 1.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(height / reqHeight);
            int widthRatio = Math.round(width / reqWidth);
            if (inSampleSize > widthRatio) inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String handleStr(String content) {
        if (null == content) {
            return "";
        }
        return content;
    }


}
