/*
 * Lets icepick save and restore any Serializable field by storing it in the Bundle under the given
 * key and casting it back on read.
 */
package com.soldalin.molitt.util;

import android.os.Bundle;

import icepick.Bundler;

import java.io.Serializable;

public class CustomBundler<T extends Serializable> implements Bundler<T> {
    @Override
    public void put (String s, T t, Bundle bundle) {
        bundle.putSerializable(s, t);
    }

    @Override
    public T get (String s, Bundle bundle) {
        return (T) bundle.getSerializable(s);
    }
}
