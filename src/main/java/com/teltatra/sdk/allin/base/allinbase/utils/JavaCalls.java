package com.teltatra.sdk.allin.base.allinbase.utils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers for optional plugins: build a class by name, call a method by name. Failures
 * are logged and answered with null, so a missing plugin is simply absent.
 */
public class JavaCalls {
    private static final String TAG = "JavaCalls";

    /**
     * A new instance through the no-arg constructor of the named class, or null when the class is
     * absent or cannot be built.
     */
    public static Object newInstance(String className) {
        try {
            return newInstance(Class.forName(className));
        } catch (Throwable e) {
            Flog.w(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            Flog.w(TAG, "newInstance " + clazz + " failed: " + e);
            return null;
        }
    }

    /**
     * Calls the receiver's method of that name (public or declared, also inherited) whose
     * parameters take the given arguments; null when there is none or it fails.
     */
    public static Object callMethod(Object receiver, String methodName, Object... args) {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(receiver, args);
                    } catch (Throwable e) {
                        Flog.w(TAG, "callMethod " + methodName + " failed: " + e);
                        return null;
                    }
                }
            }
        }
        Flog.w(TAG, "no method " + methodName + " on " + receiver.getClass().getName());
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].isPrimitive() ? !fitsPrimitive(types[i], args[i])
                    : args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean fitsPrimitive(Class<?> type, Object arg) {
        try {
            Array.set(Array.newInstance(type, 1), 0, arg);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
