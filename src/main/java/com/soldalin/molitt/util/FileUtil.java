/*
 * Resolves files inside named cache subfolders through SDCardUtil, creates MediaStore image
 * entries and streams local files into them, saves bitmaps as JPEG, and copies, writes or empties
 * files on disk. A public image is made in two steps: savePublicFile inserts an empty entry and
 * returns its Uri, then copyPublicFile fills that Uri from a local file. Streams are closed
 * through CloseUtils.closeIO in finally blocks. Failures are logged and returned as false or null,
 * except in writeFile, which lets IOException reach the caller.
 */
package com.soldalin.molitt.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static File getLineFile(String name){
        return SDCardUtil.getCacheFile(DirEnum.LINE_CACHE, name);
    }

    public static File getCacheFile(DirEnum dirEnum, String name){
        return SDCardUtil.getCacheFile(dirEnum, name);
    }

    public static File getAdConfigFile(){
        // The empty suffix gives config.json, while getAdConfigFile("2") gives config2.json, both
        // in the AdConfig folder.
        return FileUtil.getAdConfigFile("");
    }

    public static File getAdConfigFile(String name){
        return SDCardUtil.getCacheFile(DirEnum.AD_CONFIG, "config" + name + ".json");
    }

    /**
     * Only creates the media entry and returns its Uri, or null if the insert fails. No bytes are
     * written here, so the caller still has to fill the Uri, for example with copyPublicFile.
     * mineType is the MIME type stored with the entry.
     */
    public static Uri savePublicFile(Context context, String name, String mineType){
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mineType);
        // From Android 10 the store places the file under Pictures itself and refuses DATA; below it,
        // DATA is set to an absolute path under the public Pictures folder, or under the app cache
        // when no external storage is mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, SDCardUtil.getPictureDir(name).getAbsolutePath());
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri =  contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    public static String getDownloadApkFile(){
        // The name is fixed, so every call returns the same path in the DownLoad folder.
        return SDCardUtil.getCacheFile(DirEnum.DOWNLOAD, "qutuse.apk").getAbsolutePath();
    }

    /**
     * Copies on the io scheduler and calls back on the main thread with whether the copy was made.
     */
    public static void copyFileThread(String oldPath, String newPath, FileCallback fileCallback){
        // Flowable.just of a placeholder object only carries the work onto the io scheduler, where
        // map runs the copy. If the map step throws, the error handler only logs it and the
        // callback is never called.
        Flowable.just(new Object()).map(v->{
            return FileUtil.copyFile(new File(oldPath), new File(newPath));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(has->{
            fileCallback.onResult(has);
        }, Throwable::printStackTrace);
    }

    /**
     * 将图片以JPEG格式保存到文件
     * @param file
     */
    public static String saveNetBitmapToLocal(Bitmap netWorkBitmap, File file) {

        ByteArrayOutputStream bas = null;
        FileOutputStream fos = null;
        try {

            bas = new ByteArrayOutputStream();
            // Quality 100 encodes the whole image into memory first. The buffered bytes are then
            // written to the file in one call.
            netWorkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bas);

            // 封装到File对象
            fos = new FileOutputStream(file);
            fos.write(bas.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Null means failure; on success the file's absolute path is returned.
            return null;
        } finally {
            CloseUtils.closeIO(fos, bas);

        }
        return file.getAbsolutePath();
    }

    /**
     * 拷贝文件
     * @param oldFile
     * @param newFile
     * @return true only after a full copy and flush
     */
    public static boolean copyFile(File oldFile, File newFile){
        // A missing source returns false without touching the target.
        if(oldFile == null || !oldFile.exists()){
            return false;
        }
        // An existing target is deleted and recreated empty, so the copy never appends to old
        // content. A failed createNewFile is only logged, because opening the FileOutputStream
        // below also creates the file.
        if(newFile != null && newFile.exists()){
            newFile.delete();
        }
        if(!newFile.exists()){
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            int len = -1;

            byte[] buf = new byte[2 * 1024];
            // read returns -1 at end of file, and each pass writes only the len bytes actually
            // read into the 2 KB buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            // Errors are logged and give false; a partly written target is left in place.
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(in, out);
        }
        return false;
    }

    /**
     * 拷贝到公有目录
     * @param context
     * @param srcName
     * @param uri
     * @return
     */
    public static boolean copyPublicFile(Context context, String srcName, Uri uri){
        // A null Uri, such as the result of a failed savePublicFile insert, or an empty path
        // returns false before any stream is opened.
        if(uri == null || TextUtils.isEmpty(srcName)){
            return false;
        }
        File srcFile = new File(srcName);
        if(!srcFile.exists()){
            return false;
        }

        ContentResolver contentResolver = context.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        try {
            out = contentResolver.openOutputStream(uri);
            // ContentResolver.openOutputStream may return null, which is treated as failure. The
            // finally block still closes whatever stream is open.
            if(out == null){
                return false;
            }
            in = new FileInputStream(srcFile);
            int len = -1;

            byte[] buf = new byte[2 * 1024];
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(in, out);
        }
        return false;
    }

    /**
     * 写入文件并关闭流
     * @param inputStream
     * @param fileName
     * @throws IOException
     */
    public static File writeFile(InputStream inputStream, File fileName) throws IOException {
        // Missing parent folders are created first so that the FileOutputStream below can open the
        // file.
        if(!fileName.getParentFile().exists()){
            fileName.getParentFile().mkdirs();
        }
        if (fileName != null && fileName.exists()) {
            fileName.delete();
        }

        // IOException from opening or writing goes to the caller. Once the try is entered, the
        // finally block also closes the caller's input stream, so that stream cannot be reused
        // afterwards.
        FileOutputStream fos = new FileOutputStream(fileName);
        try {
            int len = 0;
            byte[] buf = new byte[4096];
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            CloseUtils.closeIO(inputStream, fos);
        }
        return fileName;
    }

    /**
     * 删除缓存文件夹
     * @param file
     */
    public static void deleteAllFiles(File file) {
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if(files == null){
            return;
        }

        for (File file2 : files) {
            if (file2.isDirectory()) {
                // A subfolder is emptied before it is deleted, since File.delete fails on a folder
                // that still has entries. The boolean result is ignored, so an entry that cannot
                // be deleted simply stays.
                deleteAllFiles(file2);

                try {
                    file2.delete();
                } catch (Exception e) {
                }
            } else {

                if (file2.exists()) {
                    deleteAllFiles(file2);
                    try {
                        file2.delete();
                    } catch (Exception e) { }
                }
            }
        }

    }

    /**
     * Receives copyFile's result on the main thread from copyFileThread.
     */
    public interface FileCallback {
        void onResult(boolean has);
    }

    /**
     * Each value's string is the name of a subfolder under the cache root, as used by
     * SDCardUtil.getCacheFile.
     */
    public enum DirEnum {
        DOWNLOAD("DownLoad"),
        IMAGE_CACHE("ImageCache"),
        MLTT("MLTT"),
        AD_CONFIG("AdConfig"),
        LINE_CACHE("cocos_download_cache");

        private String value;
        DirEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
