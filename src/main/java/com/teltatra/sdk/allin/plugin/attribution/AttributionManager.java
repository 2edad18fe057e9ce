/*
 * Sends an ad activation report. init stores the config, queues an asynchronous POST to the host's
 * /app/ad/active endpoint, then marks itself initialized. The POST carries the app id as a query
 * parameter and the MD5 of the stored OAID in a JSON body. request sends the same report again
 * with the current config and ignores its map; track does nothing. The result reaches the config's
 * OnAdActiveListener on OkHttp's callback thread as a code and a message.
 */
package com.teltatra.sdk.allin.plugin.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AttributionManager {
    private static final String TAG = "Attribution";
    /**
     * Set after the first accepted init; later init calls are logged and rejected.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Replaced by init. If request runs before init, getConfig creates an empty config, which then
     * fails the host check.
     */
    private AttributionConfig mConfig;

    private static final class Holder {
        private static final AttributionManager INS = new AttributionManager();
    }

    public static AttributionManager getInstance() {
        return Holder.INS;
    }

    private AttributionConfig getConfig() {
        if (mConfig == null) {
            mConfig = new AttributionConfig();
        }
        return mConfig;
    }

    public void init(Context context, AttributionConfig activeConfig) {
        Flog.d(TAG, "activeConfig = " + activeConfig);
        if (activeConfig == null) {
            Flog.e(TAG, "init failed, config cannot be null");
            return;
        }

        if (isInit.get()) {
            Flog.e(TAG, "already init Attribution, no need to init again");
            return;
        }

        this.mConfig = activeConfig;
        // The request is queued before isInit is set.
        doActiveRequest();
        isInit.set(true);
        Flog.d(TAG, "init Attribution success");
    }

    public void track(String eventName, Map<String, Object> data) {
    }

    public void request(Map<String, Object> data) {
        doActiveRequest();
    }

    private void doActiveRequest() {
        AttributionConfig config = getConfig();
        // getConfig never returns null here. An empty host ends the call without notifying the
        // listener.
        if (config == null || TextUtils.isEmpty(config.getHost())) {
            Flog.e(TAG, "active host cannot be empty");
            return;
        }

        String appId = config.getAppId();
        // For example, host "H" and appId "7" give "H/app/ad/active?app_id=7"; the app id is
        // appended without URL encoding.
        String host = config.getHost() + "/app/ad/active?app_id=" + appId;
        String testId = config.getTestId();
        String ua = config.getUserAgent();
        OnAdActiveListener activeListener = config.getOnAdActiveListener();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // If the OAID cannot be hashed, the body is "{}" and the request is still sent.
            jsonObject.put("oaid", MD5Util.getMd5Digest(SharedDataManager.getInstance().getOaId()));
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage() + "");
            //ignore
        }
        RequestBody body = RequestBody.create(type, jsonObject.toString());
        Request.Builder builder = KwaiOKHttpManager.getDefaultRequestBuild();
        // The test-id header is always added, with "" when no test id is set.
        builder.addHeader("test-id", testId);
        Flog.d(TAG, "user-agent: " + ua + Thread.currentThread().getName());
        // The default user-agent header is replaced only when the listener supplies a non-empty
        // value.
        if (!TextUtils.isEmpty(ua)) {
            builder.removeHeader("user-agent");
            builder.get().addHeader("user-agent", ua);
        }
        // post is called last, so the request goes out as a POST with the JSON body.
        builder.post(body).url(host);
        KwaiOKHttpManager.ins().getDefaultOKHttpClient().newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Flog.e(TAG, e.getMessage());
                        e.printStackTrace();
                        if (activeListener != null) {
                            activeListener.onComplete("101", e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Flog.d(TAG, "response = " + response);
                        // Any 2xx response reports "1" with a null message. Other statuses report
                        // the HTTP code as a string, for example "404", with the status message or
                        // "".
                        if (response.isSuccessful()) {
                            if (activeListener != null) {
                                activeListener.onComplete("1", null);
                            }
                        } else {
                            String code = String.valueOf(response.code());
                            String msg = "";
                            if (response.message() != null) {
                                msg = response.message();
                            }
                            if (activeListener != null) {
                                activeListener.onComplete(code, msg);
                            }
                        }
                        // The body is read only for logging, and only after the listener has been
                        // notified.
                        if (response.body() != null) {
                            Flog.d(TAG, "response body =" + response.body().string());
                        }
                    }
                });
    }
}
