// Stand-in for the GDT ad SDK (com.qq.e): SDK version.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    /**
     * The real SDK returns its version number, not fixed text.
     */
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
