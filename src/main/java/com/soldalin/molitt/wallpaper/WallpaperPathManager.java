/*
 * Turns a live-wallpaper model into an ordered list of keyed frame paths and keeps it, with the
 * play interval, on a lazily created singleton. Callers fill it through addWallpaperModel and read
 * it back through the getters. A null model or empty path list shows an error toast and leaves the
 * previous values in place.
 */
package com.soldalin.molitt.wallpaper;

import android.content.Context;

import com.soldalin.molitt.R;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.WallPaperLiveModel;
import com.soldalin.molitt.model.WallpaperPathModel;
import com.soldalin.molitt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the live wallpaper's frame paths and play interval; addWallpaperModel
 * replaces both, getters return what was last set.
 */
public class WallpaperPathManager {

    private List<WallpaperPathModel> wallpaperPathModel;
    private long playTimeMS = 200;    //  壁纸播放间隔时间
    private static volatile WallpaperPathManager mInstance;

    private WallpaperPathManager() {

    }

    public static WallpaperPathManager getInstance() {
        if (null == mInstance) {
            // The second null check runs inside the lock, so only one instance is created even
            // when threads race past the first check.
            synchronized (UserManager.class) {
                if (null == mInstance) {
                    mInstance = new WallpaperPathManager();
                }
            }
        }
        return mInstance;
    }

    public void addWallpaperModel(Context context, WallPaperLiveModel model) {

        if (null == model) {
            ToastUtil.showToast(context.getString(R.string.set_wallpaper_error));
            return;
        }

        List<String> paths = model.wallPaperPaths;
        if (null == paths || paths.isEmpty()) {
            ToastUtil.showToast(context.getString(R.string.set_wallpaper_error));
            return;
        }

        // The interval is replaced before the list is rebuilt, and both come from the same model.
        playTimeMS = model.playTimeMs.longValue();
        wallpaperPathModel = new ArrayList<>();
        int key = 0;

        for (String path : paths) {

            // Keys follow list order, so three paths become "key-0", "key-1" and "key-2".
            wallpaperPathModel.add(new WallpaperPathModel("key-" + key, path));
            key++;
        }
    }


    public long getPlayTimeMS() {
        return playTimeMS;
    }

    public List<WallpaperPathModel> getWallpaperModel() {
        // Returns the stored list itself, which is null until a model has been accepted.
        return wallpaperPathModel;
    }


}
