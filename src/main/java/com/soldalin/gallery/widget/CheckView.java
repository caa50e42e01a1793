/*
 * A text-based check mark. The selected state marks it as checked, and its text shows a count, a
 * tick or nothing. Disabling it drops it to half opacity.
 */
package com.soldalin.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.soldalin.gallery.R;

/**
 * 勾选框：选中时显示序号（countable）或对勾，不可选时半透明
 */
public class CheckView extends AppCompatTextView {
    /**
     * Sentinel that setCheckedNum treats as unchecked. Integer.MIN_VALUE is used so that every
     * real count, including 0, shows as checked.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private boolean mCountable;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.gallery_bg_check);
    }

    public void setCountable(boolean countable) {
        mCountable = countable;
    }

    public void setCheckedNum(int checkedNum) {
        setSelected(checkedNum != UNCHECKED);
        // Example: when countable, setCheckedNum(3) shows "3". When not countable, it shows the
        // tick. UNCHECKED clears both the text and the selection. Call setCountable first, or a
        // number shows as a tick.
        setText(!isSelected() ? "" : mCountable ? String.valueOf(checkedNum) : "✓");
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setText(checked ? "✓" : "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
