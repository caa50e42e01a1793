package com.soldalin.molitt.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each stream in turn; null entries are skipped and a failing close does not stop the
     * others.
     */
    public static void closeIO(Closeable... closeables) {
        // A null array is ignored as well.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
