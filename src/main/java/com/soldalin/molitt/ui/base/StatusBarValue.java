/*
 * Mutable holder for a layout mode and a status bar color resource id. BaseActivity.initStatusBar
 * fills it and StatusBarCompat reads it. layoutMode stays null until it is set.
 */
package com.soldalin.molitt.ui.base;

public class StatusBarValue
{
    public enum LayoutMode
    {
        FULLSCREEN, //全屏
        BELOW_STATE_BAR, //在状态栏下
        BELOW_STATE_BAR_WEB, //在状态栏下
        ALLFULLSCREEN//全屏,并且隐藏虚拟按钮
    }

    private LayoutMode layoutMode;
    private int statusBarColor;

    public void setLayoutMode(LayoutMode layoutMode)
    {
        this.layoutMode = layoutMode;
    }

    public void setStatusBarColor(int statusBarColor)
    {
        this.statusBarColor = statusBarColor;
    }

    public LayoutMode getLayoutMode()
    {
        return layoutMode;
    }

    public int getStatusBarColor()
    {
        return statusBarColor;
    }

}
