package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.Closeable;

public class IOUtils {

    /**
     * Closes the stream and ignores a null stream and any error on closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
