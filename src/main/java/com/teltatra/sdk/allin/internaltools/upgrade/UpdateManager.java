/*
 * Checks the server for a newer app version, caches it in SDK shared preferences, and drives
 * download, verification and install of the update APK through allinApkUpgradeListener.
 * checkUpdate and checkUpdateWithTimeOut fetch the data into the shared info field.
 * checkNeedUpdate then decides on the UI whether to call startUpdate, which either reuses an
 * already downloaded file or asks the listener to download. gotoDownloadByDownloder and installApp
 * carry out those steps. The cancel methods set userManualCancelUpgrade and, for non-forced
 * updates, run the continuation stored by startUpdate.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.BaseDownloadTask;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloadLargeFileListener;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.MD5Utils;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.internaltools.ToolsReport;
import com.teltatra.sdk.allin.internaltools.upgrade.model.AppVersionInfoRequest;
import com.teltatra.sdk.allin.internaltools.upgrade.model.AppVersionInfoResponse;
import com.teltatra.sdk.allin.internaltools.upgrade.model.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
    private static final String TAG = "AllInUpdateManager";
    /**
     * Shared-preferences key holding the last VersionInfo as JSON; saveVersionInfo writes it and
     * getInfoFromPF reads it.
     */
    private static final String PREF_KEY_UPDATE_VERSION = "PREF_KEY_UPDATE_VERSION";
    /**
     * Result code sent in the allin_sdk_login report when the load task in checkUpdateWithTimeOut
     * finds a forced update.
     */
    private static final int LOGIN_FAIL_FORCE_UPDATE = 2015;
    /**
     * The only response.result value getVersionInfo accepts; any other value keeps the previous
     * info.
     */
    private static final int SERVER_SUCCESS = 1;
    private final boolean canDownloadApk;
    /**
     * Latest known version data. getVersionInfo returns it unchanged when a fetch fails, so it
     * also serves as the fallback. gotoDownloadByDownloder and installApp read it without a null
     * check, so a version must be loaded before they are called.
     */
    private VersionInfo info;
    /**
     * Set by either cancel method; while true, needShowUpgradeDialog suppresses non-forced
     * updates. Nothing in this class clears it.
     */
    private boolean userManualCancelUpgrade;
    /**
     * Receives every stage of the flow; it starts as DefaultApkUpgradeListener and nothing in this
     * class reassigns it.
     */
    private AllInApkUpgradeListener allinApkUpgradeListener = new DefaultApkUpgradeListener();

    /**
     * Continuation from startUpdate, run when the user cancels a non-forced download or install.
     */
    private Runnable doNextCallback;

    private static final class SInstanceHolder {
        static final UpdateManager sInstance = new UpdateManager();
    }

    private UpdateManager() {
        // In the domestic environment the APK may always be downloaded; overseas, only the channel
        // equal to "thirdchannel", ignoring case, may download it.
        if (!AllinDataManager.getInstance().isOverseaEnv()) {
            canDownloadApk = true;
        } else {
            canDownloadApk = "thirdchannel".equalsIgnoreCase(AllinDataManager.getInstance().getChannel());
        }
    }

    public static UpdateManager getInstance() {
        return SInstanceHolder.sInstance;
    }

    public boolean getCanDownloadApk() {
        return canDownloadApk;
    }

    public void checkUpdate() {
        Flog.d(TAG, "begin checkUpdate....");

        // The cached copy is loaded first so getVersionInfo can fall back to it, and can carry
        // over its MD5 and file path when the server reports the same version.
        info = getInfoFromPF();
        this.info = getVersionInfo();
        if (info != null) {
            saveVersionInfo(info);
        }

        // With custom upgrade UI enabled, the game gets the version data from checkUpgradeCustomUI
        // and the SDK stops here.
        if (checkUpgradeCustomUI(info)) {
            Flog.d(TAG, "开启自定义强更UI sdk不处理更新 回传版本信息给游戏");
            return;
        }

        Flog.d(TAG, "未开启自定义强更UI，执行内置逻辑");
        //default handle.
        if (allinApkUpgradeListener != null) {
            //versionInfo is empty or now version >= new version, without force upgrade
            if (info == null || info.getVersion() <= Integer.parseInt(AllinSystemUtils.getPackageVersion()[1])) {
                // Reached when there is no data or the installed version code (element 1 of
                // getPackageVersion, parsed as int) is not lower. For example, installed 120 and
                // server 120 gives no upgrade.
                allinApkUpgradeListener.onWithoutForceUpgrade();
                return;
            }
        }

        //execute default update.
        AllinDataManager.getInstance().setUpgradeCompletedStatus(false);
        // The upgrade is marked not completed before the default flow; the cancel methods set it
        // back to true for non-forced updates.
        checkNeedUpdate(null);
    }

    public void checkUpdateWithTimeOut(final Runnable runnable) {
        // Only one of the load task and the 3000 ms delayed task can win this compareAndSet; the
        // loser returns, so runnable is not started by both.
        AtomicBoolean isRunnableInvoke = new AtomicBoolean(false);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //load info.
                info = getVersionInfo();
                // Saved before the race check, so the cache is refreshed even when the timeout has
                // already won.
                if (info != null) {
                    saveVersionInfo(info);
                }
                Flog.d(TAG, "checkUpdateWithTimeOut: load info task invoke: " + isRunnableInvoke.get());
                if (!isRunnableInvoke.compareAndSet(false, true)) {
                    return;
                }
                //check force
                if (info != null) {
                    Flog.d(TAG, "checkUpdateWithTimeOut: isForce: " + info.isForce());
                }
                // A missing or non-forced update lets the caller continue through executeUI. A
                // forced one goes to checkNeedUpdate with runnable as the cancel continuation and
                // is reported as a failed login.
                if (info == null || !info.isForce()) {
                    ThreadUtil.executeUI(runnable);
                } else {
                    checkNeedUpdate(runnable);
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", String.valueOf(LOGIN_FAIL_FORCE_UPDATE));
                    param.put("error_msg", "登录失败，需要强更");
                    param.put("loginType", "-1");
                    param.put("traceId", TraceIdManager.getInstance().getLoginTraceId());
                    param.put("register", "0");
                    ToolsReport.report("allin_sdk_login", param);
                }
            }
        });
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                // Once the fetched info is forced, the timeout never continues the caller, even if
                // the load task has not yet claimed the flag.
                if (info != null && info.isForce()) {
                    Flog.d(TAG, "checkUpdateWithTimeOut: force update");
                    return;
                }
                Flog.d(TAG, "checkUpdateWithTimeOut: time out...... task invoke: " + isRunnableInvoke.get());
                // The timeout continues only if the load task has not claimed the flag; runnable
                // is then called directly from this delayed task.
                if (!isRunnableInvoke.compareAndSet(false, true)) {
                    return;
                }
                //time out.
                runnable.run();
            }
        }, 3000);
    }

    /**
     * Returns true only for a live activity and a server version code above the installed one.
     * Otherwise, if a download path is recorded, it deletes that APK, since it is no longer newer
     * than the install.
     */
    private boolean hasUpdate(final Activity activity) {
        Flog.d(TAG, "hasUpdate...");
        if (activity == null || activity.isFinishing()) {
            Flog.w(TAG, "activity is finish so cancel update");
            return false;
        }
        int nowVersion = Integer.parseInt(AllinSystemUtils.getPackageVersion()[1]);
        Flog.w(TAG, "now versionIs :" + nowVersion + " newVersion:" + (info != null ? info.getVersion() : " no data"));
        if (info != null && info.getVersion() > nowVersion) {
            return true;
        } else {
            if (info != null && !TextUtils.isEmpty(info.getDownloadFilePath())) {
                //版本号已经更新为最新，删除本地没有用的apk
                try {
                    File file = new File(info.getDownloadFilePath());
                    if (file.exists()) {
                        file.delete();
                        Flog.d(TAG, "app is new ,so delete apk file");
                    }
                } catch (Exception e) {
                    Flog.d(TAG, "删除已经下载apk包异常");
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * When the version is newer and a path, an MD5 and an existing file are all present, the file
     * is hashed through ThreadUtil.execute and the result is compared through executeUI. A match
     * calls onApkDownloadComplete; a mismatch deletes the file and calls onApkNeedDownload. Any
     * other newer-version case calls onApkNeedDownload at once.
     */
    private void startUpdate(Activity activity, Runnable doNextWhenCancelClick) {
        Flog.d(TAG, "startUpdate...");
        int nowVersion = Integer.parseInt(AllinSystemUtils.getPackageVersion()[1]);
        if (info != null && (info.getVersion() > nowVersion)) {
            Flog.w(TAG, "startUpdate");
            // Only a non-null argument replaces doNextCallback, so the null passed from
            // checkUpdate keeps any earlier continuation.
            if (doNextWhenCancelClick != null) {
                doNextCallback = doNextWhenCancelClick;
            }
            if (!TextUtils.isEmpty(info.getDownloadFilePath()) && !TextUtils.isEmpty(info.getMd5())) {
                File file = new File(info.getDownloadFilePath());
                if (file.exists()) {
                    // check apk md5
                    try {
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String md5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(new File(info.getDownloadFilePath())));
                                    ThreadUtil.executeUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Case-sensitive comparison with the hex digest; any
                                            // difference leads to a fresh download.
                                            if (info.getMd5().equals(md5)) {
                                                allinApkUpgradeListener.onApkDownloadComplete(info);
                                            } else {
                                                new File(info.getDownloadFilePath()).delete();
                                                allinApkUpgradeListener.onApkNeedDownload(info);
                                            }
                                        }
                                    });
                                } catch (NoSuchAlgorithmException e1) {
                                    e1.printStackTrace();
                                    // A hashing failure falls back to a new download instead of
                                    // using the existing file.
                                    postApkNeedDownload();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    postApkNeedDownload();
                                }
                            }
                        });
                        // Returning here stops the onApkNeedDownload call below from also firing
                        // while the digest check is pending.
                        return;
                    } catch (Exception e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }

            //check need download
            allinApkUpgradeListener.onApkNeedDownload(info);
        }
    }

    /**
     * Used when hashing fails inside the worker task, so the listener is still called through
     * executeUI.
     */
    private void postApkNeedDownload() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                allinApkUpgradeListener.onApkNeedDownload(info);
            }
        });
    }

    /**
     * Reports the request, fetches with requestSync and builds a new VersionInfo. A null response,
     * a non-success result, a different package name or an exception all return the current info,
     * so a failed fetch never clears known data.
     */
    private VersionInfo getVersionInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("app_id", AllinDataManager.getInstance().getAppId());
        param.put("traceId", TraceIdManager.getInstance().generateUpdateTraceId());
        ToolsReport.report("allin_sdk_update_request", param);
        AppVersionInfoResponse response = KwaiHttp.ins()
                .create(AppVersionInfoRequest.class)
                .requestAppVersion(AllinHostConstant.getINS().getHostApp(), AllinDataManager.getInstance().getAppId())
                .requestSync();
        if (response != null) {
            try {
                if (SERVER_SUCCESS == response.result) {
                    VersionInfo versionInfo = new VersionInfo();
                    String packageName = response.packageName;
                    // An empty package name is accepted; a different non-empty one means the
                    // answer is for another app.
                    if (!TextUtils.isEmpty(packageName) && !packageName.equals(AllinSystemUtils.getPackageName())) {
                        return info;
                    }
                    int version = response.latest_version_code;
                    String versionName = response.latest_version_name;
                    String description = response.description;
                    boolean isforce = response.force_update;
                    String url = response.download_url;
                    long size = response.file_size;
                    String md5 = response.checksum;
                    versionInfo.setPackageName(packageName);
                    versionInfo.setVersion(version);
                    versionInfo.setVersionName(versionName);
                    versionInfo.setDescription(description);
                    versionInfo.setForce(isforce);
                    versionInfo.setUrl(url);
                    versionInfo.setSize(size);
                    versionInfo.setMd5(md5);
                    //如果版本一致 将之前下载好的md5值和下载完成的地址设置进去
                    if (info != null && info.getVersion() == versionInfo.getVersion()
                            && info.isForce() == versionInfo.isForce()) {
                        // Both cached values must be present, and the cached MD5 replaces the
                        // server checksum. For example, cached version 120, non-forced, with a
                        // saved path, plus a server answer of 120, non-forced, keeps that path so
                        // startUpdate can verify the file instead of downloading it. A change in
                        // version or force flag drops both values.
                        if (!TextUtils.isEmpty(info.getMd5())
                                && !TextUtils.isEmpty(info.getDownloadFilePath())) {
                            versionInfo.setMd5(info.getMd5());
                            versionInfo.setDownloadFilePath(info.getDownloadFilePath());
                        }
                    }
                    return versionInfo;
                }
            } catch (Exception e) {
                Flog.e(TAG, "拉取升级数据错误:" + e.getMessage() + "  " + response.result);
            }
        }
        return info;
    }

    public void installApp(final Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The file is looked up at getApkDownloadPath, which comes from the current info,
                // not at the recorded download path.
                final File file = new File(getApkDownloadPath());
                if (!file.exists()) {
                    Toast.makeText(activity, "install cancel , apk not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read before hashing, so the check uses the MD5 known when install was requested.
                final String expectedMd5 = info.getMd5();
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        String md5 = null;
                        try {
                            md5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(file));
                        } catch (NoSuchAlgorithmException e) {
                            Flog.e(TAG, e.getMessage());
                        } catch (IOException e) {
                            Flog.e(TAG, e.getMessage());
                        }
                        // An empty expected MD5 skips verification. Otherwise, a case-insensitive
                        // mismatch, or a null digest after a hashing error, deletes the file and
                        // aborts.
                        if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(md5)) {
                            Flog.e(TAG, "apk md5 mismatch, install cancel");
                            file.delete();
                            ThreadUtil.executeUI(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "install cancel , apk md5 mismatch", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        // Records the path and, if no MD5 was known, the computed one, then
                        // persists both so a later startUpdate can reuse the file.
                        info.setDownloadFilePath(file.getAbsolutePath());
                        if (TextUtils.isEmpty(expectedMd5) && md5 != null) {
                            info.setMd5(md5);
                        }
                        saveVersionInfo(info);
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null) {
                                    HashMap<String, Object> param = new HashMap<>();
                                    param.put("url", info.getUrl());
                                    param.put("size", info.getSize() + "");
                                    param.put("force", info.isForce() + "");
                                    ToolsReport.report("kwai_update_install_apk", param);
                                }
                                // The install starts only after the install report is sent.
                                ApkUtil.installApk(activity, file);
                            }
                        });
                    }
                });
            }
        });
    }

    private VersionInfo getInfoFromPF() {
        String jsonStr = AllinDataManager.getInstance().getAllinSDKSP().getString(PREF_KEY_UPDATE_VERSION, "");
        // Parse errors, including a stored value that is not a JSON object, are logged and return
        // null; checkUpdate then relies on the fetch alone.
        if (jsonStr == null) return null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            return new VersionInfo(json);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return null;
        }
    }

    private void saveVersionInfo(VersionInfo info) {
        // Null info or a null JSON form leaves the stored value unchanged.
        if (info == null) return;
        JSONObject json = info.toJSONObject();
        if (json == null) return;
        AllinDataManager.getInstance().getAllinSDKSP().putString(PREF_KEY_UPDATE_VERSION, json.toString());
    }

    public String getApkDownloadPath() {
        if (info == null) return "";
        // Name is package_version_versionName.apk in the app files directory. For example, version
        // 121 named 2.1 gives <package>_121_2.1.apk, so each version gets its own file.
        String apkFileName = AllinSystemUtils.getPackageName() + "_"
                + info.getVersion() + "_" + info.getVersionName() + ".apk";
        File apkFile = new File(AllinBaseManager.getInstance().getContext().getApplicationContext().getFilesDir(), apkFileName);
        String path = apkFile.getAbsolutePath();
        return path;
    }

    public void gotoDownloadByDownloder(Activity activity) {
        Flog.v(TAG, " gotoDownloadByDownloder ");
        // Downloads info's URL to getApkDownloadPath with one automatic retry, mapping downloader
        // states onto allinApkUpgradeListener.
        FileDownloader.getImpl().create(info.getUrl())
                .setPath(getApkDownloadPath())
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.v(TAG, " pending");
                        if (allinApkUpgradeListener != null) {
                            allinApkUpgradeListener.onDownloadWaiting();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Uses the server's size when the downloader has no total. If both are
                        // unknown, no progress is sent, which also avoids dividing by zero.
                        long total = totalBytes > 0 ? totalBytes : info.getSize();
                        if (total <= 0) {
                            return;
                        }
                        // Multiplying before dividing keeps integer precision: 5,000,000 of
                        // 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
                        int progress = (int) ((soFarBytes * 100) / total);
                        if (allinApkUpgradeListener != null) {
                            allinApkUpgradeListener.onDownloadProgress(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // A pause reports the same waiting state as pending.
                        Log.v(TAG, " paused");
                        if (allinApkUpgradeListener != null) {
                            allinApkUpgradeListener.onDownloadWaiting();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Flog.v(TAG, "apk completed");
                        if (allinApkUpgradeListener != null) {
                            allinApkUpgradeListener.onApkDownloadComplete(info);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {

                        Flog.v(TAG, " error" + (throwable == null ? "" : throwable.getMessage()));
                        if (allinApkUpgradeListener != null) {
                            allinApkUpgradeListener.onDownloadFaild();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Posted through executeUI, with checks in order. No main activity, a logged-in user, a
     * suppressed dialog or no newer version each run runnable and stop. Only the remaining case
     * calls startUpdate, which keeps runnable for a later cancel.
     */
    public void checkNeedUpdate(final Runnable runnable) {
        Flog.d(TAG, "begin checkNeedUpdate runnable is null:" + (runnable == null));
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                //no current activity, skip the update check
                if (KwaiUtil.getMainActivity() == null) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                //has login, no need to check update
                if (hasLogin()) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                // hasUpdate runs only when the dialog is allowed, and it may delete a stale APK.
                if (!needShowUpgradeDialog() || !UpdateManager.getInstance().hasUpdate(KwaiUtil.getMainActivity())) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    UpdateManager.getInstance().startUpdate(KwaiUtil.getMainActivity(), runnable);
                }
            }
        });
    }

    /**
     * A non-empty login type counts as logged in.
     */
    private boolean hasLogin() {
        return !TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getLoginType());
    }

    /**
     * With custom UI on, sends onAppUpgradeListener with isUpgrade true plus url, version, md5,
     * force and size for a newer version, or isUpgrade false otherwise. It returns the flag so
     * checkUpdate stops either way.
     */
    private boolean checkUpgradeCustomUI(VersionInfo info) {
        boolean isUpgradeCustomUI = AllinDataManager.getInstance().getInitParamsData().isUpgradeCustomUI();
        if (isUpgradeCustomUI) {
            JSONObject upgradeData = new JSONObject();
            try {
                if (info != null && (info.version > Integer.parseInt(AllinSystemUtils.getPackageVersion()[1]))) {
                    upgradeData.put("isUpgrade", true);
                    upgradeData.put("url", info.getUrl());
                    upgradeData.put("version", info.getVersion());
                    upgradeData.put("md5", info.getMd5());
                    upgradeData.put("force", info.isForce());
                    upgradeData.put("size", info.getSize());
                } else {
                    upgradeData.put("isUpgrade", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                    "onAppUpgradeListener", 1, "success", upgradeData);
        }
        return isUpgradeCustomUI;
    }

    /**
     * False only when info exists, is not forced, and the user already cancelled; a forced update
     * is shown again after a cancel.
     */
    private boolean needShowUpgradeDialog() {
        if (info == null || info.force || !userManualCancelUpgrade) {
            //no info, force upgrade or user not manual cancel.
            return true;
        }
        return false;
    }

    /**
     * For a non-forced update, marks the upgrade completed and continues through doNextCallback; a
     * forced one gets neither. Downloads are paused in every case.
     */
    public void cancelDownloadApk() {
        if (info != null && !info.isForce()) {
            AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
            if (doNextCallback != null) {
                doNextCallback.run();
            }
        }
        FileDownloader.getImpl().pauseAll();
        userManualCancelUpgrade = true;
    }

    /**
     * Same as cancelDownloadApk except that downloads are not paused.
     */
    public void cancelInstallApk() {
        if (info != null && !info.isForce()) {
            AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
            if (doNextCallback != null) {
                doNextCallback.run();
            }
        }
        userManualCancelUpgrade = true;
    }
}
