/*
 * Wraps a PopupWindow that has a transparent background and is shown below an anchor view. The
 * nested builder creates the wrapper in its own constructor, and each setter writes straight into
 * that PopupWindow. So create() returns the instance the builder already holds, and builder calls
 * made after create() still change it. The wrapper keeps the show listener itself because
 * PopupWindow has only a dismiss callback. It fires right after showAsDropDown.
 */
package com.soldalin.gallery.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 的封装，由 PopupWindowBuilder 创建
 */
public class CustomPopWindow {

    public interface OnShowListener {
        void onShow();
    }

    private final PopupWindow mPopupWindow;
    private OnShowListener mOnShowListener;

    private CustomPopWindow(Context context) {
        mPopupWindow = new PopupWindow(context);
        // Colour 0 is fully transparent, so only the content view's own background is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        // The show listener is optional and runs synchronously, after the show request.
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        /**
         * @param matchWidth  宽度铺满，否则包裹内容
         * @param matchHeight 高度铺满，否则包裹内容
         */
        public PopupWindowBuilder setView(View view, boolean matchWidth, boolean matchHeight) {
            // Each call replaces the content view. A false flag gives WRAP_CONTENT for that
            // dimension.
            PopupWindow popupWindow = mCustomPopWindow.mPopupWindow;
            popupWindow.setContentView(view);
            popupWindow.setWidth(matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            mCustomPopWindow.mPopupWindow.setOnDismissListener(listener);
            return this;
        }

        public PopupWindowBuilder setOnShowListener(OnShowListener listener) {
            mCustomPopWindow.mOnShowListener = listener;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mCustomPopWindow.mPopupWindow.setOutsideTouchable(touchable);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCustomPopWindow.mPopupWindow.setFocusable(focusable);
            return this;
        }

        public CustomPopWindow create() {
            // Returns the same object on every call; it does not make a new window.
            return mCustomPopWindow;
        }
    }
}
