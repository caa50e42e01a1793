// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): dislike callback of an ad.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onCancel();
    void onRefuse();
    void onSelected(int position, String reason);
    void onShow();
}
