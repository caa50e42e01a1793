package com.soldalin.molitt.ui.loading;

import com.soldalin.molitt.R;

/**
 * Only one constant exists, so every lookup below resolves to the same resource whatever scene is
 * passed.
 */
public enum Scene {
    DEFAULT;

    // 获取空提示文字
    public static int getEmptyString(Scene scene) {
        switch (scene) {
            case DEFAULT:
            default:
                return R.string.loading_error_empty;
        }
    }

    // 获取空提示图片
    public static int getEmptyDrawable(Scene scene) {
        // Returning 0 means no drawable resource id, so callers get no empty-state image.
        switch (scene) {
            case DEFAULT:
            default:
                return 0;
        }
    }

    /**
     * When isDefault is true the default text is returned, and when it is false the error text is
     * returned.
     */
    public static int getLoadMoreErrorText(Scene scene, boolean isDefault) {
        if (isDefault)
            return R.string.loading_more_error_default;

        return R.string.loading_more_error_error;
    }
}
