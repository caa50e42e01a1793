// Stand-in for the GDT ad SDK (com.qq.e): the size asked for an express ad; the placeholder ads size themselves.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
