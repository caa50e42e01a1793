package com.soldalin.molitt.util;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;

public class CustomParcelableBundler<T extends Parcelable> implements Bundler<T> {

    @Override
    public void put(String s, T t, Bundle bundle) {
        // The key argument is ignored and "obj" is always used, so two fields sharing one Bundle
        // collide.
        bundle.putParcelable("obj",t);
    }

    @Override
    public T get(String s, Bundle bundle) {
        return bundle.getParcelable("obj");
    }
}
