package com.kwai.middleware.skywalker.utils;

/** Stand-in for the Kwai middleware's base library (Skywalker): text helpers. */
public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
