/*
 * Lets icepick save and restore any Parcelable field by putting it in the Bundle under the given
 * key and reading it back with getParcelable.
 */
package com.soldalin.molitt.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

public class CustomParcelableBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public void put(String s, T t, Bundle bundle) {
        bundle.putParcelable(s,t);
    }

    @Override
    public T get(String s, Bundle bundle) {
        return bundle.getParcelable(s);
    }
}
