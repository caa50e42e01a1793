// Stand-in for the GDT ad SDK (com.qq.e): express ad view, a placeholder; it reports exposure when put on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends TextView {
    private NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mListener = listener;
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Answers later on the main thread; a destroyed view answers nothing. */
    public void render() {
        GDTADManager.getInstance().post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onADExposure(this);
        }
    }

    public void destroy() {
        mListener = null;
    }
}
