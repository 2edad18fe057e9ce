/*
 * Downloads a file into the app's private files directory and reports every outcome as a JSON
 * event through BaseWrapperManager's "onDownloadListener" callback. startDownload validates the
 * url and fileName parameters and keeps the target path inside the files directory. When an md5 is
 * given, checkLocalFile first hashes any existing file and then either reports it complete or
 * hands over to startDownloadInternal. The FileDownloader listener and the error paths all go
 * through callbackApkDownload, whose JSON "callback" field names the event: onProgress, onPause,
 * onComplete or onError.
 */
package com.teltatra.sdk.allin.internaltools.download;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.BaseDownloadTask;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloadLargeFileListener;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.utils.MD5Utils;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDelegate {

    private static final String TAG = "DownloadDelegate";

    /**
     * Expects "url" and "fileName" entries, each turned into text with toString, plus an optional
     * "md5"; a missing url or fileName reports onError and returns before any disk or network
     * work.
     */
    public static void startDownload(Map<String, Object> param) {
        Object urlObj = param.get("url");
        if (urlObj == null) {
            onErrorCallback("url不能为null");
            return;
        }
        Object fileNameObj = param.get("fileName");
        if (fileNameObj == null) {
            onErrorCallback("fileName文件名不能为null");
            return;
        }
        Object md5Obj = param.get("md5");
        // A missing md5 becomes an empty string, which the TextUtils.isEmpty check below treats as
        // "skip verification and always download".
        final String md5 = md5Obj == null ? "" : md5Obj.toString();
        final String url = urlObj.toString();
        final String fileName = fileNameObj.toString();

        File filesDir = AllinBaseManager.getInstance().getContext().getApplicationContext().getFilesDir();
        // fileName is joined to the files directory as a relative path, so it may hold separators
        // or ".." segments; the containment check below is what keeps the target inside filesDir.
        File apkFile = new File(filesDir, fileName);
        try {
            if (!isInsideDirectory(filesDir, apkFile)) {
                onErrorCallback("fileName文件名无效");
                return;
            }
        } catch (IOException e) {
            onErrorCallback("fileName文件名无效");
            return;
        }
        String apkPath = apkFile.getAbsolutePath();
        if (TextUtils.isEmpty(md5)) {
            startDownloadInternal(url, apkPath);
        } else {
            checkLocalFile(apkPath, md5, new OnCheckLocalFileListener() {
                @Override
                public void onStartDownload() {
                    startDownloadInternal(url, apkPath);
                }

                @Override
                public void onComplete() {
                    onCompleteCallback(apkPath);
                }
            });
        }
    }

    /**
     * pauseAll acts on the shared FileDownloader, so it pauses every task it runs, not only ones
     * started here; the listener's paused callback then emits onPause.
     */
    public static void cancelDownload() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first, and requires a separator
     * after the base so a sibling directory fails: with base /data/files, "../filesX/a" resolves
     * to /data/filesX/a, which starts with /data/files but not /data/files/, so the result is
     * false. A name that resolves to the base directory itself also fails.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    private static void startDownloadInternal(String url, String filePath) {
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.d(TAG, "pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.d(TAG, "progress");
                        // Percentage from bytes: 512 of 2048 gives 512*100/2048 = 25. An unknown
                        // or zero total gives 0 instead of dividing by zero, and the
                        // multiplication stays in long until the int cast.
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0;
                        try {
                            JSONObject dataJSON = new JSONObject();
                            dataJSON.put("callback", "onProgress");
                            dataJSON.put("progress", progress);
                            // Progress events still carry "success" as the result text; only the
                            // "callback" field tells them apart from completion.
                            callbackApkDownload("success", dataJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        try {
                            JSONObject dataJSON = new JSONObject();
                            dataJSON.put("callback", "onPause");
                            callbackApkDownload("download paused", dataJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Reports the downloader's own target path rather than the apkPath
                        // computed in startDownload.
                        onCompleteCallback(task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        try {
                            JSONObject dataJSON = new JSONObject();
                            dataJSON.put("callback", "onError");
                            // The exception message goes into the result text; the JSON only names
                            // the event.
                            callbackApkDownload("download error：" + e.getMessage(), dataJSON);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    /**
     * The hash runs inside the Runnable given to ThreadUtil.execute, so the listener, and through
     * it startDownloadInternal or onCompleteCallback, is invoked from that Runnable. A hashing or
     * read failure reports onError and neither downloads nor completes.
     */
    private static void checkLocalFile(String path, String validMd5, OnCheckLocalFileListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        listener.onStartDownload();
                        return;
                    }
                    byte[] msLocal = MD5Utils.getFileMD5Digest(file);
                    String localFileMd5 = MD5Utils.toHexString(msLocal);
                    // Plain string equality, so the supplied md5 must match MD5Utils.toHexString's
                    // formatting exactly, letter case included.
                    if (validMd5.equals(localFileMd5)) {
                        listener.onComplete();
                    } else {
                        listener.onStartDownload();
                    }
                } catch (NoSuchAlgorithmException | IOException e) {
                    e.printStackTrace();
                    onErrorCallback("check local file error：" + e.getMessage());
                }
            }
        });
    }

    private static void onCompleteCallback(String path) {
        try {
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("callback", "onComplete");
            dataJSON.put("filePath", path);
            callbackApkDownload("success", dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onErrorCallback(String message) {
        try {
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("callback", "onError");
            callbackApkDownload(message, dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All events leave through this call: the component "commonComp", the method
     * "onDownloadListener" and the constant 1 are fixed, and only the result text and JSON vary.
     */
    private static void callbackApkDownload(String result, JSONObject dataJSON) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onDownloadListener", 1,
                result, dataJSON);
    }
}
