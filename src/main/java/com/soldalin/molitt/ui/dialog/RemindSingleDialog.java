/*
 * Shows a one-button reminder dialog configured from a RemindDialogBuild: its title, an HTML or
 * plain body, the confirm label, a highlight flag, and the confirm and dismiss listeners.
 * initContentView inflates the single-button layout and initView fills it from the builder.
 */
package com.soldalin.molitt.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldalin.molitt.R;

public class RemindSingleDialog extends BaseDialog {
    private RemindDialogBuild remindDialogBuild;

    protected RemindSingleDialog(RemindDialogBuild remindDialogBuild) {
        super(remindDialogBuild.context);
        this.remindDialogBuild = remindDialogBuild;
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_remind_single, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText(remindDialogBuild.title);

        TextView tvContent = view.findViewById(R.id.tvContent);
        // A non-empty htmlContent is rendered as HTML. A null or empty value falls back to the
        // plain content.
        if (!TextUtils.isEmpty(remindDialogBuild.htmlContent)) {
            tvContent.setText(Html.fromHtml(remindDialogBuild.htmlContent));
        } else {
            tvContent.setText(remindDialogBuild.content);
        }

        final TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(remindDialogBuild.confirmText);
        // The highlight flag sets the selected state, which the layout's state-aware styles can
        // react to.
        tvSure.setSelected(remindDialogBuild.confirmHighLight);
        tvSure.setOnClickListener((v) -> {
            // The optional confirm listener runs first, and the dialog dismisses afterwards.
            if (remindDialogBuild.onConfirmListener != null) {
                remindDialogBuild.onConfirmListener.onClick(tvSure);
            }
            dismiss();
        });

        setOnDismissListener(remindDialogBuild.onDismissListener);
    }
}
