package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for CrashSight's crash reporter. Nothing is uploaded: each call is printed and kept in
 * the fields below. After initCrashReport, uncaught exceptions and testNativeCrash are handed to
 * the CrashHandleCallback of the UserStrategy, as the reporter's crash handler would.
 */
public class CrashReport {

    public static volatile String appId;
    public static volatile String serverUrl;
    public static volatile String deviceId;
    public static volatile String userId;
    public static volatile String appChannel;
    public static volatile boolean debug;
    public static volatile UserStrategy strategy;
    public static final Map<String, String> userData = Collections.synchronizedMap(new LinkedHashMap<>());
    /** postException calls: {category, type, message, stack, extra map}. */
    public static final List<Object[]> exceptions = Collections.synchronizedList(new ArrayList<>());
    /** Crashes handled (after the callback): {crash type, error type, message, stack}. */
    public static final List<Object[]> crashes = Collections.synchronizedList(new ArrayList<>());

    private static boolean handlerInstalled;

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        boolean uploadProcess = true;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    private static void print(String what) {
        System.out.println("[crashsight] " + what);
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
        print("setServerUrl " + url);
    }

    public static synchronized void initCrashReport(Context context, String appKey, boolean isDebug, UserStrategy userStrategy) {
        appId = appKey;
        debug = isDebug;
        strategy = userStrategy;
        print("initCrashReport appId=" + appKey + " debug=" + isDebug + " uploadProcess="
                + (userStrategy != null && userStrategy.uploadProcess));
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                crash(0, e.getClass().getName(), String.valueOf(e.getMessage()), stackOf(e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                } else {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    e.printStackTrace();
                }
            });
        }
    }

    public static void setDeviceId(String id) {
        deviceId = id;
        print("setDeviceId " + id);
    }

    public static void setUserId(String id) {
        userId = id;
        print("setUserId " + id);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        print("putUserData " + key + "=" + value);
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
        print("setAppChannel " + channel);
    }

    public static void postException(int category, String type, String message, String stack, Map<String, String> extra) {
        exceptions.add(new Object[]{category, type, message, stack, extra});
        print("postException category=" + category + " " + type + ": " + message + "\n" + stack + "extra=" + extra);
    }

    /** A native crash would end the process; here it is handed to the callback as one. */
    public static void testNativeCrash() {
        print("testNativeCrash");
        crash(2, "SIGSEGV", "test native crash", "#00 pc 0000 libCrashSight.so (testNativeCrash)");
    }

    private static void crash(int crashType, String type, String message, String stack) {
        print("crash type=" + crashType + " " + type + ": " + message);
        UserStrategy s = strategy;
        if (s != null && s.callback != null) {
            // The map and bytes that the callback returns are dropped here, whereas the reporter
            // attaches them to the crash report as extra data.
            s.callback.onCrashHandleStart(crashType, type, message, stack);
            s.callback.onCrashHandleStart2GetExtraDatas(crashType, type, message, stack);
        }
        crashes.add(new Object[]{crashType, type, message, stack});
    }

    private static String stackOf(Throwable e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
