/*
 * Collects the SDK's and the game's log directories into one log.zip under the SDK root directory,
 * uploads it through FileUploadManager, then sends the returned path to the game host's log
 * endpoint. A server JSON config drives it: reportLog caches the config in shared preferences and
 * decides whether and how to upload, and checkNeedRetryReportLog replays a cached config that was
 * never cleared. The upload chain runs uploadLogFile, startUploadLog, zipLogs, then
 * uploadLogCDNPath. The static sIsUploading flag is set once at the start of uploadLogFile and
 * cleared in the error and server-response callbacks, so only one chain runs at a time.
 */
package com.teltatra.sdk.allin.comp.log;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ZipUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.FileUploadManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.allin.log.LogUploadListenerWrapper;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.io.File;

import org.json.JSONObject;

public class LogUploadManager {

    private static final String TAG = "LogReportManager";

    private static final long MAX_UPLOAD_FILE_SIZE_NO_WIFI = 1024 * 1024 * 5;

    /**
     * Holds the last config JSON as a string. An empty string means nothing is pending, and it is
     * reset to empty only when the host answers with result 1.
     */
    private static final String PREF_KEY_LOG_REPORT = "pref_key_log_report";

    /**
     * Busy flag read by reportLog and checkNeedRetryReportLog as an early exit. Only uploadLogFile
     * sets it, under the class lock, and the callbacks clear it. volatile makes a clear done on
     * another thread visible to the next check.
     */
    private static volatile boolean sIsUploading = false;

