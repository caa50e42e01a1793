// Stand-in for the Cocos engine's helper: there is no accelerometer on the host.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void canInitCocos2dxAccelerometer() {
    }

    public static void initCocos2dxAccelerometer() {
    }
}
