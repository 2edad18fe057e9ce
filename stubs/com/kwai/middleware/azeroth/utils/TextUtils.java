package com.kwai.middleware.azeroth.utils;

/** Stand-in for the Kwai analytics middleware (Azeroth): text helper. */
public final class TextUtils {
    private TextUtils() {
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }
}
