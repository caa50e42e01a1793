// Stand-in for the GDT ad SDK (com.qq.e): splash; a fetch puts a placeholder in the container, reports it shown, then dismissed.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTADManager;

public class SplashAD {
    private final Context mContext;
    private final String mPosId;
    private final SplashADListener mListener;

    /**
     * fetchDelay is ignored; GDT uses it as the fetch timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    /** Downloads ask this listener first; the placeholder splash downloads nothing. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTADManager.getInstance().answer(mPosId, mListener::onNoAD, () -> {
            mListener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            TextView view = new TextView(mContext);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
            container.addView(view);
            mListener.onADPresent();
            mListener.onADExposure();
            mListener.onADTick(0);
            mListener.onADDismissed();
        });
    }
}
