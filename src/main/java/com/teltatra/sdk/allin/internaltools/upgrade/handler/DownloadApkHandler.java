/*
 * Upgrade handler for the APK mode. When started, it asks UpdateManager whether in-app download is
 * allowed. If it is, the VersionInfo goes to the listener's download path; if not, the user is
 * sent to the market through the same listener. Cancelling is passed to the listener as well.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.handler;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.upgrade.download.DefaultApkUpgradeListener;
import com.teltatra.sdk.allin.internaltools.upgrade.download.UpdateManager;
import com.teltatra.sdk.allin.internaltools.upgrade.download.VersionInfo;
import com.teltatra.sdk.allin.internaltools.upgrade.model.UpgradeMode;

/**
 * downloadApk升级
 */
public class DownloadApkHandler extends UpgradeModeHandler {
    private static final String TAG = "DownloadApkHandler";

    private DefaultApkUpgradeListener mListener;

    private VersionInfo versionInfo;

    public DownloadApkHandler(VersionInfo versionInfo,DefaultApkUpgradeListener listener) {
        mListener = listener;
        this.versionInfo =  versionInfo;
    }

    @Override
    public UpgradeMode getMode() {
        return UpgradeMode.APK;
    }

    @Override
    public void startUpgrade() {
        Flog.d(TAG, "开始下载  can download apk:" + UpdateManager.getInstance().getCanDownloadApk());
        // The flag is read fresh from the UpdateManager singleton on every start, so a change made
        // after construction still decides the branch.
        if (UpdateManager.getInstance().getCanDownloadApk()) {
            //下载url为空   不执行
            if (!TextUtils.isEmpty(versionInfo.getUrl())) {
                mListener.gotoDownloadApk(versionInfo);
            } else {
                // An empty or null URL only logs this error and then returns; the market is not
                // tried as a fallback.
                Flog.e(TAG, "download url is empty!!!");
            }
        } else {
            // When download is not allowed, the market path is taken whatever the URL holds.
            mListener.gotoMarket(versionInfo);
        }
    }

    @Override
    public void cancel() {
        mListener.cancelDownloadApk();
    }
}
