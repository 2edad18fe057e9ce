/*
 * Operations an upgrade backend provides: starting or cancelling the download and install, and
 * reporting free storage.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;

public interface IUpgrade {

    void gotoDownloadApk(Activity activity);

    void gotoInstallApk(Activity activity);

    void cancelGotoDownloadApk();

    void stopDownloadWhenDownloading();

    void cancelGotoInstallApk(Activity activity);

    long getSdcardFreeSpace();
}
