// Stand-in for the Baidu feed ad loader: each request is answered with one filled ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        BDAdConfig.post(() -> listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse())));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> adList);

        void onNoAd(int code, String reason);

        void onNativeFail(int code, String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
