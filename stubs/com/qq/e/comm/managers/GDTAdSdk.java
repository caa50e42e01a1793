// Stand-in for the GDT ad SDK (com.qq.e): the newer SDK entry, the same start as GDTADManager.initWith.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
        GDTADManager.getInstance().initWith(context, appId);
    }
}
