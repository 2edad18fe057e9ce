/*
 * Callbacks for the APK upgrade flow, from the result of the version check through download
 * progress to completion; DefaultApkUpgradeListener implements them with dialogs.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

public interface AllInApkUpgradeListener {


    /**
     * 不需要更新
     */
    void onWithoutForceUpgrade();

    /**
     * 强制升级 没有存储权限
     */
    void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo);

    /**
     * 需要升级
     */
    void onApkNeedDownload(VersionInfo versionInfo);

    /**
     * apk download complete
     */
    void onApkDownloadComplete(VersionInfo versionInfo);

    /**
     * DefaultApkUpgradeListener turns this into the progress dialog's pending state, and does
     * nothing if no progress dialog is referenced.
     */
    void onDownloadWaiting();
    /**
     * 进度
     */
    void onDownloadProgress(int progress);

    /**
     * 失败
     */
    void onDownloadFaild();
}
