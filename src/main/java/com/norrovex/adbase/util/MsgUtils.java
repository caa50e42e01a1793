/*
 * Formats an exception as its class name, a colon and its message, or the text "null" when there
 * is no exception.
 */
package com.norrovex.adbase.util;

public class MsgUtils {

    public static String getError(Exception e) {
        return e == null ? "null" : e.getClass().getName() + ": " + e.getMessage();
    }
}
