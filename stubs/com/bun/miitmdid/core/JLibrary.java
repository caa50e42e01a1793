// Stand-in for the MSA OAID SDK's loader: there is no native library to load on the host.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
