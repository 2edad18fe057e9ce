/*
 * Bridges game-side questionnaire calls to a single QuestionaireImpl: the list and open requests
 * are forwarded with host, app and player identifiers. Answers go back through
 * BaseWrapperManager.wrapperCallback under the commonComp module name, with code 1 for success.
 * Each callback outcome is also sent to Reporter with this component's name and version, using
 * result "0" for success and "1" for failure.
 */
package com.teltatra.sdk.allin.comp.questionaire;

import android.content.Context;
import android.content.res.Configuration;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.questionaire.QuestionCallback;
import com.teltatra.sdk.allin.plugin.questionaire.QuestionaireImpl;
import com.teltatra.sdk.allin.plugin.questionaire.model.QuestionnaireData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷
 */
public class Questionaire extends CommonCompTemplate {

    private static final String TAG = "Questionaire";
    private QuestionaireImpl questionaireImpl;

    /**
     * The JVM creates INS when Holder is first loaded, on the first getInstance call, and class
     * initialization makes that happen once even across threads.
     */
    private static class Holder {
        private static final Questionaire INS = new Questionaire();
    }

    /**
     * Private, so getInstance is the only route to the shared QuestionaireImpl.
     */
    private Questionaire() {
        questionaireImpl = new QuestionaireImpl();
    }

    public static Questionaire getInstance() {
        return Questionaire.Holder.INS;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void attachBaseContext(Context newBase, String isDebug) {

    }


    /**
     * The name and version are attached to every Reporter event below.
     */
    @Override
    public String getName() {
        return "comp-questionaire";
    }

    @Override
    public String getVersion() {
        return "3.3.1";
    }

    /**
     * 获取开放问卷列表
     */
    public void getAllQuestionnaireData(Map<String, Object> fromJS) {
        // Game data is read once, when the request starts, so role, server and zone ids reflect
        // the state at call time, not when the list arrives.
        final AllinSDKGameData gameRecord = AllinDataManager.getInstance().getGameData();
        questionaireImpl.getQuestionnaireList(new QuestionCallback() {
            @Override
            public void onSuccess(List<QuestionnaireData> dataList) {
                try {
                    JSONObject result = new JSONObject();
                    JSONArray listArray = new JSONArray();
                    try {
                        // Gson turns the list into a JSON string, which is reparsed into an
                        // org.json array. If reparsing fails, the empty array stays and the game
                        // still gets code 1 with an empty questionnaireList.
                        listArray = new JSONArray(new Gson().toJson(dataList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.put("questionnaireList", listArray);
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                            "getAllQuestionnaireData", 1, "", result);
                } catch (JSONException e) {
                    // If building the result fails, the error is only logged and the game receives
                    // no wrapper callback for this call.
                    e.printStackTrace();
                    String errmsg = "get question list error: " + e.getMessage();
                    Flog.e("Questionnaire", errmsg);
                }

                // Reported with result "0" even when the result object could not be built.
                Map<String, Object> extra = new HashMap<>();
                extra.put("result", "0");
                Reporter.report(getName(), getVersion(), "allin_sdk_game_form_info_call", extra);
            }

            @Override
            public void onFail(int code, String msg) {
                String errmsg = "get question list error: " + msg;
                Flog.e("Questionnaire", errmsg);

                // The impl's code and message are passed through unchanged, with an empty JSON
                // object.
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "getAllQuestionnaireData", code, msg, new JSONObject());

                Map<String, Object> extra = new HashMap<>();
                extra.put("result", "1");
                extra.put("code", String.valueOf(code));
                extra.put("errmsg", msg);
                Reporter.report(getName(), getVersion(), "allin_sdk_game_form_info_call", extra);
                return;
            }
        }, AllinHostConstant.getINS().getHost(), AllinDataManager.getInstance().getAppId(),
                gameRecord.roleId, AllinDataManager.getInstance().getUserData().getSdkUserId(),
                gameRecord.serverId, gameRecord.zoneId);
    }

    /**
     * 打开指定key的问卷
     */
    public void openQuestionnaireWithKey(Map<String, Object> fromJS) {
        // A fast repeated call returns with no wrapper callback and no report, so the game gets no
        // answer for it.
        if (SingleClickUtils.isFastClick("commonComp", "openQuestionnaireWithKey")) {
            return;
        }

        // A missing key becomes an empty string, and a key mapped to null yields null. A
        // non-String value throws ClassCastException, and a null fromJS throws
        // NullPointerException here.
        final String key = fromJS.containsKey("key") ? (String) fromJS.get("key") : "";
        Flog.d(TAG, "openQuestionnaireWithKey, key = " + key);
        questionaireImpl.openQuestionnaireWithKey(key, new QuestionCallback() {

            @Override
            public void onSuccess(List<QuestionnaireData> dataList) {
                JSONObject result = new JSONObject();
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "openQuestionnaireWithKey", 1, "", result);
                Map<String, Object> extra = new HashMap<>();
                extra.put("result", "0");
                // form_type is the fixed string "google" on both outcomes, and form_key echoes the
                // requested key.
                extra.put("form_type", "google");
                extra.put("form_key", key);
                Reporter.report(getName(), getVersion(), "allin_sdk_game_openform_call", extra);
            }

            @Override
            public void onFail(int code, String msg) {
                String errmsg = "openQuestionnaireWithKey error: " + msg;
                Flog.e("Questionnaire", errmsg);

                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "openQuestionnaireWithKey", code, msg, new JSONObject());

                Map<String, Object> extra = new HashMap<>();
                extra.put("result", "1");
                extra.put("form_type", "google");
                extra.put("form_key", key);
                extra.put("code", String.valueOf(code));
                extra.put("errmsg", msg);
                Reporter.report(getName(), getVersion(), "allin_sdk_game_openform_call", extra);
                return;
            }
        });
    }
}
