/*
 * Upgrade handler for the browser mode. It opens the version's URL in an external browser. If
 * ApkUtil reports that this failed, it sends an allin_sdk_update_jump_error report with the update
 * trace id and the current upgrade type. There is nothing to cancel, so cancel does nothing.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

import java.util.HashMap;

/**
 * 浏览器升级
 */
public class ExternalBrowserHandler extends UpgradeModeHandler {
    private HttpVersionInfo mVersionInfo;

    public ExternalBrowserHandler(HttpVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.BROWSER;
    }

    @Override
    public void startUpgrade() {
        if (!ApkUtil.openExternalBrowser(mVersionInfo.getUrl())) {
            HashMap<String, Object> errorMsg = new HashMap<>();
            errorMsg.put("errorMsg", "打开浏览器失败");
            errorMsg.put("traceId", TraceIdManager.getInstance().getUpdateTraceId());
            // The type is read from UpgradeDelegate's current version info rather than from
            // mVersionInfo. When UpgradeHandlerFactory builds this handler, those are the same
            // object.
            errorMsg.put("type", UpgradeDelegate.getCurrVersionInfo().getUpgradeType());
            ToolsReport.report("allin_sdk_update_jump_error", errorMsg);
        }
    }

    @Override
    public void cancel() {

    }
}
