/*
 * Uploads one file as a multipart form to the game host's /upload endpoint and reports the outcome
 * to the caller's UploadListener. Except for transport failures, it also sends an
 * "allin_sdk_file_upload" report event. The request body is wrapped in ProgressRequestBody so the
 * listener sees byte counts as data is written. The OkHttp callback is wrapped in OkHttpCallBack,
 * which logs errors before delegating. The URL carries the app id plus whichever role, server,
 * zone, scene and level values the current game data holds. Error codes come from the server's
 * "result" field, the HTTP status, or the local NETWORK_ERROR and LOG_FILE_NOT_FOUND constants.
 */
package com.teltatra.sdk.allin.core.allin.log;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadManager {

    public static final int SUCCESS = 1;
    public static final int LOG_FILE_NOT_FOUND = 20408; //文件不存在
    public static final int NETWORK_ERROR = 20404; //网络异常

    private static final String TAG = "FileUploadManager";

    /**
     * The work runs on a ThreadUtil thread, and the listener may be null. A null or missing file
     * gives onError(LOG_FILE_NOT_FOUND) first and then a report.
     */
    public static void upload(final File file, final LogReportManager.UploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(file.getAbsolutePath())), file);
                    //RequestBody(表单类型,请求实体)
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            //file-----这个是键,服务器关联上传的key
                            .addFormDataPart("file", getFileName(file), fileBody)
                            .build();
                    Flog.d(TAG, "uploadUrl:" + getUploadUrl());
                    // The URL is built again here; the value logged above comes from a separate
                    // call.
                    Request.Builder builder = KwaiOKHttpManager.getDefaultRequestBuild()
                            .url(getUploadUrl())
                            .post(new ProgressRequestBody(requestBody, listener));

                    // enqueue returns at once, and the callbacks below run on OkHttp's dispatcher
                    // thread rather than this one.
                    KwaiOKHttpManager.ins().getDefaultOKHttpClient().newCall(builder.build()).enqueue(new OkHttpCallBack(TAG, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Transport failures reach only the listener; no report event is added
                            // on this path.
                            if (listener != null) {
                                listener.onError(NETWORK_ERROR, e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it, so the response
                                // needs no further close on this branch.
                                String result = response.body().string();
                                Flog.d(TAG, "upload log onResponse:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // optInt gives 0 when "result" is missing, so that case is
                                    // treated as an error with code 0. For example,
                                    // {"result":1,"cdnDomain":"d","uri":"u"} leads to
                                    // onComplete("d","u"), and a missing key there becomes "".
                                    if (jsonObject.optInt("result") == SUCCESS) {
                                        addReport(SUCCESS, null, file);
                                        if (listener != null) {
                                            listener.onComplete(jsonObject.optString("cdnDomain"), jsonObject.optString("uri"));
                                        }
                                    } else {
                                        addReport(jsonObject.optInt("result"), jsonObject.optString("error_msg"), file);
                                        if (listener != null) {
                                            listener.onError(jsonObject.optInt("result"), jsonObject.optString("error_msg"));
                                        }
                                    }
                                } catch (Exception e) {
                                    Flog.e(TAG, e.getMessage());
                                    addReport(NETWORK_ERROR, e.getMessage(), file);
                                    if (listener != null) {
                                        listener.onError(NETWORK_ERROR, e.getMessage());
                                    }
                                }
                            } else {
                                // The status code and message come from the status line, not the
                                // body, so they can still be read after close.
                                response.close();
                                addReport(response.code(), response.message(), file);
                                if (listener != null) {
                                    listener.onError(response.code(), response.message());
                                }
                            }
                        }
                    }));

                } else {
                    if (listener != null) {
                        listener.onError(LOG_FILE_NOT_FOUND, " file not exists");
                    }
                    addReport(LOG_FILE_NOT_FOUND, " file not exists", file);
                }
            }
        });
    }


    /**
     * Delegates content type and length to the wrapped body. It counts bytes as they pass through
     * a ForwardingSink and reports each write to the listener.
     */
    public static class ProgressRequestBody extends RequestBody {

        private RequestBody requestBody;

        private BufferedSink bufferedSink;

        private LogReportManager.UploadListener mListener;

        public ProgressRequestBody(RequestBody requestBody, LogReportManager.UploadListener listener) {
            this.requestBody = requestBody;
            this.mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The counting wrapper is built on the first writeTo only and is reused afterwards.
            if (bufferedSink == null) {
                bufferedSink = Okio.buffer(sink(sink));
            }
            requestBody.writeTo(bufferedSink);
            // Without this flush, bytes still in the buffer would not reach OkHttp's sink before
            // writeTo returns.
            bufferedSink.flush();
        }

        private Sink sink(BufferedSink sink) {
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The length is fetched on the first write. If it is 0, it is fetched again on
                    // each write. Example: a 3,000-byte body written as 2,048 bytes and then 952
                    // bytes gives (2048, 3000, false) followed by (3000, 3000, true).
                    if (contentLength == 0) {
                        contentLength = ProgressRequestBody.this.contentLength();
                    }
                    bytesWritten += byteCount;
                    if (mListener != null) {
                        mListener.onResponseProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                }
            };
        }

        @Override
        public boolean isOneShot() {
            // Marks the body as one that OkHttp may send only once.
            return true;
        }
    }

    /**
     * Logs under the tag when it is non-empty, then always delegates. Non-2xx responses still go
     * to the wrapped onResponse, so the caller must check isSuccessful itself.
     */
    public static class OkHttpCallBack implements Callback {

        public String tag;
        public Callback callback;

        public OkHttpCallBack(String tag, Callback callback) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (!TextUtils.isEmpty(tag)) {
                Flog.e(tag, " 请求网络异常 " + e.getMessage());
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response != null && !response.isSuccessful()) {
                if (!TextUtils.isEmpty(tag)) {
                    Flog.e(tag, " 请求网络异常 " + response.code() + " " + response.message());
                }
            }
            if (callback != null) {
                callback.onResponse(call, response);
            }
        }
    }


    /**
     * Takes the text after the last '.'. If there is no dot, lastIndexOf returns -1 and the whole
     * path is tried as the extension, which normally finds no type and returns "". Example:
     * "/x/a.txt" gives "txt", which maps to "text/plain".
     */
    private static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String type = "";
        String ex = url.substring(url.lastIndexOf('.') + 1);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex);
        return type == null ? "" : type;
    }

    /**
     * Example: host H and app id 7 with no role data give H + "/upload?app_id=7".
     */
    private static String getUploadUrl() {

        String url = AllinHostConstant.getINS().getHostGame()
                + "/upload?app_id=" +
                AllinDataManager.getInstance().getAppId();
        String urlParams = getGameRoleParams();
        if (!TextUtils.isEmpty(urlParams)) {
            url += urlParams;
        }
        return url;
    }

    /**
     * Appends each non-empty field as "&key=value", with the value percent-encoded, in a fixed
     * order. Example: roleId "r 1" and serverId "s2" give "&game_user_id=r%201&server_id=s2". Null
     * game data gives "".
     */
    public static String getGameRoleParams() {

        String urlGameRole = "";
        AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();
        StringBuffer stringBuffer = new StringBuffer();
        if (gameData != null) {
            String gameRoleUid = gameData.roleId;
            if (!TextUtils.isEmpty(gameRoleUid)) {
                stringBuffer.append("&game_user_id=" + Uri.encode(gameRoleUid));
            }
            String serverID = gameData.serverId;
            if (!TextUtils.isEmpty(serverID)) {
                stringBuffer.append("&server_id=" + Uri.encode(serverID));
            }
            String zoneID = gameData.zoneId;
            if (!TextUtils.isEmpty(zoneID)) {
                stringBuffer.append("&zone_id=" + Uri.encode(zoneID));
            }
            String gameScene = gameData.gameScene;
            if (!TextUtils.isEmpty(gameScene)) {
                stringBuffer.append("&game_scene=" + Uri.encode(gameScene));
            }
            String level = gameData.roleLevel;
            if (!TextUtils.isEmpty(level)) {
                stringBuffer.append("&level=" + Uri.encode(level));
            }

            urlGameRole = stringBuffer.toString();
        }
        return urlGameRole;
    }

    private static String getFileName(File file) {
        if (file == null) {
            return "";
        }
        // The leading '/' is kept: "/sdcard/log/a.zip" becomes "/a.zip".
        return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/"), file.getAbsolutePath().length());
    }


    //上报文件上传结果
    private static void addReport(int result, String erroMsg, File file) {
        // All values are stored as strings, and a missing message becomes "".
        Map<String, Object> map = new HashMap<>();
        map.put("result", String.valueOf(result));
        map.put("error_msg", TextUtils.isEmpty(erroMsg) ? "" : erroMsg);
        FileInputStream fis = null;
        long size = 0;
        try {
            // A null file throws inside this try, so the exception is caught and the size stays 0.
            // It also stays 0 when the file is missing or is not a regular file.
            if (file.exists() && file.isFile()) {
                fis = new FileInputStream(file);
                size = fis.getChannel().size();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {

            }
        }
        map.put("file_size", String.valueOf(size));
        AllinReport.report("allin_sdk_file_upload", map);
    }


}
