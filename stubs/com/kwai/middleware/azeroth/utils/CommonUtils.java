package com.kwai.middleware.azeroth.utils;

import com.google.gson.Gson;

/** Stand-in for the Kwai analytics middleware (Azeroth): the shared Gson. */
public final class CommonUtils {
    public static final Gson GSON = new Gson();

    private CommonUtils() {
    }
}
