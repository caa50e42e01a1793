/*
 * Shows a wallpaper image decoded from a local file path and, when the set button is tapped, makes
 * it the system wallpaper, reporting the outcome through AppNative.setWallPaperCallback. The
 * caller passes a JSON-encoded WallPaperInfo built by build. handleIntent parses it into
 * wallPaperInfo, and initData decodes the file into the bitmap field and displays it. The button
 * then hands that bitmap to setWallPaper. Every failure path reports false, while success reports
 * true and closes the screen.
 */
package com.soldalin.molitt.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norrovex.adbase.util.StarryUtils;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.model.WallPaperInfo;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.base.StatusBarValue;
import com.soldalin.molitt.util.BundleUtil;

public class WallPaperActivity2 extends BaseActivity {


    /**
     * Stores the JSON string under the "wallpaperInfo" key, the same key handleIntent reads back.
     */
    public static Bundle build(String wallPaperInfo) {
        return BundleUtil.newInstance("wallpaperInfo", wallPaperInfo)
                .build();
    }

    private WallPaperInfo wallPaperInfo;

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void handleIntent(Bundle bundle) {
        try {
            // A missing key hands Gson a null string, which yields null rather than an exception,
            // so that case is caught by the null check in initData instead of here.
            wallPaperInfo = new Gson().fromJson(bundle.getString("wallpaperInfo"), WallPaperInfo.class);
        } catch (Exception e) {
            AppNative.setWallPaperCallback(false);
        }
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_wallpaper_2, container, false);
    }

    private ImageView ivWallpaper;
    private TextView btnSet;
    private ImageView ivClose;
    private Bitmap bitmap;

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        ivWallpaper = view.findViewById(R.id.ivWallpaper);
        btnSet = view.findViewById(R.id.btnSet);
        ivClose = view.findViewById(R.id.ivClose);

        // The bitmap field is read at click time, so a click before decoding, or after decoding
        // failed, passes null and setWallPaper reports false.
        btnSet.setOnClickListener(v -> {
            setWallPaper(bitmap);
        });

        ivClose.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (wallPaperInfo == null) {
            AppNative.setWallPaperCallback(false);
            return;
        }


        // The url field is used as a local file path, and decodeFile returns null for a missing or
        // undecodable file.
        bitmap = BitmapFactory.decodeFile(wallPaperInfo.url);
        if (bitmap == null) {
            AppNative.setWallPaperCallback(false);
            return;
        }

        // 加载bitmap到ivWallpaper
        Glide.with(this)
                .load(bitmap)
                .into(ivWallpaper);
    }

    private void setWallPaper(Bitmap bitmap) {
        try {
            if (bitmap == null) {
                AppNative.setWallPaperCallback(false);
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // Requests the screen size as the desired wallpaper dimensions before the bitmap is
            // applied.
            wallpaperManager.suggestDesiredDimensions(
                    StarryUtils.getScreenWidth(this), StarryUtils.getScreenHeight(this));
            wallpaperManager.setBitmap(bitmap);
            // True is reported only after setBitmap returns. An exception there goes to the catch,
            // reports false and leaves the screen open.
            AppNative.setWallPaperCallback(true);
            finish();
        } catch (Exception e) {
            AppNative.setWallPaperCallback(false);
        }
    }
}
