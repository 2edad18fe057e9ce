/*
 * Runtime-visible marker on types or methods that ApiMonitor treats as unmonitored; on a wrapper,
 * whiteFuncList names the functions that are still monitored.
 */
package com.teltatra.sdk.allin.core.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不可被监控
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Unmonitorable {
    String[] whiteFuncList() default {};
}
