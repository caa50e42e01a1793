/*
 * Holds the picker settings in one process-wide instance that other classes read through
 * getInstance. Builder makes no copy: each setter writes straight into that shared instance, so
 * values stay until overwritten, even across separate builder uses. start stores the image engine
 * and launches the given activity for a result; the launched screens then read the settings from
 * the same instance.
 */
package com.soldalin.gallery.galleryView;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.ImageEngine;
import com.soldalin.gallery.crop.CropConfig;
import com.soldalin.gallery.model.PhotoInfo;

import java.util.ArrayList;

public class GalleryConfig {
    // 单选
    public static final int UI_SINGLE = 0;
    // 多选
    public static final int UI_MULTI = 1;

    // 全部类型
    public static final int DATA_ALL = 0;
    // 只展示图片
    public static final int DATA_IMAGE = 1;
    // 只展示视频
    public static final int DATA_VIDEO = 2;

    /**
     * uiType takes UI_SINGLE or UI_MULTI and dataType takes DATA_ALL, DATA_IMAGE or DATA_VIDEO;
     * the is and only methods compare with these exact values, so any other number makes both
     * checks of that field false.
     */
    public int uiType = UI_SINGLE;
    public int dataType = DATA_IMAGE;
    /**
     * Set by start; FolderAdapter loads folder covers through it, so it stays null until start has
     * run.
     */
    public ImageEngine imageEngine;

    public boolean showGif = false;
    public int maxNum;
    public boolean showWebp = false;
    public boolean countable = true;

    public boolean showPreview = true;
    public boolean autoHideToolbar = false;

    public CropConfig mCropConfig = new CropConfig();

    public ArrayList<PhotoInfo> resultPath = new ArrayList<>();

    /**
     * 附加数据
     */
    public String extraData;

    /**
     * 使用该库的相册文件夹
     */
    public String albumFolder = "";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile GalleryConfig mInstance;

    private GalleryConfig() {
    }

    public boolean isMultiSelect() {
        return uiType == UI_MULTI;
    }

    public boolean isSingleSelect() {
        return uiType == UI_SINGLE;
    }

    public boolean onlyShowImages() {
        return dataType == DATA_IMAGE;
    }

    public boolean onlyShowVideos() {
        return dataType == DATA_VIDEO;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static GalleryConfig getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (GalleryConfig.class) {
                if (mInstance == null) {
                    mInstance = new GalleryConfig();
                }
            }
        }
        return mInstance;
    }

    public void onDestroy() {
    }

    public static class Builder {

        private GalleryConfig galleryConfig;

        {
            // Every Builder writes into the one shared instance, so two builders change the same
            // settings.
            galleryConfig = GalleryConfig.getInstance();
        }

        // 界面类型 单选｜多选
        public Builder setUiType(int type) {
            galleryConfig.uiType = type;
            return this;
        }

        /**
         * 相册展示的数据类型
         */
        public Builder setDataType(int type) {
            galleryConfig.dataType = type;
            return this;
        }

        public Builder setCropConfig(CropConfig val) {
            galleryConfig.mCropConfig = val;
            return this;
        }

        public Builder setMaxNum(int num) {
            galleryConfig.maxNum = num;
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            galleryConfig.showGif = showGif;
            return this;
        }

        public Builder setShowWebp(boolean val) {
            galleryConfig.showWebp = val;
            return this;
        }

        public Builder setCountable(boolean val) {
            galleryConfig.countable = val;
            return this;
        }

        public Builder setShowPreview(boolean val) {
            galleryConfig.showPreview = val;
            return this;
        }

        public Builder setAutoHideToolbar(boolean val) {
            galleryConfig.autoHideToolbar = val;
            return this;
        }

        public Builder setResultPath(ArrayList<PhotoInfo> paths) {
            // A null list leaves the earlier paths as they were; an empty list clears them.
            if (paths != null) {
                galleryConfig.resultPath.clear();
                galleryConfig.resultPath.addAll(paths);
            }
            return this;
        }

        public Builder setExtraData(String val) {
            galleryConfig.extraData = val;
            return this;
        }

        public Builder setAlbumFolder(String val) {
            galleryConfig.albumFolder = val;
            return this;
        }

        /**
         * The Activity and Fragment overloads differ only in which object launches the intent;
         * both pass no extras, so the launched screen takes its settings from the shared instance.
         */
        public void start(ImageEngine imageEngine, Class activityClass,
                             Activity activity, int requestCode) {
            galleryConfig.imageEngine = imageEngine;
            Intent intent = new Intent(activity, activityClass);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(ImageEngine imageEngine, Class activityClass,
                          Fragment fragment, int requestCode) {
            galleryConfig.imageEngine = imageEngine;
            Intent intent = new Intent(fragment.getContext(), activityClass);
            fragment.startActivityForResult(intent, requestCode);
        }

    }

}
