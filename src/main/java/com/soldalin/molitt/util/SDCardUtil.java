/*
 * Chooses where cache files live: the app's external cache folder when storage counts as present,
 * otherwise the internal cache folder. It creates per-category subfolders there, each holding a
 * .nomedia marker. Returned File objects point at the named child but never create it. It also
 * supplies a Pictures path used by MediaStore inserts before Android 10. When an exception occurs,
 * it falls back to the internal cache and, if that also fails, shows a toast and returns null.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.app.App;

import java.io.File;
import java.io.IOException;

/**
 * Desc: 缓存目录的创建
 */
public class SDCardUtil {

    public static boolean hasSDCard() {
        // Also true when storage is unmounted, as long as primary storage is built in, that is,
        // not removable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable();
    }

    protected static File getPictureDir(String name){
        try{
            File dirScan = null;

            if(hasSDCard()){
                dirScan = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }else{
                dirScan = App.getInstance().getCacheDir();
            }

            // mkdir creates only the last folder level, unlike the mkdirs used in the fallback
            // below.
            if (!(dirScan.isDirectory() && dirScan.exists())) {
                dirScan.mkdir();
            }

            if(!TextUtils.isEmpty(name)){
                dirScan = new File(dirScan.getAbsolutePath(), name);
            }
            return dirScan;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only when the block above threw.
        File dirScan = null;

        try {
            // 外部目录不可用时退回应用缓存目录
            dirScan = App.getInstance().getCacheDir();

            if (!(dirScan.exists() && dirScan.isDirectory())) {
                dirScan.mkdirs();
            }

            if(!TextUtils.isEmpty(name)){
                dirScan = new File(dirScan.getAbsolutePath(), name);
            }

        }catch (Exception e){
            e.printStackTrace();
            AppNative.toast("Check for memory cards or insufficient available space");
            dirScan = null;
        }
        return dirScan;
    }

    /**
     * 获取缓存文件夹下面的文件
     * @param name
     * @return
     */
    public static File getCacheFile(FileUtil.DirEnum dirEnum, String name){
        File dirScan = getCacheDirs(App.getInstance().getApplicationContext());
        if(dirEnum != null){
            // For example, LINE_CACHE with "a.zip" resolves to <cache
            // root>/cocos_download_cache/a.zip.
            dirScan = new File(dirScan, dirEnum.getValue());
        }
        // 如果某个文件夹为空，那么在创建一个.nomedia文件阻止该文件加入媒体库
        if (!(dirScan.exists() && dirScan.isDirectory())) {
            dirScan.mkdirs();
        }

        // Every call makes sure the category folder has its .nomedia marker. Only the folder and
        // the marker are created, never the named file.
        checkAndCreateFile(dirScan.getAbsolutePath());

        if(!TextUtils.isEmpty(name)){
            dirScan = new File(dirScan, name);
        }
        return dirScan;
    }

    /**
     * 在这个路径下创建一个文件，防止这个图片进入媒体库，需要自己手动创建
     * @param path
     */
    public static File checkAndCreateFile(String path) {
        //防止这个图片进入媒体库
        String filePath = path + File.separator + ".nomedia";
        File imageFile = new File(filePath);
        // An existing marker is left alone, and an IOException while creating one is only logged.
        if (!imageFile.exists()) {
            try {

                if (! (imageFile.getParentFile().exists())) {
                    imageFile.getParentFile().mkdirs();
                }

                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFile;
    }


    /**
     * 获取路径
     *
     * @return 缓存目录
     */
    private static File getCacheDirs(Context context){

        if(context == null){
            // A null context fails fast; getCacheFile passes the App singleton's application
            // context.
            throw new IllegalArgumentException("Context is required.");
        }
        File dir = null;

        try {

            //获取文件夹路径
            if(hasSDCard()){
                dir = getExternalCacheDir(context);
            }else{
                dir = context.getCacheDir();
            }

            if (!(dir.exists() && dir.isDirectory())) {
                dir.mkdirs();
            }

        }catch (Exception e){
            e.printStackTrace();

            try {
                // 外部目录不可用时退回应用缓存目录
                dir = context.getCacheDir();

                if (!(dir.exists() && dir.isDirectory())) {
                    dir.mkdirs();
                }

            }catch (Exception ex){
                ex.printStackTrace();
                AppNative.toast("请检查是否存在存储卡或可用空间大小不足");
                dir = null;
            }
        }
        return dir;
    }

    private static File getExternalCacheDir(Context context) {

        // getExternalCacheDir returns null when external storage is not available. The fallback
        // builds <external root>/Android/data/<package>/cache/ by hand, without creating it.
        final File cacheDir = context.getExternalCacheDir();

        if(cacheDir != null){
            return cacheDir;
        }

        final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
    }
}
