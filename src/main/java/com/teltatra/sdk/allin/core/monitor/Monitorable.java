/*
 * Runtime-visible marker on types or methods that ApiMonitor treats as monitored; on a wrapper,
 * blackFuncList names the functions excluded.
 */
package com.teltatra.sdk.allin.core.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可被监控
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Monitorable {
    String[] blackFuncList() default {};
}
