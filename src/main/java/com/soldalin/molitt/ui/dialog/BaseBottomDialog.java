package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * Full-width dialog at the bottom of the screen; the content view is made in onCreate, after the
 * subclass has set its fields.
 */
public abstract class BaseBottomDialog extends android.app.Dialog {
    /**
     * Kept so that subclasses can inflate views and read resources.
     */
    protected Context mContext;

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        // The window is set up after setContentView: white background, pinned to the bottom, full
        // width, and height wrapping the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
