/*
 * Maps an upgrade-mode integer to the matching handler, using the current version info from
 * UpgradeDelegate. It returns null for any value other than the APK, browser and app-store modes.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

public class UpgradeHandlerFactory {
    public static UpgradeModeHandler create(int upgradeMode) {
        UpgradeModeHandler handler = null;
        HttpVersionInfo versionInfo = UpgradeDelegate.getCurrVersionInfo();
        if (upgradeMode == UpgradeMode.APK.getMode()) {
            // 设置随版更新
            UpdateManager.getInstance().setUpVersionInfo(versionInfo);
            handler = new DownloadApkHandler(UpdateManager.getInstance().getVersionInfo(), UpdateManager.getInstance().getAllinApkUpgradeListener());
        } else if (upgradeMode == UpgradeMode.BROWSER.getMode()) {
            handler = new ExternalBrowserHandler(versionInfo);
        } else if (upgradeMode == UpgradeMode.APPSTORE.getMode()) {
            handler = new JumpAppStoreHandler(versionInfo);
        }
        return handler;
    }


}
