/*
 * ViewPager subclass that adds no behaviour of its own, so layouts can reference it by name.
 */
package com.soldalin.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 预览图片的 ViewPager
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
