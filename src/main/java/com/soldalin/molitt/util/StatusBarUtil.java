/*
 * Sets the activity window's status bar colour: either a given colour darkened by a black overlay,
 * or transparent with the layout drawn beneath it. Both paths clear the translucent flag and ask
 * the window to draw system bar backgrounds before setting a colour, since the window applies
 * setStatusBarColor only under that flag.
 */
package com.soldalin.molitt.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        // An alpha of zero leaves the colour unchanged.
        setColor(activity, color, 0);
    }

    /**
     * 设置状态栏颜色
     *
     * @param alpha 叠加黑色的透明度，0 为原色，255 为全黑
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Each channel is scaled by the share left after the black overlay. For example, alpha 51
        // gives a = 0.8, so red 200 becomes 160. Color.rgb drops the colour's own alpha, so the
        // bar is always opaque.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a),
                (int) (Color.blue(color) * a)));
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lays content out beneath the status bar, with stable insets that don't shift as the bars
        // show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
