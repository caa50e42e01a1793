// Stand-in for the Baidu splash ad listener.
package com.baidu.mobads.sdk.api;

public interface SplashLpCloseListener {
    void onLpClosed();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
