/*
 * Lazily creates one KwaiUpgrade and forwards each IUpgrade call to it. Every public method goes
 * through getPlugin, which runs init before reading mPlugin, so callers need no setup step.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;

public class KwaiUpgradeDispatcher implements IUpgrade {
    /**
     * Null until init succeeds; each forwarding method checks it, so calls do nothing while it is
     * null.
     */
    protected IUpgrade mPlugin;
    private boolean hasInit;

    private KwaiUpgradeDispatcher() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization creates it only once.
     */
    private static class KwaiUpgradeDispatcherHolder {
        private static KwaiUpgradeDispatcher INSTANCE = new KwaiUpgradeDispatcher();
    }

    public static KwaiUpgradeDispatcher getInstance() {
        return KwaiUpgradeDispatcherHolder.INSTANCE;
    }

    @Override
    public void gotoDownloadApk(Activity activity) {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            iUpgrade.gotoDownloadApk(activity);
        }
    }

    private IUpgrade getPlugin() {
        init();
        return mPlugin;
    }

    public void init() {
        if (!hasInit) {
            // hasInit becomes true only after the constructor returns, so if it throws, the flag
            // stays false and the next call tries again.
            try {
                mPlugin = new KwaiUpgrade();
                hasInit = true;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void gotoInstallApk(Activity activity) {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            iUpgrade.gotoInstallApk(activity);
        }
    }

    @Override
    public void cancelGotoDownloadApk() {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            iUpgrade.cancelGotoDownloadApk();
        }
    }

    @Override
    public void stopDownloadWhenDownloading() {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            iUpgrade.stopDownloadWhenDownloading();
        }
    }

    @Override
    public void cancelGotoInstallApk(Activity activity) {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            iUpgrade.cancelGotoInstallApk(activity);
        }
    }

    @Override
    public long getSdcardFreeSpace() {
        IUpgrade iUpgrade = getPlugin();
        if (iUpgrade != null) {
            return iUpgrade.getSdcardFreeSpace();
        }
        // Reported when no plugin could be constructed.
        return 0;
    }
}
