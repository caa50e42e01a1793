/*
 * Event payload recording whether a share succeeded and whether a toast should show; the
 * no-argument form means success without a toast.
 */
package com.soldalin.molitt.model.event;

import com.google.gson.annotations.SerializedName;

public class ShareSuccessEvent {
    @SerializedName("isSuccess")
    public boolean isSuccess;
    @SerializedName("showToast")
    public boolean showToast;

    public ShareSuccessEvent() {
        this(true, false);
    }

    public ShareSuccessEvent(boolean isSuccess, boolean showToast) {
        this.isSuccess = isSuccess;
        this.showToast = showToast;
    }
}
