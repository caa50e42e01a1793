/*
 * Activity that publishes itself through a static instance field, calls initAD when created, and
 * asks AppNative before allowing a back press.
 */
package com.soldalin.molitt;

import android.os.Bundle;

public class AppActivity extends BaseVersionActivity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initAD(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // the game handles back until finishGame lets it through
        if (!AppNative.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this activity, so a newer activity that
        // replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }
}