    /**
     * 上报log
     *
     * @param logUploadJSON
     */
    public static void reportLog(final JSONObject logUploadJSON) {
        // The work runs in a task passed to ThreadUtil.execute, so the caller returns at once and
        // gets no result. Both uploads below are started with a null listener.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Unsynchronized early exit only; the real busy check is the test-and-set in
                // uploadLogFile.
                if (sIsUploading) {
                    Flog.v(TAG, " 当前正在上报log,cancel next step");
                    return;
                }
                if (logUploadJSON == null) {
                    Flog.v(TAG, " value is null ,cancel next step");
                    return;
                }
                //数据缓存到本地
                AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(PREF_KEY_LOG_REPORT, logUploadJSON.toString());
                // The config is cached above before need_upload is read. A config with need_upload
                // false therefore still replaces the pending one, and checkNeedRetryReportLog then
                // finds it and stops.
                try {
                    // Both flags default to false when the key is missing.
                    boolean needUpload = logUploadJSON.optBoolean("need_upload", false);
                    boolean isForceUpload = logUploadJSON.optBoolean("force_upload", false);
                    if (!needUpload) {
                        Flog.v(TAG, " 不需要上传 ,cancel next step");
                        return;
                    }
                    if (!NetworkUtil.hasNetwork(AllinBaseManager.getInstance().getContext())) {
                        Flog.v(TAG, " 没有网络，cancel next step");
                        return;
                    }

                    // force_upload skips uploadLogUnderCheck and its network-type logging; either
                    // way uploadLogFile runs.
                    if (isForceUpload) {
                        Flog.v(TAG, " 当前标记为强制上传，准备上传");
                        LogUploadManager.uploadLogFile(null);
                    } else {
                        uploadLogUnderCheck(null);
                    }
                } catch (Exception e) {
                    // Any exception is only logged, and the cached config stays for a later retry.
                    Flog.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Replays a cached config whose upload never got a host result of 1. It requires a logged-in
     * user and a non-empty cached config with need_upload true, then hands the config to
     * reportLog, which writes the same string back to the cache before uploading.
     */
    public static void checkNeedRetryReportLog() {
        if (sIsUploading) {
            Flog.v(TAG, " 当前正在上报log,cancel next step");
            return;
        }

        String sdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        if (TextUtils.isEmpty(sdkUserId)) {
            Flog.v(TAG, " user not login ,cancel next step");
            return;
        }
        //检查本地缓存的数据，过滤是否需要上传
        String value = AllinDataManager.getInstance().getAllinSDKSP().getString(PREF_KEY_LOG_REPORT, "");
        if (TextUtils.isEmpty(value)) {
            Flog.v(TAG, " 无上次上次失败的记录 cancel next step");
            return;
        }
        try {
            // A corrupt cached string makes this constructor throw. The catch only logs, so the
            // bad value stays cached and fails the same way on every call.
            JSONObject logUploadJSON = new JSONObject(value);
            boolean needUpload = logUploadJSON.optBoolean("need_upload", false);
            if (!needUpload) {
                Flog.v(TAG, " 不需要上传log,cancel next step ");
                return;
            }
            reportLog(logUploadJSON);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Uploads on either network type. Off Wi-Fi it zips first to log the archive size;
     * startUploadLog zips the logs again before sending.
     */
    public static void uploadLogUnderCheck(LogReportManager.LogUploadListener listener) {
        if (NetworkUtil.isWIFIConnected(AllinBaseManager.getInstance().getContext())) {
            Flog.v(TAG, " 当前标记为非强制上传，但当前为wifi，准备上传");
            uploadLogFile(listener);
        } else {
            // If zipping fails the path is empty, so new File("").length() logs 0. The upload
            // still proceeds, and startUploadLog reports the failure.
            String zipLogsPath = zipLogs();
            Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件大小为：" + new File(zipLogsPath).length() + " ，直接上传");
            uploadLogFile(listener);
        }
    }

    public static void uploadLogFile(final LogReportManager.LogUploadListener listener) {


        // The caller's listener, possibly null, is wrapped so each result below is delivered
        // through one object.
        final LogUploadListenerWrapper callback = new LogUploadListenerWrapper(listener);

        boolean busy;
        // Read and set happen under the class lock, so two concurrent callers cannot both see
        // false. The losing caller gets code 20400 and leaves the flag alone, because the flag
        // belongs to the running upload.
        synchronized (LogUploadManager.class) {
            busy = sIsUploading;
            sIsUploading = true;
        }
        if (busy) {
            callback.onResult(20400, "log file is uploading now");
            return;
        }

        startUploadLog(new LogReportManager.UploadListener() {
            @Override
            public void onResponseProgress(long writtenLength, long totalLength, boolean done) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The flag is cleared before notifying, so a listener that starts a new upload
                // from inside onResult is not refused as busy.
                sIsUploading = false;
                if (callback != null) {
                    callback.onResult(errorCode, msg);
                }
                Flog.e(TAG, "上传log 失败:" + errorCode + "  " + msg);
            }

            @Override
            public void onComplete(String domain, String path) {
                Flog.v(TAG, " log upload success " + domain + path);

                // After the file upload succeeds the flag stays set; uploadLogCDNPath clears it
                // once the host answers, so the busy window covers both requests.
                uploadLogCDNPath(path, callback);
            }
        });
    }

    /**
     * Without an SDK user id, the device endpoint is used, keyed by app id and device id.
     * Otherwise the user endpoint is used with the app id, plus FileUploadManager's role
     * parameters appended verbatim when they are non-empty. sIsUploading is cleared on every
     * outcome, even when this is called directly rather than from uploadLogFile.
     */
    public static void uploadLogCDNPath(String path, LogReportManager.LogUploadListener callback) {
        String url;

        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            url = AllinHostConstant.getINS().getHostGame() + "/log/device?app_id=" +
                    AllinDataManager.getInstance().getAppId() + "&deviceId=" + AllinSystemUtils.getDeviceID();
        } else {
            url = AllinHostConstant.getINS().getHostGame() + "/log?app_id=" + AllinDataManager.getInstance().getAppId();
            String gameParams = FileUploadManager.getGameRoleParams();
            if (!TextUtils.isEmpty(gameParams)) {
                url += gameParams;
            }
        }

        ILogRequest request = KwaiHttp.ins().create(ILogRequest.class);
        request.uploadLogCDNPath(url, path)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sIsUploading = false;
                        // optInt yields 0 when result is missing, so only an explicit 1 clears the
                        // cached config. Any other code leaves the config for
                        // checkNeedRetryReportLog to replay, and the raw code goes to the
                        // callback.
                        int result = response.optInt("result");
                        String errmsg = response.optString("error_msg", "");
                        if (result == 1) {
                            //上传成功，清除本地缓存
                            AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(PREF_KEY_LOG_REPORT, "");
                        }

                        if (callback != null) {
                            callback.onResult(result, errmsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // A network failure also keeps the cached config, so a later retry resends
                        // it.
                        sIsUploading = false;
                        if (callback != null) {
                            callback.onResult(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }


    /**
     * Discards any existing log.zip in the SDK root dir and uploads a new one, so a stale archive
     * is never sent. Fails with 20408 when zipping produces no file.
     */
    public static void startUploadLog(final LogReportManager.UploadListener listener) {
        // This is the same path zipLogs writes to, so after zipping this File refers to the fresh
        // archive.
        File logFile = new File(AllinBaseManager.getInstance().getAllinRootDir(), "log.zip");
        logFile.delete();

        // After a successful delete this is true, and zipLogs deletes any file at the path again
        // before writing.
        if (!logFile.exists()) {
            String zipPath = zipLogs();
            Flog.d(TAG, "zip log path:" + zipPath);
            // An empty path means ZipUtil.zip reported failure. The listener gets
            // LOG_FILE_NOT_FOUND and no upload starts.
            if (TextUtils.isEmpty(zipPath)) {
                if (listener != null) {
                    listener.onError(FileUploadManager.LOG_FILE_NOT_FOUND, "log压缩文件不存在");
                }
                return;
            }
        }
        Flog.v(TAG, " 准备上传log文件");
        FileUploadManager.upload(logFile, new LogReportManager.UploadListener() {
            @Override
            public void onResponseProgress(long writtenLength, long totalLength, boolean done) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The archive is deleted on both outcomes before the result is forwarded.
                logFile.delete();
                if (listener != null) {
                    listener.onError(errorCode, msg);
                }
            }

            @Override
            public void onComplete(String domain, String path) {
                logFile.delete();
                if (listener != null) {
                    listener.onComplete(domain, path);
                }
            }
        });
    }

    /**
     * Zips the SDK log root into log.zip in the SDK root dir, adding the game log dir when it is
     * set and exists on disk. Returns the archive's absolute path, or an empty string if zipping
     * fails.
     */
    public static String zipLogs() {
        // The game sets its log dir through core's LogReportManager.setGameLogDir.
        String sGameLogDir = LogReportManager.getsGameLogDir();
        File[] logDir;
        // An unset or missing game dir is left out, so only the SDK log root is archived.
        if (TextUtils.isEmpty(sGameLogDir) || !new File(sGameLogDir).exists()) {
            logDir = new File[]{new File(AllinLogManager.getInstance().getLogRootPath())};
        } else {
            logDir = new File[]{new File(AllinLogManager.getInstance().getLogRootPath()), new File(sGameLogDir)};
        }
        return zipLogs(logDir, new File(AllinBaseManager.getInstance().getAllinRootDir()));
    }

    /**
     * Replaces destRoot/log.zip. Returns "" when destRoot is null or ZipUtil.zip returns false,
     * and callers test for that with TextUtils.isEmpty. The public zipLogs always passes a
     * non-null root.
     */
    private static String zipLogs(File[] logDir, File destRoot) {

        if (destRoot != null) {
            File logFile = new File(destRoot, "log.zip");
            if (logFile.exists()) {
                logFile.delete();
            }
            boolean ret = ZipUtil.zip(logDir, logFile);
            if (ret) {
                return logFile.getAbsolutePath();
            }
        }
        return "";
    }

}
