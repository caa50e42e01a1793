// Stand-in for a Klevin native ad: a plain placeholder view for the container it is registered on, shown once registered, clicked through its interaction views.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final long posId;
    private Context context;

    private NativeAd(long posId) {
        this.posId = posId;
    }

    public static void load(NativeAdRequest request, NativeAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < request.adCount; i++) {
                ads.add(new NativeAd(request.posId));
            }
            loadListener.onAdLoaded(ads);
        });
    }

    public void registerAdInteractionViews(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        context = container.getContext();
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick(this, v));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }

    /**
     * Empty here, so no download callback ever fires; the Klevin SDK reports app download progress
     * through it.
     */
    public void setDownloadListener(AppDownloadListener listener) {
    }

    /**
     * A gray placeholder built on the context that registerAdInteractionViews saved, so that call
     * must come first; the Klevin SDK gives the ad's own media.
     */
    public View getAdView() {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDescription() {
        return "";
    }

    public String getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public interface NativeAdLoadListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdLoadError(int code, String msg);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);

        void onAdError(NativeAd ad, int code, String msg);
    }
}
