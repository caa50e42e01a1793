package com.soldalin.molitt.util;

public class RegexUtils {

    /**
     * Keeps letters (any script), digits and '_'; symbols, spaces and emoji are dropped.
     */
    public static String filtration(String str) {
        // A null input returns null rather than an empty string.
        return str == null ? null : str.replaceAll("[^\\p{L}\\p{N}_]", "");
    }
}
