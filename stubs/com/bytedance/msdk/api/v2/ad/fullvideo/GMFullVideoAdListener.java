// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): full-screen video events.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

public interface GMFullVideoAdListener {
    void onFullVideoAdClick();
    void onFullVideoAdClosed();
    void onFullVideoAdShow();
    void onFullVideoAdShowFail(AdError adError);
    void onSkippedVideo();
    void onVideoComplete();
    void onVideoError();
}
