/*
 * Hooks that ApiMonitor calls on the caller's thread: beforeMethodInvoke only for calls it deems
 * monitorable, afterMethodInvoke on every onApiResult.
 */
package com.teltatra.sdk.allin.core.monitor;

import java.util.Map;

/**
 * 方法监控监听器
 */
public interface OnMethodMonitorListener {
    void beforeMethodInvoke(final ApiMonitor.Section section, final String moduleName, final String funcName, final Map<String, ? extends Object> params);

    void afterMethodInvoke(final ApiMonitor.Section section, final String moduleName, final String funcName, final Object result);
}
