/*
 * Drives the default upgrade UI: it picks the dialog for each upgrade event, starts a download, an
 * install or store navigation when the user acts, and reports steps of the flow. Each of the four
 * dialogs is held through a WeakReference. A reference that is null, or whose dialog has been
 * collected, counts as "not showing", which stops a second dialog of a kind from being created
 * while the first is still referenced. The usual path starts when onApkNeedDownload shows
 * UpdateTipDialog, and gotoDownloadApk then swaps it for DownloadProgressDialog and starts the
 * download. The progress callbacks update that dialog, and onApkDownloadComplete replaces it with
 * DownloadCompleteInstallTipDialog and starts the install.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.dialog.DownloadCompleteInstallTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.dialog.DownloadProgressDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.dialog.SdcardSpeaceWaringTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.dialog.UpdateTipDialog;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DefaultApkUpgradeListener implements AllInApkUpgradeListener {


    private static final String TAG = "DefaultApkUpgradeListen";


    /**
     * Each field stays null until its dialog is first created and is later emptied with clear()
     * rather than set to null, so every check tests both the field and get().
     */
    private WeakReference<DownloadCompleteInstallTipDialog> downloadCompleteInstallTipDialogWeakReference;

    private WeakReference<SdcardSpeaceWaringTipDialog> sdcardSpeaceWaringTipDialogWeakReference;

    private WeakReference<UpdateTipDialog> updateTipDialogWeakReference;

    private WeakReference<DownloadProgressDialog> downloadProgressDialogWeakReference;

    /**
     * Does nothing: a forced upgrade without storage permission produces no dialog here.
     */
    @Override
    public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo) {
    }

    @Override
    public void onWithoutForceUpgrade() {

        Flog.v(TAG," onDontNeedUpgrade");
    }

    @Override
    public void onApkNeedDownload(final VersionInfo versionInfo) {

        // Example: with 50,000,000 bytes free and an 80,000,000-byte package, the low-space
        // warning is shown and the method stops. The update tip appears only when free space is at
        // least the package size.
        long freeSpace = AllInApkUpgradeClient.getSdcardFreeSpace();
        if(freeSpace < versionInfo.getSize()){
            // Only one warning dialog at a time; a repeat event while one is referenced is dropped
            // entirely.
            if (sdcardSpeaceWaringTipDialogWeakReference == null || sdcardSpeaceWaringTipDialogWeakReference.get() == null) {
                final SdcardSpeaceWaringTipDialog sdcardSpeaceWaringTipDialog = new SdcardSpeaceWaringTipDialog(KwaiUtil.getMainActivity());
                sdcardSpeaceWaringTipDialog.setVersionInfo(versionInfo, this);
                sdcardSpeaceWaringTipDialog.show();
                sdcardSpeaceWaringTipDialogWeakReference = new WeakReference<>(sdcardSpeaceWaringTipDialog);
            }
            return;
        }

        // While the progress dialog is referenced, the event is ignored, so the update tip never
        // appears over a running download.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            return;
        }

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {

            return;
        }

        // The tip is also not stacked when one is already referenced.
        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {

            return;
        }

        Flog.w(TAG, "startUpdate show updateTipdialog");

        final UpdateTipDialog updateTipdialog = new UpdateTipDialog(KwaiUtil.getMainActivity()).setVersionInfo(versionInfo, this);
        updateTipdialog.show();
        updateTipDialogWeakReference = new WeakReference<>(updateTipdialog);
    }

    @Override
    public void onApkDownloadComplete(VersionInfo versionInfo) {

        // Size and the force flag are reported as strings. When versionInfo is null the report is
        // skipped, but the install tip below is still created.
        if (versionInfo != null) {
            HashMap params = new HashMap();
            params.put("url", versionInfo.getUrl());
            params.put("size", "" + versionInfo.getSize());
            params.put("force", "" + versionInfo.isForce());
            ToolsReport.report("kwai_update_download_complete",
                    params);

        }

        // Install starts automatically only when the progress dialog was still referenced;
        // otherwise only the install tip is shown.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
            AllInApkUpgradeClient.gotoInstallApk(KwaiUtil.getMainActivity());
        }

        // If the install tip is already referenced, nothing more happens, so repeated completion
        // events do not stack tips.
        if (downloadCompleteInstallTipDialogWeakReference != null && downloadCompleteInstallTipDialogWeakReference.get() != null) {
            return;
        }

        final DownloadCompleteInstallTipDialog downloadCompleteInstallTipDialog = new DownloadCompleteInstallTipDialog(KwaiUtil.getMainActivity()).setVersionInfo(versionInfo, this);
        downloadCompleteInstallTipDialogWeakReference = new WeakReference<>(downloadCompleteInstallTipDialog);

        downloadCompleteInstallTipDialog.show();
    }

    @Override
    public void onDownloadWaiting() {

        // This and the other two download callbacks only update an existing progress dialog; with
        // none referenced, the event is dropped.
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().downloadPending();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().updateProgress(progress);
        }
    }

    @Override
    public void onDownloadFaild() {
        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().downloadFailed();
        }

    }

    /**
     * Handles the user's choice to download. A null version does nothing. Otherwise the tip is
     * dismissed, a progress dialog is created if none is referenced, and the download starts even
     * when a progress dialog already existed.
     */
    public void gotoDownloadApk(VersionInfo versionInfo) {

        if (versionInfo == null) {

            return;
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.get().dismiss();
            updateTipDialogWeakReference.clear();
        }

        if (downloadProgressDialogWeakReference == null || downloadProgressDialogWeakReference.get() == null) {
            final DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog();
            downloadProgressDialog.show(versionInfo, KwaiUtil.getMainActivity(), this);
            downloadProgressDialogWeakReference = new WeakReference<>(downloadProgressDialog);
        }

        AllInApkUpgradeClient.gotoDownloadApk(KwaiUtil.getMainActivity());
    }

    /**
     * Opens the store page for versionInfo.packageName instead of downloading the APK. It returns
     * early, with no report, when there is no activity or the package name is empty.
     */
    public void gotoMarket(VersionInfo versionInfo) {
        Flog.d(TAG,"gotoMarket");
        if (versionInfo == null) {
            return;
        }

        Activity activity = KwaiUtil.getMainActivity();
        if(activity==null){
            Flog.e(TAG,"gotoMarket error: KwaiUtil.getMainActivity() is null");
            return;
        }
        if(TextUtils.isEmpty(versionInfo.packageName)){
            Flog.e(TAG,"versionInfo.packageName is empty");
            return;
        }


        try {

            // 先尝试用Play商店打开，不行再用浏览器打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The first choice is the market scheme restricted to the Play Store package.
            // resolveActivity returns null when no app can handle that intent, so the web page is
            // then tried in any app that can open it.
            intent.setData(Uri.parse("market://details?id=" + versionInfo.packageName));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id="  + versionInfo.packageName));
                if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent2);
                } else {
                    Toast.makeText(activity, "You don't have google market, not even a browser!", Toast.LENGTH_SHORT).show();
                }
            }
            // The jump event is reported after either branch, including when only the toast was
            // shown.
            HashMap<String, Object> params = new HashMap<>();
            params.put("traceId",TraceIdManager.getInstance().getUpdateTraceId());
            ToolsReport.report("allin_sdk_update_jump", params);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> params = new HashMap<>();
            params.put("errorMsg",e.getMessage());
            params.put("traceId",TraceIdManager.getInstance().getUpdateTraceId());
            ToolsReport.report("allin_sdk_update_jump_error", params);
            Flog.e(TAG,e.getMessage());
        }
    }

    /**
     * Moves from download to install: the progress dialog is dismissed, the install tip is shown
     * if none is referenced, and the install starts through the client.
     */
    public void gotoInstallApk(VersionInfo versionInfo) {

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.get().dismiss();
            downloadProgressDialogWeakReference.clear();
        }

        if (downloadCompleteInstallTipDialogWeakReference == null || downloadCompleteInstallTipDialogWeakReference.get() == null) {

            Activity activity = KwaiUtil.getMainActivity();
            // Falls back to the last activity tracked by ActivityLifeCycleManager for the dialog.
            // With no activity at all, no tip is shown, but the install call below still runs.
            if (activity == null) {
                activity = ActivityLifeCycleManager.ins().getLastActivity();
            }
            if (activity != null) {
                final DownloadCompleteInstallTipDialog downloadCompleteInstallTipDialog = new DownloadCompleteInstallTipDialog(activity).setVersionInfo(versionInfo, this);
                downloadCompleteInstallTipDialogWeakReference = new WeakReference<>(downloadCompleteInstallTipDialog);

                downloadCompleteInstallTipDialog.show();
            }
        }

        AllInApkUpgradeClient.gotoInstallApk(KwaiUtil.getMainActivity());
    }

    /**
     * Only drops the references; this method does not dismiss the dialogs, so later events create
     * new ones. The download is then cancelled through the client.
     */
    public void cancelDownloadApk() {

        if (sdcardSpeaceWaringTipDialogWeakReference != null && sdcardSpeaceWaringTipDialogWeakReference.get() != null) {
            sdcardSpeaceWaringTipDialogWeakReference.clear();
        }

        if (updateTipDialogWeakReference != null && updateTipDialogWeakReference.get() != null) {
            updateTipDialogWeakReference.clear();
        }

        if (downloadProgressDialogWeakReference != null && downloadProgressDialogWeakReference.get() != null) {
            downloadProgressDialogWeakReference.clear();
        }

        AllInApkUpgradeClient.cancelGotoDownloadApk(KwaiUtil.getMainActivity());
    }

    /**
     * Clears the install-tip reference so that a later completion or install request creates a
     * fresh tip, then cancels the install through the client.
     */
    public void cancelInstallApk() {


        if (downloadCompleteInstallTipDialogWeakReference != null && downloadCompleteInstallTipDialogWeakReference.get() != null) {
            downloadCompleteInstallTipDialogWeakReference.clear();
        }

        AllInApkUpgradeClient.cancelGotoInstallApk(KwaiUtil.getMainActivity());
    }

}
