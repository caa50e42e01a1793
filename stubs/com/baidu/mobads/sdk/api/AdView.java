// Stand-in for a Baidu banner ad: a plain placeholder view, ready once its listener is set, shown when it sits in a container.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;

public class AdView extends View {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        BDAdConfig.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdReady(this);
            if (getParent() != null) {
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
