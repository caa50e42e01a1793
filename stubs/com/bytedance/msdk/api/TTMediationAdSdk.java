// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): v1 entry; the config is local, so it is loaded at once.
package com.bytedance.msdk.api;

public class TTMediationAdSdk {
    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        callback.onConfigLoaded();
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
    }
}
