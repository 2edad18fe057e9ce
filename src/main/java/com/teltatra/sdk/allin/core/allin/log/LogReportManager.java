/*
 * Zips the SDK log directory into log.zip under the SDK root, adding a game log directory when one
 * is set. It uploads the zip through FileUploadManager and then posts the returned file path to
 * the game host's log endpoint. reportLog takes the upload request from the server config and
 * stores it, so checkNeedRetryReportLog can replay it until the host answers result 1. reportLog
 * also decides from the network type and zip size whether to send now. uploadLogFile holds the
 * static sIsUploading flag from start to the last callback, so uploads started through it do not
 * overlap. gotoUploadLogFile creates the zip and deletes it afterwards.
 */
package com.teltatra.sdk.allin.core.allin.log;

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
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.io.File;

import org.json.JSONObject;

public class LogReportManager {
    private static final String TAG = "LogReportManager";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; on a non-WiFi network, a non-forced upload goes ahead
     * only when the zip is at most this size.
     */
    private static final long MAX_UPLOAD_FILE_SIZE_NO_WIFI = 1024 * 1024 * 5;

    /**
     * Volatile, so the reportLog worker thread and other threads read the latest value; it is set
     * under the class lock in uploadLogFile and cleared in each terminal callback.
     */
    private static volatile boolean sIsUploading = false;
    /**
     * Passed to UploadListener.onError by gotoUploadLogFile when zipping produced no file.
     */
    public static final int FILE_UPLOAD_ERRPR_FILE_NOT_EXIST = 9001;
    public static final int FILE_UPLOAD_ERROR_NOT_LOGIN = 9002;
    public static final int FILE_UPLOAD_EXCEPTION = 9003;

    /**
     * Empty means no game log directory, and zipLogs then packs only the SDK log root.
     */
    private static String sGameLogDir = "";

    /**
     * Holds the last upload_log JSON given to reportLog; it is reset to empty only after the host
     * confirms with result 1, and checkNeedRetryReportLog tests that emptiness.
     */
    private static final String PREF_KEY_LOG_REPORT = "pref_key_log_report";

