// Stand-in for the GDT ad SDK (com.qq.e): when an app download asks for confirmation.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
