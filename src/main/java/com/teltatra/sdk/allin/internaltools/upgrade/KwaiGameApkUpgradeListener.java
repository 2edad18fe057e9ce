/*
 * Same callback set as AllInApkUpgradeListener, method for method, covering the result of the
 * upgrade check, download progress and completion.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

public interface KwaiGameApkUpgradeListener {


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
