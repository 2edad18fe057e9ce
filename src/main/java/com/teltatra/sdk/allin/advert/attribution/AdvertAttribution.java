/*
 * Connects the attribution library to the SDK's event bus and reporting. attachBaseContext stores
 * the context and subscribes to bus events; init then configures AttributionManager with the host,
 * app id, test id, a callback that reports device-id results, and a provider that answers only
 * "getUserAgent". OAID upload start and failure events become device-id reports with fixed result
 * codes, while OAID success, AF id and user-agent events trigger an attribution request with an
 * empty map. On each move to the foreground, outside the oversea environment, it posts to the game
 * host's report endpoint and republishes the returned retention value on the bus as
 * "received_retention".
 */
package com.teltatra.sdk.allin.advert.attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.attribution.AttributionConfig;
import com.teltatra.sdk.allin.plugin.attribution.AttributionManager;
import com.teltatra.sdk.allin.plugin.attribution.OnAdActiveListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertAttribution extends TrackingTemplate {
    private static final String TAG = "AdvertAttribution";

    /**
     * Set only in attachBaseContext and handed to AttributionManager.init in initAttribution, so
     * attachBaseContext must run before init or a null context is passed on.
     */
    private Context mContext;

    private static final String EVENT_UPLOAD_OAID_START = "uploadOAIDStart";
    private static final String EVENT_UPLOAD_OAID_SUCCESS = "uploadOAIDSuccess";
    private static final String EVENT_UPLOAD_OAID_FAILED = "uploadOAIDFailed";

    /**
     * Holder idiom: the JVM creates the singleton lazily and once, on the first getInstance call.
     */
    private static class InstanceImpl {
        private static final AdvertAttribution mInstance = new AdvertAttribution();
    }

    public static AdvertAttribution getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        this.mContext = context;
        // Subscribing here rather than in init means bus events are handled from attach onward.
        registerEvents();
    }

    @Override
    public void init() {
        super.init();
        initAttribution();
    }

    private void initAttribution() {
        AttributionConfig config = new AttributionConfig();
        // Host, app id and test id are read once, at init time; later changes in AllinDataManager
        // are not seen by this config.
        config.setHost(AllinHostConstant.getINS().getHost())
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setTestId(AllinDataManager.getInstance().getTestId())
                .setOnAdActiveListener(new OnAdActiveListener() {
                    @Override
                    public void onComplete(String result, String extend) {
                        // The second argument becomes error_msg in the report only when it is
                        // non-empty.
                        reportDeviceId(result, extend);
                    }
                })
                .setDynamicParamListener(new AttributionConfig.IAttributionDynamicParamListener() {
                    @Override
                    public Object getParam(String functionName) {
                        // Only this function name is answered; any other name gets null.
                        if ("getUserAgent".equals(functionName)) {
                            String ua = AllinSystemUtils.getUserAgent();
                            Flog.d(getTag(), "getUserAgent = " + ua);
                            return ua;
                        } else {
                            return null;
                        }
                    }
                });
        AttributionManager.getInstance().init(mContext, config);

        // Registered on every init call; only real foreground transitions (isForegroundChange
        // true) trigger a game report.
        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(new AppForegroundStatusManager.AppForegroundChangeListener() {
            @Override
            public void onForegroundChanged(boolean isForegroundChange, int changeTime, long foregroundTime, Activity topActivity) {
                if (isForegroundChange) {
                    requestGameReport();
                }
            }
        });
    }

    private void registerEvents() {
        KwaiEventBus.register(kwaiEvent -> {
            // Events with a null or empty tag are logged and dropped before the switch.
            if (kwaiEvent == null || TextUtils.isEmpty(kwaiEvent.tag())) {
                Flog.e(getTag(), "receive null kwaiEvent");
                return;
            }
            switch (kwaiEvent.tag()) {
                case EVENT_UPLOAD_OAID_START:
                    // A start event is reported with result "105" and a failure with "103", both
                    // without an error message.
                    reportDeviceId("105", null);
                    break;
                case EVENT_UPLOAD_OAID_FAILED:
                    reportDeviceId("103", null);
                    break;
                case EVENT_UPLOAD_OAID_SUCCESS:
                case "received_af_id":
                case "received_user_agent":
                    // A fresh empty map is passed each time, so the attribution request carries no
                    // extra parameters from here.
                    HashMap<String, Object> map = new HashMap<>();
                    AttributionManager.getInstance().request(map);
                    break;
                // All other tags are ignored.
                default:
            }
        });
    }

    /**
     * Skipped entirely in the oversea environment; otherwise POSTs an empty JSON object "{}" to
     * the game host, with the app id appended unencoded, e.g. app id "abc" gives host +
     * "/report?app_id=abc".
     */
    public void requestGameReport() {
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "no need to requestGameReport");
            return;
        }
        String appId = AllinDataManager.getInstance().getAppId();
        String reportUrl = AllinHostConstant.getINS().getHostGame() + "/report?app_id=" + appId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject().toString());
        Request.Builder builder = KwaiOKHttpManager.getDefaultRequestBuild()
                .post(body)
                .url(reportUrl);
        KwaiOKHttpManager.ins().getDefaultOKHttpClient()
                .newCall(builder.build())
                .enqueue(new KwaiOKHttpManager.OkHttpCallBack(TAG, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Flog.e(TAG, " report fail" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Flog.d(TAG, "report success");
                            ResponseBody body = response.body();
                            if (null != body) {
                                // The body is read on the network callback thread before switching
                                // to the UI thread; a response body can only be consumed once.
                                String sResponse = body.string();
                                if (TextUtils.isEmpty(sResponse)) {
                                    return;
                                }
                                // Parsing and the bus post happen on the UI thread, so bus
                                // listeners receive "received_retention" there.
                                ThreadUtil.executeUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(sResponse);
                                            // optInt yields 0 when the key is missing or not
                                            // numeric, so {"retention":3} posts 3 but {} still
                                            // posts an event with 0.
                                            int retention = jsonObject.optInt("retention");
                                            KwaiEventBus.buildEvent()
                                                    .put("retention", retention)
                                                    .setTag("received_retention")
                                                    .post();
                                        } catch (JSONException e) {
                                            Flog.e(TAG, Log.getStackTraceString(e));
                                        }
                                    }
                                });

                            }
                        } else {
                            // Non-2xx responses only log the status code; nothing is retried or
                            // posted.
                            Flog.e(TAG, " report fail" + response.code());
                        }
                    }
                }));
    }





    /**
     * Builds the "allin_sdk_deviceid" report: the given result code plus the current device id and
     * OAID, system_deviceid always as an empty string, and error_msg only when non-empty.
     */
    private void reportDeviceId(String result, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("http_deviceid", AllinSystemUtils.getDeviceID());
        params.put("http_oaid", AllinSystemUtils.getOaid());
        params.put("system_deviceid", "");
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("error_msg", errorMsg);
        }
        AllinReport.report("allin_sdk_deviceid", params);
    }

    @Override
    protected void doTrack(String eventName, Map<String, Object> eventData) {

    }

    @Override
    public String getTrackingName() {
        return "advert-attribution";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.0";
    }
}
