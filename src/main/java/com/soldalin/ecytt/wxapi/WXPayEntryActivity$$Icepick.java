/*
 * Saves and restores the pay activity's mPayParams and isPay in a Bundle, under keys prefixed with
 * this class's name. mPayParams goes through a custom parcelable bundler registered in a static
 * map, and isPay is stored as a plain boolean.
 */
package com.soldalin.ecytt.wxapi;

import android.os.Bundle;

import com.soldalin.molitt.util.CustomParcelableBundler;
import com.soldalin.socialshare.model.PayParams;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity$$Icepick<T extends WXPayEntryActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final Injector.Helper H;

    static {
        BUNDLERS.put("mPayParams", new CustomParcelableBundler<PayParams>());
        H = new Injector.Helper("com.soldalin.ecytt.wxapi.WXPayEntryActivity$$Icepick.", BUNDLERS);
    }

    /**
     * A null state means there is nothing to restore, so both fields keep their current values.
     * The fields are assigned first, and then the superclass restores its own fields.
     */
    @Override public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.mPayParams = (PayParams) H.getWithBundler(state, "mPayParams");
        target.isPay = H.getBoolean(state, "isPay");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        // The superclass writes its fields first, so the order here mirrors restore.
        super.save(target, state);
        H.putWithBundler(state, "mPayParams", target.mPayParams);
        H.putBoolean(state, "isPay", target.isPay);
    }
}
