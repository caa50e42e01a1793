/*
 * Downloads a file for a URL into a local cache and emits it as an Observable. Local paths and
 * already-cached files are returned without a download. Otherwise the stream from
 * DataManager.downLine is written to a temporary file, which is then renamed to its cache name.
 * Any error deletes the cache entry for the URL. Work runs on the IO scheduler, and results arrive
 * on the main thread.
 */
package com.soldalin.molitt;

import android.text.TextUtils;
import android.util.Log;

import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.SystemUtils;
import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;

public class DownloadUtil {
    public static Observable<File> downLine(final String url) {
        return DataManager.downLine(url)
                .flatMap(download -> {

                    downloadLog(false, "CGDownloadFile start write file: " + url);

                    // The cache name here comes from download.url, while the cache lookup and the
                    // error cleanup further down derive it from the url argument.
                    String fileName = getFileName(download.url);
                    // A name such as md5.png_<millis>.temp keeps a partly written file from ever
                    // having the cache name. The file only appears under the cache name once the
                    // rename succeeds.
                    File lineFile = FileUtil.getLineFile(fileName + "_" + System.currentTimeMillis() + ".temp");
                    try {
                        FileUtil.writeFile(download.inputStream, lineFile);

                        if (lineFile == null || !lineFile.exists()) {
                            downloadLog(true, "CGDownloadFile download but no file url:" + url);
                            return Observable.error(new RuntimeException("download file not exist"));
                        }

                        File cachedFile = FileUtil.getLineFile(fileName);
                        // If the rename fails, the stream errors and the temporary file is left in
                        // place.
                        if (!lineFile.renameTo(cachedFile)) {
                            downloadLog(true, "CGDownloadFile download but rename fail url:" + url);
                            return Observable.error(new RuntimeException("rename file fail"));
                        }
                        downloadLog(false, "CGDownloadFile download success");
                        return Observable.just(cachedFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //write file error,del temp file
                        boolean deleteRes = false;
                        // When writing throws, the temporary file is deleted, and the log records
                        // whether a deletion happened.
                        if (lineFile != null && lineFile.exists()) {
                            lineFile.delete();
                            deleteRes = true;
                        }
                        downloadLog(true, "CGDownloadFile e: " + e.getMessage() + " deleteTemp: " + deleteRes);
                        return Observable.error(e);
                    }

                })
                .compose(upstream -> {
                    // compose applies this transformer as soon as downLine builds the chain. These
                    // checks therefore run on the calling thread, and beginTime is taken at the
                    // call, not at subscription.
                    if (TextUtils.isEmpty(url)) {
                        return Observable.error(new RuntimeException("url is empty"));
                    }

                    // A URL not starting with "http" is treated as a local path. For example, an
                    // existing "/sdcard/x.png" is emitted as it is, while a missing one fails.
                    if (!url.trim().startsWith("http")) {
                        File file = new File(url);
                        if (file.exists()) {
                            return Observable.just(file);
                        } else {
                            return Observable.error(new RuntimeException("url is not http url: " + url));
                        }
                    }

                    File lineFile = FileUtil.getLineFile(getFileName(url));
                    if (lineFile != null && lineFile.exists()) {
                        return Observable.just(lineFile);
                    }
                    downloadLog(false, "CGDownloadFile start download:" + url);
                    long beginTime = System.currentTimeMillis();
                    return upstream
                            .doOnNext(file -> {

                                // Timing is logged only for URLs containing one of these resource
                                // names or extensions.
                                boolean isResTime =
                                        url.contains(".txt") || url.contains(".are") ||
                                                url.contains(".plt") || url.contains("img_edge.png") ||
                                                url.contains(".ani") || url.contains("img.jpg")
                                ;

                                if (isResTime) {
                                    Timber.d("loadGameFile_time: " + (System.currentTimeMillis() - beginTime) + ", url: " + url);
                                }
                            });
                })
                .doOnError(e -> {

                    // Placed after compose, this also runs for the empty-URL and
                    // missing-local-path errors. It deletes the cache file derived from the url
                    // argument.
                    File lineFile = FileUtil.getLineFile(getFileName(url));
                    boolean deleteRes = false;
                    if (lineFile != null && lineFile.exists()) {
                        lineFile.delete();
                        deleteRes = true;
                    }
                    downloadLog(true, "CGDownloadFile download do onError and delete: " + deleteRes);

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void downloadLog(boolean isError, String msg) {
        if (isError) {
            Log.e("CGDownloadFile", msg);
        } else {
            Log.d("CGDownloadFile", msg);
        }
    }

    /**
     * The name is the MD5 of the whole URL plus the last dot-segment of the URL's last path part,
     * with any query string removed. For example, "a.com/x.png?v=2" gives md5 + ".png". A last
     * path part with no dot gets no suffix.
     */
    public static String getFileName(String url) {
        // Splitting on "." keeps only the last segment, so "x.tar.gz" gives ".gz". A URL with no
        // '/' uses its whole path, so "a.com" gives ".com".
        String md5Name = SystemUtils.encryptMD5Str(url);
        String path = url.split("\\?")[0];
        String[] split = path.substring(path.lastIndexOf('/') + 1).split("\\.");
        String suffix = "";
        if (split.length >= 2) {
            String end = split[split.length - 1];
            String[] split1 = end.split("\\?");
            if (split1.length > 0) {
                suffix = "." + split1[0];
            }
        }
        return md5Name + suffix;
    }

    /**
     * Pairs a download stream with its URL. Its fields are package-private and are read by the
     * flatMap in downLine.
     */
    public static class DownloadStream {
        InputStream inputStream;
        String url;

        public DownloadStream(InputStream inputStream, String url) {
            this.inputStream = inputStream;
            this.url = url;
        }
    }
}
