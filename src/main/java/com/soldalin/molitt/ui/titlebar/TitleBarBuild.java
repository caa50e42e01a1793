/*
 * Fluent settings object read by an ITitleBar, which is chosen through config. Chained setters
 * return the same build, and the int setTitle resolves a string resource through the stored
 * context. By default the centre and left parts are visible and the right part is gone.
 */
package com.soldalin.molitt.ui.titlebar;

import android.content.Context;
import android.view.View;

/**
 * Values a title bar binds. Colours, images and background are resource ids; 0 means unset.
 */
public class TitleBarBuild {

    private final Context context;
    private ITitleBar titleBar;

    /**
     * The visibility fields hold View.VISIBLE, INVISIBLE or GONE.
     */
    public int centerVisible = View.VISIBLE;
    public int rightVisible = View.GONE;
    public int leftVisible = View.VISIBLE;
    public CharSequence title;
    public CharSequence rightString;
    public int rightTextColor;
    public int centerTextColor;
    public int leftImageRes;
    public int backgroundColor;
    public View.OnClickListener onCenterClickListener;
    public View.OnClickListener onLeftClickListener;
    public View.OnClickListener onRightClickListener;

    public TitleBarBuild(Context context) {
        this.context = context;
    }

    public TitleBarBuild config(ITitleBar titleBar) {
        // A null titleBar makes BaseTitleBar.attach skip the title bar entirely.
        this.titleBar = titleBar;
        return this;
    }

    public ITitleBar getTitleBar() {
        return titleBar;
    }

    public TitleBarBuild setTitle(int title) {
        // An unknown resource id makes getString throw.
        return setTitle(context.getString(title));
    }

    public TitleBarBuild setTitle(String title) {
        this.title = title;
        return this;
    }

    public TitleBarBuild setOnLeftClickListener(View.OnClickListener listener) {
        this.onLeftClickListener = listener;
        return this;
    }
}
