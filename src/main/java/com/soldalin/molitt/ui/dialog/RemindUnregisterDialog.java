/*
 * Confirms an account unregistration by making the user type a keyword before the confirm callback
 * fires. Cancel simply closes the dialog. Confirm trims the input; on a mismatch it shows a toast
 * and stays open, and on a match it calls the listener set through setOnMyClickListener and then
 * closes.
 */
package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.soldalin.molitt.R;
import com.soldalin.molitt.util.ToastUtil;

public class RemindUnregisterDialog extends BaseDialog {
    private OnClickResultListener onMyClickListener;

    public RemindUnregisterDialog(Context context) {
        super(context);
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_unregister_account, null);
        final EditText editText = view.findViewById(R.id.etContext);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tvSure).setOnClickListener(v -> {
            String currentText = editText.getText().toString().trim();
            // Only an exact all-lowercase or all-uppercase match passes. For example, "  delete "
            // trims to "delete" and passes, while "Delete" fails.
            boolean changeEnable = currentText.equals("delete") || currentText.equals("DELETE");
            if (!changeEnable) {
                ToastUtil.showToast("输入文本不匹配，请按照提示输入");
                return;
            }
            // If no listener has been set, a matching input leaves the dialog open.
            if (onMyClickListener != null) {
                onMyClickListener.callback();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Must be called before the user confirms, or a correct entry does nothing.
     */
    public void setOnMyClickListener(OnClickResultListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnClickResultListener {
        void callback();
    }
}
