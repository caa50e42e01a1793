// Stand-in for the VasDolly channel reader: the host's package carries no channel block, so there is no channel.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
