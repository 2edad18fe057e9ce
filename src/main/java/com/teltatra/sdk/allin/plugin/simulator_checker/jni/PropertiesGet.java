/*
 * Loads a native library once, on first use of the class, and exposes two static lookups of system
 * property values by key through native methods. A failed load or native call becomes a printed
 * stack trace and an empty-string result.
 */
package com.teltatra.sdk.allin.plugin.simulator_checker.jni;

/**
 * 通过jni获取系统属性的值，主要用来区别真机与模拟器
 */
public class PropertiesGet {

    static {
        try {
            System.loadLibrary("allin_property_get");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" instead of throwing when the native lookup fails or the library is not loaded.
     */
    public static String getString(String key) {
        try {
            return native_get(key);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On any native failure this returns the empty string whatever def is.
     */
    public static String getString(String key, String def) {
        try {
            return native_get(key, def);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return "";
    }

    private static native String native_get(String key);

    private static native String native_get(String key, String def);
}
