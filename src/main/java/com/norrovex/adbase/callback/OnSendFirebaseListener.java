package com.norrovex.adbase.callback;

import java.util.HashMap;

/**
 * 海外应用的 Firebase 事件上报
 */
public interface OnSendFirebaseListener {

    /**
     * @param isThreshold true: 累计阈值事件; false: 档位事件
     */
    void receiveFirebaseEvent(String event, HashMap<String, Object> params, boolean isThreshold);
}
