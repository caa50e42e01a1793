// Stand-in for the GDT ad SDK (com.qq.e): interstitial ad; a load is received, a show opens, is seen and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;

public class UnifiedInterstitialAD {
    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean fullScreen) {
        GDTADManager.getInstance().answer(mPosId, mListener::onNoAD, () -> {
            mListener.onADReceive();
            if (fullScreen) {
                mListener.onVideoCached();
            }
            mListener.onRenderSuccess();
        });
    }

    public void showAsPopupWindow(Activity activity) {
        show();
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    /**
     * Open, exposure and close arrive together on one main-thread turn; the activity is ignored
     * and no window appears.
     */
    private void show() {
        GDTADManager.getInstance().post(() -> {
            mListener.onADOpened();
            mListener.onADExposure();
            mListener.onADClosed();
        });
    }
}