    //直接上报文件
    public static void reportLog(JSONObject logUploadJSON) {
        // Runs on a ThreadUtil worker, so zipping and the committed preference write happen off
        // the calling thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Only an early exit; the atomic check-and-set is in uploadLogFile.
                if(sIsUploading) {
                    Flog.v(TAG," 当前正在上报log,cancel next step");
                    return;
                }
                if(logUploadJSON==null) {
                    Flog.v(TAG," value is null ,cancel next step");
                    return;
                }
                // Saved before need_upload is read, so a later retry also sees a request that is
                // not sent here, for example when there is no network or the zip is too large.
                AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(PREF_KEY_LOG_REPORT,logUploadJSON.toString());
                try {
                    // optBoolean returns false for a missing key, so a JSON without need_upload
                    // stops here.
                    boolean needUpLoad  = logUploadJSON.optBoolean("need_upload");
                    boolean forceUpload = logUploadJSON.optBoolean("force_upload");
                    if(!needUpLoad) {
                        Flog.v(TAG," 不需要上传 ,cancel next step");
                        return;
                    }

                    //无网络 不上传
                    if(!NetworkUtil.hasNetwork(AllinBaseManager.getInstance().getContext())) {
                        Flog.v(TAG," 没有网络，cancel next step");
                        return;
                    }

                    //如果标记为强制上传，直接上传无需其他判断
                    if(forceUpload){
                        Flog.v(TAG," 当前标记为强制上传，准备上传");
                        uploadLogFile(null);
                    } else {
                        //如果标记为非强制上传，检查当前网络是否为wifi,wifi网络下，直接上传
                        if(NetworkUtil.isWIFIConnected(AllinBaseManager.getInstance().getContext())) {
                            Flog.v(TAG," 当前标记为非强制上传，但当前为wifi，准备上传");
                            uploadLogFile(null);
                        } else {
                            //zip文件小于某个阈值，则也自动上传
                            String zipPath = zipLogs();
                            if (!TextUtils.isEmpty(zipPath) && new File(zipPath).length() <= MAX_UPLOAD_FILE_SIZE_NO_WIFI) {
                                Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件大小为：" + new File(zipPath).length() + " 小于5m，直接上传");
                                uploadLogFile(null);
                            } else {
                                Flog.v(TAG," 当前标记为非强制上传，当前为非wifi，zip文件大于5m，等下次触发上传");
                            }
                        }
                    }
                } catch (Exception e) {
                    Flog.e(TAG,e.getMessage());
                }
            }
        });
    }

    //检查是否需要重传
    public static void checkNeedRetryReportLog() {
        if(sIsUploading) {
            Flog.v(TAG," 当前正在上报log,cancel next step");
            return;
        }

        // A retry needs a logged-in SDK user; uploads started in other ways without one go to the
        // device endpoint instead.
        if(TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            Flog.v(TAG," user not login ,cancel next step");
            return;
        }
        String logCache = AllinDataManager.getInstance().getAllinSDKSP().getString(PREF_KEY_LOG_REPORT,"");
        if(TextUtils.isEmpty(logCache)) {
            Flog.v(TAG," 无上次上次失败的记录 cancel next step");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(logCache);
            boolean needUpload  = jsonObject.optBoolean("need_upload");
            if(!needUpload) {
                Flog.v(TAG," 不需要上传log,cancel next step ");
                return;
            }
            //触发重新上报
            reportLog(jsonObject);
        } catch (Exception e) {
            Flog.e(TAG,e.getMessage());
        }
    }

    /**
     * Sets the busy flag before the asynchronous upload starts; while an upload runs, a second
     * call reports 20400 at once. Results reach the listener on the UI thread, and a null
     * listener is allowed.
     */
    public static void uploadLogFile(LogUploadListener listener) {
        // Built before the busy check, so the 20400 reply is also delivered through it.
        LogUploadListenerWrapper listenerWrapper = new LogUploadListenerWrapper(listener);
        // The lock makes test-and-set one step, so two callers cannot both see false; reportLog
        // and checkNeedRetryReportLog read the flag without the lock.
        synchronized (LogReportManager.class) {
            if (sIsUploading) {
                listenerWrapper.onResult(20400, "log file is uploading now");
                return;
            }
            sIsUploading = true;
        }
        gotoUploadLogFile(new UploadListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Each terminal path clears the flag: this one, onResponse and onFailure. The
                // progress callback does not clear it.
                sIsUploading = false;
                if (listenerWrapper != null) {
                    listenerWrapper.onResult(errorCode, errorMsg);
                }
                Flog.e(TAG,"上传log 失败:"+errorCode+"  "+errorMsg);
            }

            @Override
            public void onResponseProgress(long uploadSize, long totalSize, boolean done) {

            }


            @Override
            public void onComplete(String domain, String path) {
                Flog.v(TAG," log upload success "+domain+path);
                // Without an SDK user id, the path goes to /log/device with app_id and the device
                // id; otherwise it goes to /log with app_id plus any game role parameters.
                // Example: app id 12 with no user gives host + "/log/device?app_id=12&deviceId=" +
                // device id.
                String hostLog;
                if(TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
                    hostLog = AllinHostConstant.getINS().getHostGame() + "/log/device?app_id="+ AllinDataManager.getInstance().getAppId()+"&deviceId=" + AllinSystemUtils.getDeviceID();
                } else {
                    hostLog = AllinHostConstant.getINS().getHostGame() + "/log?app_id="+ AllinDataManager.getInstance().getAppId() ;
                    // Appended directly after the app_id value; no separator is added here.
                    String gameRoleInfo = FileUploadManager.getGameRoleParams();
                    if(!TextUtils.isEmpty(gameRoleInfo)) {
                        hostLog += gameRoleInfo;
                    }
                }
                // Only the uploaded file's path is sent to the game host; the domain from
                // onComplete is only logged.
                KwaiHttp.ins().create(ILogRequest.class).uploadLogCDNPath(hostLog, path).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sIsUploading = false;
                        // Only result 1 clears the stored request. Any other result leaves it for
                        // checkNeedRetryReportLog, and the listener still gets that result with
                        // error_msg.
                        int result = response.optInt("result");
                        String error_msg = response.optString("error_msg", "");
                        if (result == 1) {
                            //上报成功 清空上次失败的表示
                            AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(PREF_KEY_LOG_REPORT,"");
                        }
                        if (listenerWrapper != null) {
                            listenerWrapper.onResult(result, error_msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        sIsUploading = false;
                        if (listenerWrapper != null) {
                            listenerWrapper.onResult(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Discards any existing log.zip and creates a new one. The zip is deleted after either outcome, so the
     * next upload always zips fresh logs.
     */
    public static void gotoUploadLogFile(UploadListener uploadListener) {
        // The same file that zipLogs writes under the SDK root directory.
        File logFile = new File(AllinBaseManager.getInstance().getAllinRootDir(),"log.zip");
        logFile.delete();
        // After the delete above this normally holds, so zipLogs runs; an empty path means the
        // root dir was null or ZipUtil.zip failed.
        if(!logFile.exists()) {
            String zipPath = zipLogs();
            Flog.d(TAG,"zip log path:"+zipPath);
            if(TextUtils.isEmpty(zipPath)) {
                //上传sdk日志文件不存在
                if(uploadListener!=null) {
                    uploadListener.onError(FILE_UPLOAD_ERRPR_FILE_NOT_EXIST,"Log文件不存在");
                }
                return;
            }
        }
        Flog.v(TAG," 准备上传log文件");
        // Progress updates are dropped both in this listener and in uploadLogFile's listener.
        FileUploadManager.upload(logFile,new UploadListener(){
            @Override
            public void onError(int errorCode, String errorMsg) {
                logFile.delete();
                if(uploadListener!=null) {
                    uploadListener.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onResponseProgress(long uploadSize, long totalSize, boolean done) {

            }

            @Override
            public void onComplete(String domain, String path) {
                logFile.delete();
                if(uploadListener!=null) {
                    uploadListener.onComplete(domain,path);
                }
            }
        });
    }

    /**
     * A game directory that is set but missing on disk is left out, and only the SDK log root is
     * packed.
     */
    public static String zipLogs() {
        //判断是否需要传输游戏日志
        File[] flogDirArray = null;
        if(!TextUtils.isEmpty(sGameLogDir)&&new File(sGameLogDir).exists()) {
            flogDirArray = new File[2];
            flogDirArray[0] = new File(AllinLogManager.getInstance().getLogRootPath());
            flogDirArray[1] = new File(sGameLogDir);
        } else {
            flogDirArray = new File[1];
            flogDirArray[0] = new File(AllinLogManager.getInstance().getLogRootPath());
        }
        return zipLogs(flogDirArray, new File(AllinBaseManager.getInstance().getAllinRootDir()));
    }

    /**
     * Returns the zip's absolute path, or an empty string when destDir is null or ZipUtil.zip
     * reports failure. An existing log.zip is removed first, so its old entries are not kept.
     */
    private static String zipLogs(File[] flogDir,File destDir) {
        if(destDir==null) {
            return "";
        }
        File logZipFile = new File(destDir,"log.zip");
        if(logZipFile.exists()) {
            logZipFile.delete();
        }
        if(ZipUtil.zip(flogDir,logZipFile)) {
            return logZipFile.getAbsolutePath();
        }
        return "";
    }

    public static String logFlagName = "";

    /**
     * Set before an upload to include that directory; an empty or nonexistent path excludes game
     * logs.
     */
    public static void setGameLogDir(String path) {
        sGameLogDir = path;
    }

    public static String getsGameLogDir() {
        return sGameLogDir;
    }

    /**
     * code is the host's result (1 on success), 20400 when busy, an upload error such as 9001, or
     * a network error code.
     */
    public interface LogUploadListener {
        void onResult(int code,String error);
    }

    /**
     * FileUploadManager reports through this; the path from onComplete is what uploadLogFile posts
     * to the game host.
     */
    public interface UploadListener {

        void onResponseProgress(long uploadSize, long totalSize, boolean done);

        void onComplete(String domain, String path);

        void onError(int errorCode, String errorMsg);
    }
}
