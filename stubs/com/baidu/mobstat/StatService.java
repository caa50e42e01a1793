// Stand-in for Baidu mobile stats: keeps the channel and whether stats were started, nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static String channel;
    public static boolean started;

    public static void setAppChannel(Context context, String appChannel, boolean saveChannel) {
        channel = appChannel;
    }

    public static void start(Context context) {
        started = true;
    }
}
