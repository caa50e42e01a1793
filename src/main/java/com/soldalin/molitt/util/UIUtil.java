/*
 * Loads images into ImageViews through Glide with per-use placeholders, crops and caching,
 * converts between dp and px, and fetches remote files as RxJava Observables. The download helpers
 * block on Glide's submit().get(), so they must run off the main thread.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.soldalin.molitt.R;
import com.soldalin.molitt.network.glide.GlideApp;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UIUtil {
    public static void setPoster(Context context, ImageView imageView, String url){
        // Crops to fill the view first, then rounds the corners with a radius of 10 px and no
        // margin; the order matters because rounding before cropping would cut the corners off.
        GlideApp.with(context).load(url).transforms(new CenterCrop(),new RoundedCornersTransformation(10,0)).into(imageView);
    }

    public static void setImageView(Context context, ImageView imageView ,String url){
        Timber.d("Glide setImageView: "+url);
        GlideApp.with(context).load(url)
                .placeholder(R.drawable.bg_game_default)
                .error(R.drawable.bg_game_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    public static void setImageAvatar(Context context, ImageView imageView ,String url){
        Timber.d("Glide setImageView: "+url);
        GlideApp.with(context).load(url)
                .placeholder(R.drawable.bg_default_avatar)
                .error(R.drawable.bg_default_avatar)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void setImagePic(Context context, ImageView imageView, String url,int width,int height){
        Timber.d("Glide setImageView: "+url);
        // Uses plain Glide rather than GlideApp; the requested size is given in dp and converted,
        // so the image is decoded at the view's pixel size.
        Glide.with(context).load(url)
                .override(dp2px(context,width),dp2px(context,height))
                .into(imageView);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 + 0.5, which
        // becomes 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static Observable<String> downloadUrl2File(Context context, String url, File target) {
        return Observable.just("")
                .flatMap(s -> {
                    // The blocking get() runs on the io scheduler, and Glide's cached file is
                    // copied to target. Any failure reaches the subscriber as onError, and the
                    // path is delivered on the main thread.
                    FileUtil.copyFile(Glide.with(context).asFile().load(url).submit().get(),target);
                    return Observable.just(target.getAbsolutePath());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No schedulers are applied, so the blocking download runs on whatever thread subscribes. A
     * failure emits an empty string instead of an error.
     */
    public static Observable<String> downloadUrl(Context context, String url) {
        return Observable.just("")
                .flatMap(s -> {
                    File downloadFile = null;
                    try {
                        downloadFile = Glide.with(context).asFile().load(url).submit().get();
                        if(downloadFile!=null){
                            return  Observable.just(downloadFile.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return  Observable.just("");
                });
    }
}
