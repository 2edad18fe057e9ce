/*
 * String constants: the three scene actions that PerformanceManager.reportScene compares against,
 * plus the "gid" key.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

public class PerformanceConstant {

    // Scene Action
    public static final String KwaiGamePerformanceReportSceneActionEnter = "enter";
    public static final String KwaiGamePerformanceReportSceneActionLoaded = "loaded";
    public static final String KwaiGamePerformanceReportSceneActionQuit = "quit";
    public static final String GLOBAL_ID = "gid";

}
