/*
 * Static entry points that forward each download, install and cancel request to the
 * KwaiUpgradeDispatcher singleton, so callers need no instance.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;

public class AllInApkUpgradeClient {

    public static void gotoDownloadApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoDownloadApk(activity);
    }

    public static void gotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().gotoInstallApk(activity);
    }

    public static void cancelGotoDownloadApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().cancelGotoDownloadApk();
    }

    public static void stopDownloadWhenDownloading() {
        KwaiUpgradeDispatcher.getInstance().stopDownloadWhenDownloading();
    }

    public static void cancelGotoInstallApk(Activity activity) {
        KwaiUpgradeDispatcher.getInstance().cancelGotoInstallApk(activity);
    }

    public static long getSdcardFreeSpace() {

        try {

            return KwaiUpgradeDispatcher.getInstance().getSdcardFreeSpace();
        } catch (Throwable t) {

            // Any failure reports unlimited space, so the size comparison in
            // DefaultApkUpgradeListener.onApkNeedDownload never shows the low-space dialog in that
            // case.
            return Long.MAX_VALUE;
        }
    }
}
