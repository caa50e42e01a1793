// Stand-in for the GDT ad SDK (com.qq.e): whether a loaded video ad can still be shown.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID,
    NONE_CACHE,
    SHOWED
}
