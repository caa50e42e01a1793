// Stand-in for the Klevin ad SDK entry point: no network, init succeeds on the main thread.
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static String getVersion() {
        // The real SDK returns its version number, not fixed text.
        return "stand-in";
    }
}
