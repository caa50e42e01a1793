/*
 * Contract through which the gallery draws pictures; MultipleAdapter calls loadImage for each grid
 * cell through GalleryConfig.imageEngine.
 */
package com.soldalin.gallery;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * 图片加载引擎，由使用方提供
 */
public interface ImageEngine {
    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadGifImage(Fragment fragment, Uri uri, ImageView imageView, int width, int height);
}
