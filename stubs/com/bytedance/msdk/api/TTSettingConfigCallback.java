// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): callback of the loaded mediation config (v1 API).
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void onConfigLoaded();
}
