/*
 * Wraps the middle part of the gallery title bar: the clickable area, the folder title and the
 * arrow.
 */
package com.soldalin.gallery.galleryView;

import android.view.View;
import android.widget.TextView;

import com.soldalin.gallery.R;

/**
 * 相册标题栏中间部分：当前文件夹名和展开箭头
 */
public class TitleBarGallery {
    private final View llCenter;
    private final TextView tvTitle;
    private final View tvArrow;

    public TitleBarGallery(View titleBar) {
        llCenter = titleBar.findViewById(R.id.llCenter);
        tvTitle = titleBar.findViewById(R.id.tvTitle);
        tvArrow = titleBar.findViewById(R.id.tvArrow);
    }

    public View getLlCenter() {
        return llCenter;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 文件夹列表展开时箭头朝上，收起时朝下
     */
    public void showAnimation(boolean show) {
        // Animates the arrow from its current angle to 180 or back to 0 degrees with
        // ViewPropertyAnimator.
        tvArrow.animate().rotation(show ? 180 : 0).start();
    }
}
