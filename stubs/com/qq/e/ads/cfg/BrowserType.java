// Stand-in for the GDT ad SDK (com.qq.e): where a landing page opens.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
