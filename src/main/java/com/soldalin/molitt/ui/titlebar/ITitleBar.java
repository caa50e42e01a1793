/*
 * Contract for title bars: supply a layout and fill it in.
 */
package com.soldalin.molitt.ui.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface ITitleBar {

    void initTitleView(Activity activity, ViewGroup rootView, TitleBarBuild build);

    int getTitleLayout();
}
