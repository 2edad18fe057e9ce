/*
 * Sends an action and its parameters through Reporter, tagged with the plugin name and version
 * from the QuickJumpManager singleton.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpManager;

import java.util.Map;

public class JumpReport {

    public static void report(String action, Map<String, Object> param) {
        Reporter.report(QuickJumpManager.getInstance().getPluginName(), QuickJumpManager.getInstance().getPluginVersion(), action, param);
    }
}
