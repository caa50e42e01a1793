package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * Centred dialog without title or frame; the content view is made in onCreate, after the
 * subclass has set its fields.
 */
public abstract class BaseDialog extends android.app.Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Called once, from onCreate, with the dialog's own inflater.
     */
    public abstract View initContentView(LayoutInflater inflater);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initContentView(getLayoutInflater()));
        // Transparent, so only the content view's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
    }
}
