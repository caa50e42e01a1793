/*
 * attach inflates the title layout without adding it to root; the caller adds getTitleBarView()
 * itself. If the build has no ITitleBar, nothing is inflated and getTitleBarView() stays null.
 */
package com.soldalin.molitt.ui.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the configured title bar, if any, and lets it bind the build.
 */
public class BaseTitleBar {

    private View titleBarView;

    public void attach(Activity activity, ViewGroup root, TitleBarBuild build) {
        ITitleBar titleBar = build.getTitleBar();
        if (titleBar == null) {
            return;
        }
        // root only supplies layout params here, because attachToRoot is false.
        titleBarView = LayoutInflater.from(activity).inflate(titleBar.getTitleLayout(), root, false);
        titleBar.initTitleView(activity, (ViewGroup) titleBarView, build);
    }

    public View getTitleBarView() {
        return titleBarView;
    }
}
