package com.uqm.crashsight.crashreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for CrashSight's custom log (attached to crash reports). Each line is printed and kept.
 */
public class CrashSightLog {

    /** Lines logged: {level letter, tag, message}. */
    public static final List<String[]> lines = Collections.synchronizedList(new ArrayList<>());

    private static void log(String level, String tag, String msg) {
        lines.add(new String[]{level, tag, msg});
        System.out.println("[crashsight-log] " + level + "/" + tag + ": " + msg);
    }

    public static void v(String tag, String msg) {
        log("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        log("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        log("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        log("E", tag, msg);
    }
}
