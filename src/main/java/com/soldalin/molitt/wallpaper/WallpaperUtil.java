package com.soldalin.molitt.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.soldalin.molitt.model.WallPaperInfo;

public class WallpaperUtil {

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Opens the preview screen, which sets the wallpaper and reports the result itself.
     */
    public static void setWallpaper(Activity activity, WallPaperInfo info, ResultCallback callback) {
        // The callback is only called here, and must be non-null for this path. A started preview
        // never calls it from this method.
        if (activity == null || info == null) {
            callback.onResult(false);
            return;
        }
        Intent intent = new Intent(activity, WallPaperActivity2.class);
        // The info travels to the preview screen as a Gson JSON string.
        intent.putExtras(WallPaperActivity2.build(new Gson().toJson(info)));
        activity.startActivity(intent);
    }

    /**
     * Opens the system chooser on this app's live wallpaper; the result comes back under requestCode.
     */
    public static void setLiveWallpaper(Activity activity, int requestCode) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this app's LiveWallpaperService, so the chooser opens on it instead of the general
        // list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, LiveWallpaperService.class));
        activity.startActivityForResult(intent, requestCode);
    }
}
