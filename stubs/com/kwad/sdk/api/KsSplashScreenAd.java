// Stand-in for a Kuaishou splash ad: a plain placeholder view that starts and ends once on screen.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsSplashScreenAd {

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        // runs once the view is attached to a window
        view.post(() -> {
            listener.onAdShowStart();
            listener.onAdShowEnd();
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
