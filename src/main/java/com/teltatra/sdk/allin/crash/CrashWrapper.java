/*
 * Single crash module entry point that forwards lifecycle calls to a WrapperInternal owning the
 * configured plugins; attachBaseContext has to run first because it fills the plugin list that
 * appOnCreate, init and callFunction walk. For a logCustomException call it also builds its own
 * report from the args and sends it through Reporter before the call reaches the plugins. That
 * report turns a list of frame maps into stack text, falls back to the extension map as JSON, and
 * records whether the app is in the foreground.
 */
package com.teltatra.sdk.allin.crash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 崩溃日志模块
 */
public class CrashWrapper extends BaseCoreWrapper {

    /**
     * Created eagerly through the private constructor, so getInstance always returns this one
     * object.
     */
    private static final CrashWrapper sInstance = new CrashWrapper();

    public static CrashWrapper getInstance() {
        return sInstance;
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    private CrashWrapper() {

    }

    @Override
    public void attachBaseContext(Application application, Context context, String pluginCfg) {
        super.attachBaseContext(application, context, pluginCfg);
        // Parses pluginCfg into plugin instances; if this never runs, the later calls find an
        // empty list and return early.
        mInternal.attachBaseContext(application, context, pluginCfg);
    }

    @Override
    public void appOnCreate(Context application) {
        mInternal.appOnCreate(application);
    }

    @Override
    public void init(Map<String, String> sdkConfig, OnWrapperListener listener) {
        mInternal.init(sdkConfig, listener);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }


    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        // Hands out the internal list itself, so changes a caller makes alter the plugin set used
        // by later calls.
        return mInternal.getImplList();
    }


    @Override
    public Object callFunction(String function, Map<String, Object> args) {
        Flog.e("Crash-Wrapper", "callFunction funcName:" + function);
        // The report goes out even when no plugin loaded, because it runs before the internal
        // empty-list check.
        if ("logCustomException".equals(function)) {
            reportCustomExceptionInfo(args);
        }
        return mInternal.callFunction(function, args);
    }

    private static void reportCustomExceptionInfo(Map<String, Object> args) {
        String error_name = "";
        String error_msg = "";
        // A null args map throws here and is caught, leaving both values empty; a missing key
        // instead gives the text "null" through String.valueOf.
        try {
            error_name = String.valueOf(args.get("name"));
            error_msg = String.valueOf(args.get("msg"));
        } catch (Exception e) {

        }
        Map<String, Object> extension = null;
        if (args.containsKey("extension") && args.get("extension") != null) {
            try {
                extension = (Map<String, Object>) args.get("extension");
            } catch (Exception e) {
            }
        }
        // Starts empty so an absent key gives no frames; a value that is not a List fails the
        // cast, is caught and keeps this empty list.
        List<Map> stackTrace = new ArrayList<Map>();
        if (args.containsKey("stackTrace") && args.get("stackTrace") != null) {
            try {
                stackTrace = (List<Map>) args.get("stackTrace");
            } catch (Exception e) {
            }
        }

        String error_stack = "";
        StringBuilder sb = new StringBuilder();
        if (stackTrace != null) {
            for(Map item : stackTrace){
                String className = TextUtils.isEmpty((CharSequence) item.get("class")) ? "" : (String) item.get("class");
                String methodName = TextUtils.isEmpty((CharSequence) item.get("method")) ? "" : (String) item.get("method");
                String fileName = TextUtils.isEmpty((CharSequence) item.get("file")) ? "" : (String) item.get("file");
                int lineNumber = 0;
                try {
                    // A Number line is cut with intValue, so 12.9 becomes 12; a string is parsed,
                    // and unparsable text leaves 0 through the catch.
                    String tmpNumberStr = item.get("line") instanceof Number ? String.valueOf(((Number) item.get("line")).intValue()) : (TextUtils.isEmpty((CharSequence) item.get("line")) ? "0" : (String) item.get("line"));
                    lineNumber = Integer.parseInt(tmpNumberStr == null ? "0" : tmpNumberStr);
                } catch (Exception e) {}
                try {
                    StackTraceElement stackTraceElement = new StackTraceElement(className, methodName, fileName, lineNumber);
                    // StackTraceElement text has the form class.method(file:line), e.g.
                    // a.B.run(B.java:12), one frame per line.
                    sb.append(stackTraceElement);
                    sb.append("\n");
                    continue;
                } catch (Exception e) {
                    Flog.d("Crash-Wrapper", "logCustomException stackTraceElement e:" + e);
                }
            }
            error_stack = sb.toString();
        }
        // Only when no frame text was built, such as for an absent or empty list, does the
        // extension map serialized by Gson become the stack.
        if (TextUtils.isEmpty(error_stack) && extension != null) {
            try {
                error_stack = new Gson().toJson(extension);
            } catch (Exception e) {
            }
        }

        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("crash_type", "CRASHTYPE_CUSTOM");
        reportMap.put("error_type", error_name);
        reportMap.put("error_message", error_msg);
        reportMap.put("error_timestamp", System.currentTimeMillis() + "");
        reportMap.put("error_stack", error_stack);
        // Stays 1, meaning foreground, if the status check throws.
        int appRunMode = 1;
        try {
            appRunMode = AppForegroundStatusManager.getInstance().isAppForGround() ?
                    1 : 0;
        } catch (Exception e) {}
        reportMap.put("is_foreground", appRunMode + "");

        Reporter.report(CrashWrapper.getInstance().getWrapperName(), CrashWrapper.getInstance().getWrapperVersion(), "allin_sdk_custom_exception_info", reportMap);
    }

}
