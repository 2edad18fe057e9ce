/*
 * Exposes a sensitive-word check to the game wrapper and reports each call and its outcome.
 * checkSensitiveWords passes the caller's parameters, the game host, the SDK user id and the app
 * id to SensitiveManager, then reports a call event. When the listener fires, it maps the response
 * to a wrapper code. checkSensitiveCallback then sends that code, a message and optional JSON to
 * the wrapper and reports a result event with the same three values.
 */
package com.teltatra.sdk.allin.comp.sensitive;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.sensitive.SensitiveManager;
import com.teltatra.sdk.allin.plugin.sensitive.listener.CheckSensitiveListener;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sensitive extends CommonCompTemplate {
    private static final String TAG = Sensitive.class.getSimpleName();
    /**
     * Created eagerly when the class loads; getInstance only returns it.
     */
    private static final Sensitive sInstance = new Sensitive();

    public static Sensitive getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context context, String configStr) {

    }


    @Override
    public String getName() {
        // The name is the class's simple name and appears in both report events, so renaming the
        // class changes what is reported.
        return TAG;
    }

    @Override
    public String getVersion() {
        return "3.3.1";
    }

    public void checkSensitiveWords(Map<String, Object> params) {
        SensitiveManager.getIns().checkSensitiveWordsImpl(params
                , new CheckSensitiveListener() {
                    @Override
                    public void onResult(CheckSensitiveResponse checkSensitiveResponse) {
                        // Only result 1 counts as success.
                        if (checkSensitiveResponse.getResult() == 1) {
                            JSONObject resultJSONObject = new JSONObject();
                            try {
                                // The success payload is rebuilt from the raw response JSON. Its
                                // sensitiveResults array is copied under the singular key
                                // sensitiveResult, so {"sensitiveResults":[...]} becomes
                                // {"sensitiveResult":[...]}.
                                JSONObject sdkCheckResponseJSONObject = new JSONObject(checkSensitiveResponse.getOriginJSON());
                                JSONArray sensitiveResultsJSONArray = sdkCheckResponseJSONObject.getJSONArray("sensitiveResults");
                                resultJSONObject.put("sensitiveResult", sensitiveResultsJSONArray);
                                checkSensitiveCallback(1, "checkSensitiveWords success", resultJSONObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing or malformed sensitiveResults array turns a successful
                                // check into code 20204 with no payload.
                                checkSensitiveCallback(20204, "sensitiveResults解析异常", null);
                            }
                        } else {
                            // The SDK's own failures (20200-20205) keep their code; any other
                            // result is the server's refusal.
                            int result = checkSensitiveResponse.getResult();
                            // The lower bound is inclusive and the upper one exclusive.
                            // ERROR_CODE_SERVER_ERROR itself, like any result outside the range,
                            // is therefore reported as 20206.
                            boolean local = result >= CheckSensitiveListener.ERROR_CODE_ALREADY_CHECKING
                                    && result < CheckSensitiveListener.ERROR_CODE_SERVER_ERROR;
                            checkSensitiveCallback(local ? result : 20206, checkSensitiveResponse.getError_msg(), null);
                        }
                    }
                }
                , AllinHostConstant.getINS().getHostGame()
                , AllinDataManager.getInstance().getUserData().getSdkUserId()
                , AllinDataManager.getInstance().getAppId());
        // The call event is reported on the calling path, whatever result the listener later
        // delivers.
        Reporter.report(getName(), getVersion(), "allin_sdk_filter_call", null);
    }

    private void checkSensitiveCallback(int code, String msg, JSONObject resultJSONObject) {
        // The wrapper callback name is checkSensitiveWords for every outcome, so the game tells
        // success from failure by code alone.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp"
                , "checkSensitiveWords", code, msg, resultJSONObject);
        //上报回调结果（ code ）：（ msg）
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        // The result entry is null for failures, but the key is still put, so the report map
        // always has three keys.
        params.put("result", resultJSONObject);
        Reporter.report(getName(), getVersion(), "allin_sdk_filter_result", params);
    }

}
