// Stand-in for a Kuaishou feed ad: a plain placeholder view of the requested size, shown once on screen.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsFeedAd {
    private final int width;
    private final int height;
    private AdInteractionListener listener;

    KsFeedAd(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public View getFeedView(Context context) {
        View view = new View(context);
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        view.setBackgroundColor(Color.LTGRAY);
        // runs once the view is attached to a window
        view.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, so autoplay and sound settings have no effect here.
     */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
