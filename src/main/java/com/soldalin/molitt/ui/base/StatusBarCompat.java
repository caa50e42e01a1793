/*
 * Styles the status bar and combines the title bar and content view into the single view that
 * BaseActivity passes to setContentView. handleView branches on API level and then on the
 * StatusBarValue layout mode. Depending on the mode, a vertical LinearLayout stacks the title bar
 * above the content, a FrameLayout overlays the title bar on the content, or the content is
 * returned alone. hideVirtualButton applies immersive flags and is also called by BaseActivity
 * whenever the mode is ALLFULLSCREEN.
 */
package com.soldalin.molitt.ui.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.soldalin.molitt.ui.titlebar.BaseTitleBar;
import com.soldalin.molitt.util.StatusBarUtil;

public class StatusBarCompat
{
    /**
     * 处理当前View
     *
     * @param activity       当前activity
     * @param statusBarValue 状态栏参数
     * @param contentView    当前view
     * @param baseTitleBar   当前titlebar
     * @return 处理后的view
     */
    public static View handleView(
            Activity activity,
            StatusBarValue statusBarValue,
            View contentView,
            BaseTitleBar baseTitleBar)
    {
        // Below KITKAT the status bar is not styled and the layout mode is ignored; only the title
        // bar stacking is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 4.4以下版本不存在
            return noStatusBarView(activity, statusBarValue, contentView, baseTitleBar);
        } else {
            return statusBarView(activity, statusBarValue, contentView, baseTitleBar);

        }
    }

    private static View noStatusBarView(
            Activity activity,
            StatusBarValue statusBarValue,
            View contentView,
            BaseTitleBar baseTitleBar)
    {
        // Without a title bar view the content is returned unwrapped.
        if (baseTitleBar.getTitleBarView() == null) // 无title
        {
            return contentView;
        } else if (baseTitleBar.getTitleBarView() != null) // 有title
        {
            // The title bar is added first so it sits above the content in the vertical stack, and
            // both fill the parent.
            LinearLayout linearLayout = new LinearLayout(activity);
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(baseTitleBar.getTitleBarView());
            linearLayout.addView(contentView);
            return linearLayout;
        }
        return contentView;
    }

    private static View statusBarView(
            Activity activity,
            StatusBarValue statusBarValue,
            View contentView,
            BaseTitleBar baseTitleBar)
    {
        // FULLSCREEN makes the status bar transparent and returns the content alone, so any title
        // bar view is dropped.
        if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.FULLSCREEN) {
            StatusBarUtil.setTransparentForImageView(activity, null);
            return contentView;
        } else if (statusBarValue
                .getLayoutMode() == StatusBarValue.LayoutMode.BELOW_STATE_BAR) {
            // statusBarColor holds a color resource id, which is resolved to a color value here
            // before it is applied.
            StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, statusBarValue
                    .getStatusBarColor()), 0);
            if (baseTitleBar.getTitleBarView() != null) {
                LinearLayout linearLayout = new LinearLayout(activity);
                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(lp);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(baseTitleBar.getTitleBarView());
                linearLayout.addView(contentView);
                return linearLayout;
            }
            return contentView;
        } else if (statusBarValue
                .getLayoutMode() == StatusBarValue.LayoutMode.BELOW_STATE_BAR_WEB) {
            StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, statusBarValue
                    .getStatusBarColor()), 0);
            if (baseTitleBar.getTitleBarView() != null) {
                // In a FrameLayout, children added later draw on top. The content goes in first
                // and the title bar last, so the title overlays the content instead of pushing it
                // down.
                FrameLayout frameView = new FrameLayout(activity);
                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.MATCH_PARENT);
                frameView.setLayoutParams(lp);
                frameView.addView(contentView);
                frameView.addView(baseTitleBar.getTitleBarView());
                return frameView;
            }
            return contentView;
        } else if (statusBarValue
                .getLayoutMode() == StatusBarValue.LayoutMode.ALLFULLSCREEN) {
            // Hidden once here at creation. BaseActivity reapplies it on resume, focus gain and
            // each layout pass.
            hideVirtualButton(activity);
            // Always wraps the content, even when there is no title bar, so the content's parent
            // is a vertical LinearLayout in this mode.
            LinearLayout linearLayout = new LinearLayout(activity);
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (baseTitleBar.getTitleBarView() != null) {
                linearLayout.addView(baseTitleBar.getTitleBarView());
            }
            linearLayout.addView(contentView);
            return linearLayout;

        }
        // Reached when the layout mode is null: the content is returned as is, with no status bar
        // styling.
        return contentView;
    }

    public static void hideVirtualButton(Activity activity)
    {
        // Hides both the status and navigation bars. The layout flags let the content use the full
        // screen, and the immersive sticky flag brings the bars back only briefly after a swipe. A
        // null activity is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity != null) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                  | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

}
