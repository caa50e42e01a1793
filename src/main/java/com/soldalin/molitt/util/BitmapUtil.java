/*
 * Loads images into memory-bounded bitmaps and writes bitmaps back out as PNG or JPEG bytes or
 * files. Each decode helper first reads only the image bounds, turns them into an inSampleSize
 * through calculateInSampleSize, then decodes for real; the two file decoders also read the EXIF
 * orientation with readPictureDegree and rotate the result. compressImageFile chains
 * decodeBitmapFromFile with compressFile to shrink a photo to about 100 KB. The save and compress
 * methods recycle the bitmap they were given after a successful write, so callers must not draw it
 * afterwards.
 */
package com.soldalin.molitt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.widget.ImageView;

import com.soldalin.molitt.app.App;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {


    // bitmap 转 bytes
    public static byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Returns null for a null or empty array; otherwise BitmapFactory also gives null when the
     * bytes are not a decodable image.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        return (b == null || b.length == 0) ? null : BitmapFactory.decodeByteArray(b,0,b.length);
    }

    /**
     *  以最省内存的方式读取本地资源的形式，注意此方法会改变图片的大小
     * @param pathName 文件路径
     * @param w 最大宽度
     * @param h 最大高度
     */
    public static Bitmap decodeBitmapFromFile(String pathName,float w,float h){
        // A missing path returns null before any decoding is attempted.
        if(!(new File(pathName).exists())) return null;
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(pathName, options);
        //计算缩放比例
        options.inSampleSize = calculateInSampleSize(options,w,h);
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName,options);
        // Rotating by the EXIF angle makes camera photos upright; it runs after sampling, so it
        // works on the smaller bitmap.
        int degree = readPictureDegree(pathName);
        if(degree != 0){
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            // After a full decode, outWidth and outHeight hold the decoded, already sampled size,
            // so this covers the whole bitmap; a 90 or 270 degree angle swaps its width and
            // height.
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0,options.outWidth, options.outHeight, matrix, true);
            if(temp != null){
                // The source is recycled only when a rotated copy was produced, so just one bitmap
                // stays alive.
                try{ bitmap.recycle();} catch (Exception e){e.printStackTrace();}
                bitmap = temp;
            }
        }
        return bitmap;
    }

    /**
     * 以最省内存的方式读取本地资源的形式
     */
    public static Bitmap decodeOriginBitmapFromFile(String pathName,float w,float h){
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(pathName, options);
        // 计算缩放比例
        int size = calculateInSampleSize(options, w, h);
        // Caps sampling at 3, so for a 4000x3000 image with w=640 and h=480 the computed 6 becomes
        // 3, keeping more detail than decodeBitmapFromFile; unlike that method it does not first
        // check that the file exists.
        options.inSampleSize = size>3 ? 3 : size;
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName,options);
        int degree = readPictureDegree(pathName);
        if(degree != 0){
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0,options.outWidth, options.outHeight, matrix, true);
            if(temp != null){
                try{ bitmap.recycle();} catch (Exception e){e.printStackTrace();}
                bitmap = temp;
            }
        }
        return bitmap;
    }


    /**
     *  以最省内存的方式读取本地资源的形式
     */
    public static Bitmap decodeBitmapFromRes(int resId ,float w,float h){
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeResource(App.getInstance().getResources(),resId, options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options,w,h);
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        // Resources are resolved through the application instance, so App must be initialised
        // before this runs.
        Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),resId, options);
        return bitmap;
    }



    /**
     * 以最省内存的方式读取本地资源的形式
     */
    public static Bitmap decodeBitmapFromByte(byte[] buf,float w,float h){
        InputStream inputStream = new ByteArrayInputStream(buf);
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        //在设置缩放比例之前设置位图格式
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeStream(inputStream,null,options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options,w,h);
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        // The first stream was consumed by the bounds pass, so a fresh stream over the same array
        // starts the real decode from the first byte.
        InputStream inputStream2 = new ByteArrayInputStream(buf);
        // Decodes asking for RGB_565, which takes two bytes per pixel instead of the four of
        // ARGB_8888.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, options);
        return bitmap;
    }

    /**
     * 以最省内存的方式读取本地资源的形式
     */
    public static Bitmap decodeBitmapFromStream(InputStream inputStream,float w,float h){
        // The bounds pass reads the stream, so it is buffered and marked here to be read again from
        // the start by the real decode.
        inputStream = new BufferedInputStream(inputStream);
        // Marking with Integer.MAX_VALUE lets the buffer grow to keep every byte the bounds pass
        // reads, so reset can rewind to the start.
        inputStream.mark(Integer.MAX_VALUE);
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        //在设置缩放比例之前设置位图格式
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeStream(inputStream,null,options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options,w,h);
        // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        try {
            // If rewinding fails, the method returns null rather than decode from the middle of
            // the stream.
            inputStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        return bitmap;
    }


    /**
     * Rounds each side's ratio of actual to requested size and takes the smaller, so one side
     * stays at least about as large as requested. Example: 4000x3000 with 640x480 gives
     * round(6.25)=6 on both sides, so 6; 1000x500 gives min(2, 1)=1. When only one side exceeds
     * its limit, the other ratio can round to 0, which BitmapFactory treats like 1. The decoder
     * also rounds the value down to a power of two, so 6 samples as 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options , float reqWidth, float reqHeight) {
        // 保存图片原宽高值
        final int width = options.outWidth;
        // Height is a float so the division is in floating point; width is an int, but dividing it
        // by the float reqWidth promotes it too.
        final float height = options.outHeight;
        // 初始化压缩比例为1
        int inSampleSize = 1;
        // 当图片宽高值任何一个大于所需压缩图片宽高值时,计算压缩比例
        if (height > reqHeight ||width > reqWidth) {
            // 取宽高比例中较小的一个
            final int halfHeight = Math.round(height/reqHeight);
            final int halfWidth = Math.round(width/ reqWidth);
            inSampleSize = halfHeight>halfWidth?halfWidth:halfHeight;
        }
        return inSampleSize;
    }

    /**
     * Same test as calculateInSampleSize but takes the larger rounded ratio, so both sides end up
     * near or below the request: 1000x500 with 640x480 gives max(2, 1)=2. Returns the sample size
     * together with the original width and height.
     */
    private static int[] calculateInSampleSizes(BitmapFactory.Options options , float reqWidth, float reqHeight) {
        // 保存图片原宽高值
        final int width = options.outWidth;
        final int height = options.outHeight;
        // 初始化压缩比例为1
        int inSampleSize = 1;
        // 当图片宽高值任何一个大于所需压缩图片宽高值时,计算压缩比例
        if (height > reqHeight ||width > reqWidth) {
            // 取宽高比例中较大的一个
            final int halfHeight = Math.round((float)height/reqHeight);
            final int halfWidth = Math.round((float)width/ reqWidth);
            inSampleSize = Math.max(halfWidth, halfHeight);
        }
        return new int[]{inSampleSize,width,height};
    }



    /**
     * Scales the whole bitmap with a matrix; a width or height of 0 keeps that side's original
     * size. CENTER_CROP scales uniformly so the result covers the target box on both sides, but
     * nothing is cut away; every other scale type stretches each axis on its own to the exact
     * target.
     */
    public static Bitmap getMatrixBitmap(Bitmap bitmap, float width, float height ,ImageView.ScaleType scaleType){
        Matrix matrix = new Matrix();
        // 宽高为0时使用图片原宽高
        if(width == 0) width = bitmap.getWidth();
        if(height == 0) height= bitmap.getHeight();
        // 计算缩放比例
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // True when the target is relatively narrower than the bitmap; then matching the
            // height leaves extra width. Example: a 1000x500 bitmap into 200x200 gives 1 < 2,
            // scale 200/500 = 0.4, result 400x200.
            boolean bool = width / height < (float) bitmap.getWidth() / bitmap.getHeight();
            float scale = bool
                    ? height / bitmap.getHeight() :
                    width / bitmap.getWidth();
            matrix.postScale(scale, scale);
        } else {
            matrix.postScale(width / bitmap.getWidth(),
                    height / bitmap.getHeight());
        }

        return Bitmap.createBitmap(bitmap, 0 ,
                0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Re-encodes the bitmap as JPEG until it is at most about 100 KB. If quality 100 already fits,
     * the original file is returned and newFile is not written. Otherwise quality steps 100, 70,
     * 40, 10 and stops at 10 even if still larger; the last bytes go to newFile and the bitmap is
     * recycled. Any exception returns the original file.
     */
    public static File compressFile(File file,File newFile, Bitmap bitmap) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int options = 100;
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(format, options, baos);
            // Kilobytes come from integer division, so anything under 101 x 1024 bytes counts as
            // fitting.
            if ((baos.toByteArray().length / 1024) <= 100) {
                baos.close();
                return file;
            }
            fos = new FileOutputStream(newFile);
            while ((baos.toByteArray().length / 1024) > 100) {	// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                // Quality only ever takes the values 100, 70, 40 and 10, so this equality check
                // ends the loop once the lowest step is reached.
                if (options == 10)
                    break;
                options -= 30;//每次都减少30
                baos.reset();//重置baos即清空baos
                bitmap.compress(format, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            bitmap.recycle();
            return newFile;
        } catch (Exception e) {
            CloseUtils.closeIO(fos);
            return file;
        }
    }

    /**
     * 获取图片大小尺寸问题
     */
    public static int[] getImageSize(String pathName){
        // Only the bounds are read; if the file cannot be decoded, BitmapFactory leaves both sizes
        // at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(pathName, options);
        return new int[]{options.outWidth,options.outHeight};
    }

    /**
     * 获取bitmap占用的字节大小
     */
    public static int getBitmapSize(Bitmap bitmap){
        // getAllocationByteCount includes memory kept for reuse, so it can exceed getByteCount for
        // a reconfigured bitmap; the oldest releases fall back to row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //API 19
            return bitmap.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { //API 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version
    }

    public static String saveBitmapCompressToFile(Bitmap bitmap,File newFile,int width,int height){
        // Scales to cover width x height as getMatrixBitmap does, then saves as JPEG quality 50;
        // the bitmap returned by getMatrixBitmap is the one that gets recycled.
        bitmap = getMatrixBitmap(bitmap,width,height, ImageView.ScaleType.CENTER_CROP);
        return saveBitmapToFile(bitmap,newFile,50);
    }

    public static String saveBitmapToFile(Bitmap bitmap,File newFile) {
        return saveBitmapToFile(bitmap,newFile,100);
    }
    /**
     * Encodes to memory first, creates missing parent directories, then writes the file. The
     * bitmap is recycled after a successful write, so it is unusable afterwards. Any failure,
     * including a null bitmap or a file with no parent, closes the stream and throws a
     * RuntimeException instead of returning.
     */
    private static String saveBitmapToFile(Bitmap bitmap,File newFile,int quilty) {
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quilty, baos);
            if (!newFile.getParentFile().exists()){
                newFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(newFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            CloseUtils.closeIO(fos);
            throw new RuntimeException("请确认文件读写权限是否开启");
        }
        return newFile.getAbsolutePath();
    }

    /**
     * Same flow as saveBitmapToFile but lossless PNG, recycling the bitmap after a successful
     * write.
     */
    public static String saveBitmapToFilePNG(Bitmap bitmap,File newFile){
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (!newFile.getParentFile().exists())
                newFile.getParentFile().mkdirs();
            fos = new FileOutputStream(newFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            bitmap.recycle();
        } catch (Exception e) {
            CloseUtils.closeIO(fos);
            throw new RuntimeException("请确认文件读写权限是否开启");
        }
        return newFile.getAbsolutePath();
    }


    /** * 读取照片旋转角度 * @param path 照片路径 * @return 角度 */
    public static int readPictureDegree(String path) {
        // Returns 0 when EXIF cannot be read and for normal, mirrored or unknown orientations;
        // only the three pure rotations map to 90, 180 or 270.
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return degree;
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }


    /**
     * 压缩图片，固定压缩大小为 640 * 480px
     * @param srcPath 文件路径
     */
    public static File compressImageFile(String srcPath, FileUtil.DirEnum type, boolean isCompress){
        // Returns null for a missing file, and the original file when compression is off or
        // anything fails. Otherwise the photo is decoded with sampling toward 640x480 and
        // compressFile writes a "small_" prefixed copy into the cache location for the given type.
        File file = new File(srcPath);
        if (!file.exists())return null;
        if (!isCompress) return file;
        try{
            Bitmap bitmap =decodeBitmapFromFile(srcPath,640,480);
            return compressFile(file,SDCardUtil.getCacheFile(type,"small_"+file.getName()),bitmap);
        }catch (Exception e){
            return file;
        }
    }

}
