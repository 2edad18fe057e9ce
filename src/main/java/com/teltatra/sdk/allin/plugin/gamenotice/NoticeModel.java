/*
 * Performs the network and file work behind game notices, using the settings in its NoticeConfig.
 * requestNoticeContent reports a call event, fetches the notice list and parses code, msg and data
 * itself before calling the listener, reporting the outcome. requestH5Notice reports the call and
 * sends the same parameters through a different request type, but leaves the response to the
 * caller's subscriber. getNoticeBGBitmap loads a background image from the external cache dir of
 * the last activity, falling back to a bundled asset.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.gamenotice.request.H5GameNoticeRequest;
import com.teltatra.sdk.allin.plugin.gamenotice.request.OriginalGameNoticeRequest;
import com.teltatra.sdk.allin.plugin.gamenotice.utils.BitmapUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeModel {

    private static final String TAG = "NoticeModel";

    private final NoticeConfig mNoticeConfig;

    public NoticeModel(NoticeConfig config) {
        mNoticeConfig = config;
    }

    public NoticeConfig getNoticeConfig() {
        return mNoticeConfig;
    }

    /**
     * @param type     公告类型
     * @param listener 结果回调
     */
    public void requestNoticeContent(int type, GameNoticeListener listener) {

        // type goes in as a string here and as an int in requestH5Notice; noticeUI is GAME here
        // and SDK there.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("noticeUI", "GAME");
        NoticeReport.report("allin_sdk_notice_notice_call", map);

        // Server id and app version are read from the config at request time, so dynamic values
        // reflect the moment of the call.
        KwaiHttp.ins().create(OriginalGameNoticeRequest.class)
                .getGameNotice(
                        mNoticeConfig.getHost(),
                        mNoticeConfig.getAppId(),
                        type,
                        mNoticeConfig.getServerId(),
                        mNoticeConfig.getAppVersion())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject data) {

                        try {
                            // getInt, getString and getJSONArray throw when a field is missing or
                            // has the wrong type, so an absent code, msg or data leads to the
                            // parse-error path below, which calls onFail without a result report.
                            int code = data.getInt("code");
                            String msg = data.getString("msg");
                            JSONArray jsonArray = data.getJSONArray("data");
                            // The result is reported before the listener runs, for both a success
                            // code and a server error code.
                            reportNoticeResultToCp(code, msg);
                            if (code == 0) {
                                listener.onSuccess(jsonArray);
                            } else {
                                listener.onFail(code, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFail(Constant.NOTICE_DATA_PARSE_DATA, "notice data parse error");
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {

                        // Network failures are reported and passed on with the exception's own
                        // code and message.
                        int code = e.getErrorCode();
                        String msg = e.getMessage();
                        reportNoticeResultToCp(code, msg);
                        listener.onFail(code, msg);
                    }
                });
    }

    public void requestH5Notice(int type, KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {

        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("noticeUI", "SDK");
        NoticeReport.report("allin_sdk_notice_notice_call", map);

        // No result report is made on this path; the subscriber decides success or failure.
        KwaiHttp.ins().create(H5GameNoticeRequest.class)
                .getGameNotice(
                        mNoticeConfig.getHost(),
                        mNoticeConfig.getAppId(),
                        type,
                        mNoticeConfig.getServerId(),
                        mNoticeConfig.getAppVersion())
                .subscribe(subscriber);
    }

    private void reportNoticeResultToCp(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        // Success is recorded as "1" and any other code as its decimal text, e.g. code 403 gives
        // result "403".
        String result = code == 0 ? "1" : "" + code;
        map.put("result", result);
        map.put("errorMsg", msg);
        NoticeReport.report("allin_sdk_notice_notice_result", map);
    }

    /**
     * 获取本地公告图片bitmap，缓存不存在时使用assets中的默认图片
     */
    public Bitmap getNoticeBGBitmap(boolean isLand){
        // Orientation picks both the cache file and the fallback asset, e.g. isLand true reads
        // noticeLand.png, then allin_game_notice_land.png; an exception while opening or decoding
        // is printed and leaves the result null.
        String noticePath = getNoticeBitmapPath(isLand);
        Bitmap bitmap = BitmapUtil.getBitmapFormLocal(noticePath);
        if (bitmap == null){
            String fileName;
            if (isLand){
                fileName = "allin_game_notice_land.png";
            } else {
                fileName = "allin_game_notice_vertical.png";
            }
            try {
                // try-with-resources closes the asset stream even when decoding throws.
                try (InputStream open = ActivityLifeCycleManager.ins().getLastActivity().getAssets().open(fileName)) {
                    bitmap = BitmapFactory.decodeStream(open);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 请求图片并缓存到本地
     */
    private void requestBitmap(final String url,final String cachePath) {
        if (!TextUtils.isEmpty(url)) {
            Flog.d(TAG,"requestBitmap:" + url);

            BitmapUtil.requestBitmap(url, new BitmapUtil.BitmapListener() {
                @Override
                public void handleBitmap(Bitmap bitmap) {
                    Flog.d(TAG,"requestBitmap:" + url + (bitmap == null));
                    if (bitmap != null){
                        BitmapUtil.saveBitmapToFile(bitmap, cachePath);
                    }
                }
            });

        }
    }

    /**
     * 公告缓存文件位置
     */
    private String getNoticeBitmapPath(boolean isLand) {
        // Each orientation has one fixed file under allinsdk/notice in the external cache dir of
        // the last activity.
        File cacheDir = ActivityLifeCycleManager.ins().getLastActivity().getExternalCacheDir();
        String fileName;
        if (isLand) {
            fileName = cacheDir + "/allinsdk/notice/noticeLand.png";
        } else {
            fileName = cacheDir + "/allinsdk/notice/noticeVertical.png";
        }
        return fileName;
    }
}
