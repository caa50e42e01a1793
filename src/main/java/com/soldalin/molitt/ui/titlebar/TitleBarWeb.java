package com.soldalin.molitt.ui.titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.molitt.R;

/**
 * Fills the web title bar from a TitleBarBuild, with the same rules as TitleBarSimple but its own
 * layout. Instances come only from newInstance, and setTitle works only after initTitleView
 * assigns tvCenter. Zero resource ids leave the layout's colors, icon and background as they are.
 * Handlers check the slot's visibility and listener when tapped.
 */
public class TitleBarWeb implements ITitleBar {

    /**
     * Stored so setTitle can update the title after initialization.
     */
    private TextView tvCenter;

    private TitleBarWeb() {

    }

    public static TitleBarWeb newInstance() {
        return new TitleBarWeb();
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
            // The background value is a resource id, not a color integer.
            rootView.setBackgroundResource(build.backgroundColor);
        }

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
            // Without a left listener, the left icon finishes the hosting activity.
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
     * Null or empty becomes "", and the call is ignored before initTitleView.
     */
    public void setTitle(String title) {
        if (tvCenter != null)
            tvCenter.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public int getTitleLayout() {
        // Layout whose title_center, title_right and title_left ids initTitleView looks up.
        return R.layout.titlebar_web_string_string;
    }
}
