package com.kwai.middleware.azeroth.utils;

import java.lang.reflect.Field;

/** Stand-in for the Kwai analytics middleware (Azeroth): reflection helper. */
public final class JavaCalls {
    private JavaCalls() {
    }

    /** The value of the named static field; throws if there is none. */
    public static Object getStaticFieldOrThrow(Class<?> clazz, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
