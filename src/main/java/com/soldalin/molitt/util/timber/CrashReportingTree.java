package com.soldalin.molitt.util.timber;

import android.util.Log;

import timber.log.Timber;

/**
 * Release tree: debug and verbose lines are dropped, warnings and errors go to the system log.
 */
public class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE, DEBUG and INFO stop here. WARN, ERROR and ASSERT pass, and only the message is
        // printed.
        if (priority < Log.WARN) {
            return;
        }
        Log.println(priority, tag, message);
    }
}
