/*
 * Mutable holder for a remind dialog's texts, highlight flags and listeners, passed whole to
 * RemindDoubleDialog or RemindSingleDialog. The int setters treat their argument as a string
 * resource id, resolve it through the stored context and delegate to the String setters.
 * buildDouble and buildSingle construct the dialog and show it at once, so setters must be called
 * before them.
 */
package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soldalin.molitt.R;

/**
 * Collects the texts and listeners of a remind dialog; build* creates the dialog and shows it.
 */
public class RemindDialogBuild {

    public Context context;
    public CharSequence title;
    public CharSequence content;
    public CharSequence confirmText;
    public CharSequence cancelText;
    public String htmlContent;
    public boolean confirmHighLight;
    public boolean cancelHighLight;
    public View.OnClickListener onConfirmListener;
    public View.OnClickListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;

    private RemindDialogBuild(Context context) {
        this.context = context;
        // Title, confirm and cancel texts start from string resources, so callers override only
        // what differs. Content starts as null.
        title = context.getString(R.string.remind_title);
        confirmText = context.getString(R.string.remind_confirm);
        cancelText = context.getString(R.string.remind_cancel);
    }

    public static RemindDialogBuild create(Context context) {
        return new RemindDialogBuild(context);
    }

    public RemindDialogBuild setContent(int content) {
        // The argument is a string resource id; an unknown id makes getString throw
        // Resources.NotFoundException.
        return setContent(context.getString(content));
    }

    public RemindDialogBuild setContent(String content) {
        this.content = content;
        return this;
    }

    public RemindDialogBuild setConfirm(int confirm) {
        // Resource-id overload; it resolves the string and defers to setConfirm(String).
        return setConfirm(context.getString(confirm));
    }

    public RemindDialogBuild setConfirm(String confirm) {
        this.confirmText = confirm;
        return this;
    }

    public RemindDialogBuild setCancel(int cancel) {
        // Resource-id overload; it resolves the string and defers to setCancel(String).
        return setCancel(context.getString(cancel));
    }

    public RemindDialogBuild setCancel(String cancel) {
        this.cancelText = cancel;
        return this;
    }

    public RemindDialogBuild setConfirmHighLight(boolean confirmHighLight) {
        this.confirmHighLight = confirmHighLight;
        return this;
    }

    public RemindDialogBuild setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    public RemindDialogBuild setOnCancelListener(View.OnClickListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public RemindDialogBuild setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public RemindDoubleDialog buildDouble() {
        // The builder passes itself to the dialog, which is shown before this returns.
        RemindDoubleDialog dialog = new RemindDoubleDialog(this);
        dialog.show();
        return dialog;
    }

    public RemindSingleDialog buildSingle() {
        // Same as buildDouble, but with the single-button dialog.
        RemindSingleDialog dialog = new RemindSingleDialog(this);
        dialog.show();
        return dialog;
    }
}
