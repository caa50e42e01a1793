// Stand-in for the Baidu feed ad view: a plain placeholder view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class FeedNativeView extends View {

    public FeedNativeView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdData(XAdNativeResponse response) {
    }
}
