/*
 * Shows a two-button reminder dialog whose title, body, button labels, highlight flags and
 * listeners all come from the RemindDialogBuild given to the constructor. initContentView inflates
 * the two-button layout and hands it to initView, which fills each view from the builder and
 * attaches the builder's dismiss listener.
 */
package com.soldalin.molitt.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalin.molitt.R;

public class RemindDoubleDialog extends BaseDialog {
    /**
     * Holds all text, flags and callbacks for the dialog. It is read while the view is built and
     * again whenever a button is tapped.
     */
    private RemindDialogBuild remindDialogBuild;

    protected RemindDoubleDialog(RemindDialogBuild remindDialogBuild) {
        super(remindDialogBuild.context);
        this.remindDialogBuild = remindDialogBuild;
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_remind_double, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText(remindDialogBuild.title);

        TextView tvContent = view.findViewById(R.id.tvContent);
        // A non-empty htmlContent is parsed as HTML and takes priority. A null or empty value
        // falls back to the plain content.
        if (!TextUtils.isEmpty(remindDialogBuild.htmlContent)) {
            tvContent.setText(Html.fromHtml(remindDialogBuild.htmlContent));
        } else {
            tvContent.setText(remindDialogBuild.content);
        }

        final TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(remindDialogBuild.confirmText);
        // The flag sets the button's selected state, which state-aware colors or backgrounds in
        // the layout can key on.
        tvSure.setSelected(remindDialogBuild.confirmHighLight);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses before notifying its listener, while cancel notifies before
                // dismissing. Keep each order in mind when moving work between the listeners and
                // the dismiss listener.
                dismiss();
                if (remindDialogBuild.onConfirmListener != null) {
                    // The listener receives the confirm TextView itself as the clicked view.
                    remindDialogBuild.onConfirmListener.onClick(tvSure);
                }
            }
        });
        final TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(remindDialogBuild.cancelText);
        tvCancel.setSelected(remindDialogBuild.cancelHighLight);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindDialogBuild.onCancelListener != null) {
                    remindDialogBuild.onCancelListener.onClick(v);
                }
                dismiss();
            }
        });

        // Passes the builder's dismiss listener through, which may be null.
        setOnDismissListener(remindDialogBuild.onDismissListener);
    }
}
