/*
 * Implements the gallery library's ImageEngine with Glide. Still images are center-cropped with a
 * placeholder and automatic disk caching. GIFs are decoded at the caller's size with high priority
 * and fitted inside the view.
 */
package com.soldalin.molitt.ui.album;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.soldalin.gallery.ImageEngine;
import com.soldalin.molitt.R;

/**
 * description: 图片加载框架
 */

public class GlideLoader implements ImageEngine
{

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView)
    {
        Glide.with(context)
             .load(uri)
             .placeholder(R.drawable.ic_default_image)
             .centerCrop()
             .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
             .into(imageView);
    }

    @Override
    public void loadGifImage(Fragment fragment, Uri uri, ImageView imageView, int width, int height)
    {
        // The request is tied to the fragment's lifecycle. override fixes the decoded size to
        // width × height, whatever the view's own size is.
        Glide.with(fragment).load(uri).apply(new RequestOptions()
                .override(width, height)
                .priority(Priority.HIGH)
                .fitCenter()).into(imageView);
    }
}
