/*
 * Fills a title bar of left icon, center text and right text from a TitleBarBuild. Instances come
 * only from newInstance, and setTitle has an effect only after initTitleView, which assigns
 * tvCenter. Visibility and texts are always applied. Colors, icon and background are applied only
 * when their id is non-zero. Click handlers read the build's fields when tapped.
 */
package com.soldalin.molitt.ui.titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.molitt.R;

public class TitleBarSimple implements ITitleBar {

    /**
     * Kept as a field so setTitle can change the text later; the other views stay local.
     */
    private TextView tvCenter;

    private TitleBarSimple() {

    }

    public static TitleBarSimple newInstance() {
        return new TitleBarSimple();
    }

    @Override
    public void initTitleView(Activity activity, ViewGroup rootView, TitleBarBuild build) {
        tvCenter = rootView.findViewById(R.id.title_center);
        TextView tvRight = rootView.findViewById(R.id.title_right);
        ImageView ivLeft = rootView.findViewById(R.id.title_left);
        tvCenter.setVisibility(build.centerVisible);
        tvRight.setVisibility(build.rightVisible);
        ivLeft.setVisibility(build.leftVisible);
        tvCenter.setText(build.title);
        tvRight.setText(build.rightString);

        // A zero resource id means "not set", so the layout's own color remains.
        if (build.rightTextColor != 0) {
            tvRight.setTextColor(rootView.getContext().getResources().getColor(build.rightTextColor));
        }
        if (build.centerTextColor != 0) {
            tvCenter.setTextColor(rootView.getContext().getResources().getColor(build.centerTextColor));
        }

        if (build.leftImageRes != 0) {
            ivLeft.setImageResource(build.leftImageRes);
        }

        if (build.backgroundColor != 0) {
            // backgroundColor is applied as a resource id through setBackgroundResource.
            rootView.setBackgroundResource(build.backgroundColor);
        }

        // Ignores taps unless the build marks the slot VISIBLE at tap time.
        tvCenter.setOnClickListener(v -> {
            if (build.centerVisible != View.VISIBLE) {
                return;
            }
            if (null != build.onCenterClickListener) {
                build.onCenterClickListener.onClick(v);
            }
        });

        ivLeft.setOnClickListener(v -> {
            if (build.leftVisible != View.VISIBLE) {
                return;
            }
            if (null != build.onLeftClickListener) {
                build.onLeftClickListener.onClick(v);
                return;
            }
            // Finishing the activity is only the fallback when no left listener is set.
            if (null != activity) {
                activity.finish();
            }
        });

        tvRight.setOnClickListener(v -> {
            if (build.rightVisible != View.VISIBLE) {
                return;
            }
            if (null != build.onRightClickListener) {
                build.onRightClickListener.onClick(v);
            }
        });
    }

    /**
     * A null or empty title clears the text.
     */
    public void setTitle(String title) {
        if (tvCenter != null)
            tvCenter.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public int getTitleLayout() {
        return R.layout.titlebar_image_string_string;
    }
}
