/*
 * Keeps one process-wide list of native-callback listeners. addCallback appends to it. getCallback
 * returns the live list itself rather than a copy, so holders of it see later additions, and clear
 * empties it for everyone.
 */
package com.soldalin.molitt.manager;

import java.util.ArrayList;
import java.util.List;

public class CocosManager {

    private static volatile CocosManager mInstance;
    private List<NativeCallbackListener> callbacks;

    private CocosManager() {
        // callbacks is always null at this point, so a new list is made. Nothing here sets it back
        // to null.
        callbacks = callbacks == null ? new ArrayList<>() : callbacks;
    }

    public static CocosManager getInstance() {
        if (mInstance == null) {
            synchronized (CocosManager.class) {
                if (mInstance == null) {
                    mInstance = new CocosManager();
                }
            }
        }
        return mInstance;
    }

    public void addCallback(NativeCallbackListener callbackListener) {
        // The same listener can be added twice and then appears twice.
        callbacks.add(callbackListener);
    }

    public List<NativeCallbackListener> getCallback() {
        return callbacks;
    }

    public void clear() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    public interface NativeCallbackListener {
        void onNativeCallback();
    }
}
