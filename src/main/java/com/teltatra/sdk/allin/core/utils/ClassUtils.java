package com.teltatra.sdk.allin.core.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.api.WrapperApiCode;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Loads modules and plugins by class name and calls their functions by name. A module or plugin
 * is a singleton with a private constructor and a static getInstance(); a function is a public
 * method (its own or inherited) that takes the call's Map.
 */
public class ClassUtils {
    private static final String TAG = "ClassUtils";

    public static BaseCoreWrapper classLoading(String className) {
        if (!checkClass(className, BaseCoreWrapper.class)) {
            return null;
        }
        return getInstance(className, BaseCoreWrapper.class);
    }

    public static BaseCoreWrapper classLoadingPrivacy(String className) {
        if (!checkClass(className, PrivacyBaseWrapper.class)) {
            return null;
        }
        return getInstance(className, PrivacyBaseWrapper.class);
    }

    /**
     * Whether the class exists and is of the given type.
     */
    public static boolean checkClass(String className, Class<?> type) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (Throwable e) {
            Flog.w(TAG, "class not found: " + className);
            return false;
        }
    }

    /**
     * The class's static getInstance() when it has one, else a new instance through its no-arg
     * constructor, private or not; null when neither works.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clz = Class.forName(className);
            try {
                Method getInstance = clz.getDeclaredMethod("getInstance");
                if (Modifier.isStatic(getInstance.getModifiers())) {
                    getInstance.setAccessible(true);
                    return type.cast(getInstance.invoke(null));
                }
            } catch (NoSuchMethodException ignored) {
                // no singleton accessor: construct below
            }
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        } catch (Throwable e) {
            Flog.e(TAG, "create instance failed: " + className + ", " + e);
            return null;
        }
    }

    /**
     * Calls target's method funcName(Map) and returns its result. A null target answers
     * module/funcName with -1003, a missing method with -1002.
     */
    public static Object invoke(Object target, String module, String funcName, Map<String, Object> params) {
        if (target == null) {
            BaseWrapperManager.getInstance().wrapperCallback(module, funcName,
                    WrapperApiCode.CODE_INVOKE_NO_OBJECT, "clz is null, invoke failed", null);
            return null;
        }
        Method method = findMethod(target, funcName);
        if (method == null) {
            BaseWrapperManager.getInstance().wrapperCallback(module, funcName,
                    WrapperApiCode.CODE_INVOKE_NO_SUCH_FUNC, "NoSuchMethod: " + funcName + ", invoke failed", null);
            return null;
        }
        return call(target, module, method, params);
    }

    /**
     * As invoke, but a missing target or method is only logged.
     */
    public static Object invokeWithoutCallback(Object target, String module, String funcName, Map<String, Object> params) {
        Method method = target == null ? null : findMethod(target, funcName);
        if (method == null) {
            Flog.d(TAG, module + " has no function " + funcName + " on " + target);
            return null;
        }
        return call(target, module, method, params);
    }

    private static Method findMethod(Object target, String funcName) {
        try {
            return target.getClass().getMethod(funcName, Map.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Runs the implementation's method; the monitor hears the call and, when it monitors it, the
     * result, in the IMPL section.
     */
    private static Object call(Object target, String module, Method method, Map<String, Object> params) {
        try {
            boolean monitorable = ApiMonitor.onApiCall(ApiMonitor.Section.IMPL, module, method.getName(), params);
            Object result = method.invoke(target, params);
            if (monitorable) {
                ApiMonitor.onApiResult(ApiMonitor.Section.IMPL, module, method.getName(), result);
            }
            return result;
        } catch (InvocationTargetException e) {
            Flog.e(TAG, "invoke " + method.getName() + " failed: " + e.getTargetException());
            e.getTargetException().printStackTrace();
        } catch (IllegalAccessException e) {
            Flog.e(TAG, "invoke " + method.getName() + " failed: " + e);
        }
        return null;
    }
}
