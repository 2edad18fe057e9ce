/*
 * Lets a page pick an image from the device gallery and upload it. executeIFrameJS saves the
 * request URI in mUri, then either requests the storage or media permission or opens the image
 * picker. onRequestPermissionsResult opens the picker once permission is granted, and
 * onActivityResult receives the chosen image. uploadFile compresses and uploads it on a background
 * thread. The page's callback gets result 2 when uploading starts, then result 1 with the file
 * URL, or the upload's error code and message. All steps share mUri, so the callback and scale
 * come from the most recent request.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.log.FileUploadManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.utils.ImageUtil;
import com.teltatra.sdk.allin.core.utils.PermissionUtil;
import com.teltatra.sdk.allin.internaltools.KwaiGameConstant;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 上传图片
 */

public class UploadBridge extends BaseJSBridge {

    private static final String TAG = "UploadBridge";

    /**
     * Request code for the picker, obtained once so that onActivityResult can tell the picker's
     * result apart from other results.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = KwaiGameConstant.getUniqueRequestCodeId();

    /**
     * The request URI is kept between executeIFrameJS and onActivityResult because it supplies
     * "callback" and "scale" after the picker returns.
     */
    private Uri mUri;

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        mUri = Uri.parse(url);
        // Without an Activity context neither a permission request nor the picker is started.
        if (baseWebView.getContext() instanceof Activity) {
            Activity activity = (Activity) (baseWebView.getContext());
            // From API 33 (TIRAMISU) image access is checked with READ_MEDIA_IMAGES; earlier
            // versions check WRITE_EXTERNAL_STORAGE.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (!PermissionUtil.checkPermission(baseWebView.getContext(), permission)) {
                // requestPermissions exists only from API 23 (M); on older versions this branch
                // ends without opening the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The answer arrives in onRequestPermissionsResult with this same request
                    // code.
                    activity.requestPermissions(new String[]{permission}, PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode());
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(WebView webView, Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(webView, activity, requestCode, permissions, grantResults);
        // Only results for the storage request code are handled here; all others are left to the
        // superclass call above.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            // An empty result array, as happens when the request is interrupted, counts as a
            // denial and shows a toast.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(ResUtil.getString(activity, "allin_no_storage_permission")), Toast.LENGTH_SHORT).show();
            } else {
                // This is the same picker intent as in executeIFrameJS, so a grant continues the
                // flow without a new call from the page.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
            }
        }
    }

    @Override
    public void onActivityResult(final WebView webView, Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results for other request codes are ignored, and the page gets no
        // callback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO) {
            // mUri is also required because it holds the callback name; without an earlier
            // executeIFrameJS nothing happens.
            if (null != data.getData() && mUri != null) {
                final WeakReference<WebView> webViewWeakReference = new WeakReference<>(webView);
                Uri originUri = data.getData();
                try {
                    // The content URI is turned into a file path; if that throws, the outer catch
                    // logs the error and the page is never told.
                    final File inputFile = new File(KwaiUtil.parseFilePath(context, originUri));
                    // 上传中
                    try {
                        JSONObject jsonResult = new JSONObject();
                        // Result 2 tells the page the upload has started; it is sent before
                        // compression begins.
                        jsonResult.put("result", 2);
                        evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), jsonResult, null);
                    } catch (Exception e) {
                        Flog.e(TAG, e.getMessage());
                    }
                    String scale = mUri.getQueryParameter("scale");
                    // The scale is a fraction of 1 turned into a percent: "0.5" gives 50 and
                    // "0.75" gives 75, and without a scale 80 is used. A non-numeric scale makes
                    // Float.valueOf throw, and the outer catch ends the flow after result 2 was
                    // already sent.
                    int scaleSample = 80; //默认报80%
                    if (!TextUtils.isEmpty(scale)) {
                        scaleSample = (int) (Float.valueOf(scale) * 100);
                    }
                    uploadFile(inputFile, scaleSample, new LogReportManager.UploadListener() {
                        @Override
                        public void onResponseProgress(long byteWritten, long contentLength, boolean done) {

                        }

                        @Override
                        public void onComplete(String domain, String uri) {
                            try {
                                JSONObject jsonResult = new JSONObject();
                                jsonResult.put("result", 1);
                                // The domain and path are joined exactly as received, with no
                                // separator added between them.
                                jsonResult.put("fileUrl", domain + uri);
                                evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), jsonResult, null);
                            } catch (Exception e) {
                                Flog.e(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            try {
                                JSONObject jsonResult = new JSONObject();
                                // The upload's own error code is passed as the result in place of
                                // 1, together with its message.
                                jsonResult.put("result", errorCode);
                                jsonResult.put("error_msg", errorMessage);
                                evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), jsonResult, null);
                            } catch (Exception e) {
                                Flog.e(TAG, e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Runs compression and upload on a ThreadUtil worker so that neither blocks the caller.
     */
    private void uploadFile(final File file, final int compressSample, final LogReportManager.UploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The compressed file may be the input file itself; the path checks below delete
                // it only when its path differs, so this code never removes the picked image.
                File tempFile = ImageUtil.compressBitmap(file, compressSample);
                FileUploadManager.upload(tempFile, new LogReportManager.UploadListener() {
                    @Override
                    public void onResponseProgress(long byteWritten, long contentLength, boolean done) {
                        if (listener != null) {
                            listener.onResponseProgress(byteWritten, contentLength, done);
                        }
                    }

                    @Override
                    public void onComplete(String domain, String uri) {
                        if (listener != null) {
                            listener.onComplete(domain, uri);
                        }
                        // The temporary file is deleted after the listener is told, on both
                        // success and error.
                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            //删除压缩文件
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage);
                        }
                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            //删除压缩文件
                            tempFile.delete();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getBridgeCommand() {
        return "upload";
    }
}
