/*
 * Declares what an SDK wrapper must accept: a Context passed to init, then the activity's
 * lifecycle events, new intents, activity results, saved and restored state, configuration changes
 * and back presses, plus a GLSurfaceView handed over through setGLSurfaceView.
 */
package com.soldalin.molitt.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface SDKInterface {
    /**
     * life cycle
     */
    void init(Context activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void setGLSurfaceView(GLSurfaceView glSurfaceView);
}
