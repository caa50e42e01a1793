/*
 * Loading dialog that cannot be cancelled; the static show methods create and show it in one step.
 * setLoadingText stores the text, and initContentView, which BaseDialog calls during creation,
 * applies the stored value once the TextView exists. The text can therefore be set before or after
 * the view is built.
 */
package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.molitt.R;

/**
 * Loading spinner with an optional line of text; full covers the whole window.
 */
public class ProgressDialog extends BaseDialog {

    private final boolean isFull;
    private TextView tvLoading;
    private String loadingText;

    private ProgressDialog(Context context, boolean isFull) {
        super(context);
        this.isFull = isFull;
        // Back presses and outside taps do not close it, so the caller must dismiss it.
        setCancelable(false);
    }

    public static ProgressDialog show(Context context) {
        return show(context, false);
    }

    public static ProgressDialog show(Context context, boolean isFull) {
        ProgressDialog dialog = new ProgressDialog(context, isFull);
        dialog.show();
        return dialog;
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_progress, null);
        tvLoading = view.findViewById(R.id.tvLoading);
        // Applies any text set before the view existed. Null or empty text hides the line.
        setLoadingText(loadingText);
        return view;
    }

    @Override
    public void show() {
        super.show();
        if (isFull) {
            // Done after super.show() so that creation, and BaseDialog's window setup, has already
            // run.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setLoadingText(String text) {
        loadingText = text;
        // Before initContentView runs, only the field is updated.
        if (tvLoading != null) {
            tvLoading.setText(text);
            tvLoading.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
