/*
 * Implements IUpgrade by forwarding each call to the UpdateManager singleton and measuring free
 * space itself; the activity argument of the cancel call is not passed on.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.os.Environment;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.util.FileDownloadUtils;

public class KwaiUpgrade implements IUpgrade {

    @Override
    public void gotoDownloadApk(Activity activity) {
        UpdateManager.getInstance().gotoDownloadByDownloder(activity);
    }

    @Override
    public void gotoInstallApk(Activity activity) {
        UpdateManager.getInstance().installApp(activity);
    }

    @Override
    public void cancelGotoDownloadApk() {
        UpdateManager.getInstance().cancelDownloadApk();
    }

    /**
     * Stopping a running download and cancelling one both map to UpdateManager.cancelDownloadApk.
     */
    @Override
    public void stopDownloadWhenDownloading() {
        UpdateManager.getInstance().cancelDownloadApk();
    }

    @Override
    public void cancelGotoInstallApk(Activity activity) {
        UpdateManager.getInstance().cancelInstallApk();
    }

    @Override
    public long getSdcardFreeSpace() {

        // Free bytes are measured through FileDownloadUtils on the absolute path of the external
        // storage root.
        long freeSpace = FileDownloadUtils.getFreeSpaceBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
        return freeSpace;
    }
}
