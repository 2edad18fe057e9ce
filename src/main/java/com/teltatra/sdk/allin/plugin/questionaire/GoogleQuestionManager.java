/*
 * Fetches the questionnaire list for a role and server over HTTP and caches it in a static field,
 * then opens a chosen questionnaire's survey URL in a web view activity. openQuestionnaireWithKey
 * works only from that cache, so a successful getQuestionnaireList must come first. Each outcome
 * goes to the optional QuestionCallback.
 */
package com.teltatra.sdk.allin.plugin.questionaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.questionaire.model.GetQuestionnaireServerData;
import com.teltatra.sdk.allin.plugin.questionaire.model.QueryQuestionnaireRequest;
import com.teltatra.sdk.allin.plugin.questionaire.model.QuestionnaireData;
import com.teltatra.sdk.allin.plugin.questionaire.webview.QuestionaireWebviewActivity;

import java.util.List;

public class GoogleQuestionManager {
    /**
     * Shared by both methods. It is replaced only on a response with code 0, so a failed fetch
     * leaves the previous list in place.
     */
    private static List<QuestionnaireData> questionnaireList;
    public static void getQuestionnaireList(final QuestionCallback callback,
                                            String baseUrl,
                                            String appId,
                                            String roleId,
                                            String gameServerId,
                                            String serverId ,
                                            String zoneId ) {
        // Only roleId and serverId are checked; baseUrl, appId, gameServerId and zoneId go into
        // the request unchecked.
        if (TextUtils.isEmpty(roleId)) {
            if(callback != null) {
                callback.onFail(QuestionConstant.Code.INVALID_PARAMS, "getQuestionnaireList error, role id is null");
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if(callback != null) {
                callback.onFail(QuestionConstant.Code.INVALID_PARAMS, "getQuestionnaireList error, server id is null");
            }
            return;
        }

        KwaiHttp.ins().create(QueryQuestionnaireRequest.class)
                .getQuestionnaireList(
                        baseUrl,
                        appId,
                        roleId,
                        gameServerId,
                        serverId,
                        zoneId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GetQuestionnaireServerData>() {
                    @Override
                    public void onResponse(GetQuestionnaireServerData t) {
                        // Code 0 marks success. An empty or null data list is still cached, and it
                        // later makes openQuestionnaireWithKey report EMPTY_QUESTION_LIST.
                        if(t.code == 0) {
                            questionnaireList = t.data;
                            if(callback != null) {
                                callback.onSuccess(questionnaireList);
                            }
                        } else {
                            // For code 7 and message "bad", the text is "code: 7, message: bad".
                            String errorMsg = String.format("code: %d, message: %s",t.code, t.message);
                            if(callback != null) {
                                callback.onFail(QuestionConstant.Code.SERVER_ERROR, errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if(callback != null) {
                            callback.onFail(QuestionConstant.Code.NETWORK_FAILED, exception.getMessage());
                        }
                    }
                });
    }

    public static void openQuestionnaireWithKey(String key, QuestionCallback callback) {
        // Also reached when no fetch has succeeded yet.
        if(questionnaireList == null || questionnaireList.size() <= 0) {
            if(callback != null) {
                callback.onFail(QuestionConstant.Code.EMPTY_QUESTION_LIST, "questionnaire list is null");
            }
        } else {
            // A null or empty key opens the first cached questionnaire.
            if (TextUtils.isEmpty(key)) {
                openWebview(questionnaireList.get(0).surveyUrl);
                if(callback != null) {
                    callback.onSuccess(questionnaireList);
                }
            } else {
                boolean isSupport = false;
                // Keys are compared exactly and the first match wins. The callback receives the
                // whole cached list, not just the matched entry.
                for(QuestionnaireData questionnaireData : questionnaireList) {
                    if(key.equals(questionnaireData.surveyKey)) {
                        isSupport = true;
                        openWebview(questionnaireData.surveyUrl);
                        if(callback != null) {
                            callback.onSuccess(questionnaireList);
                        }
                        break;
                    }
                }
                if(!isSupport) {
                    if(callback != null) {
                        callback.onFail(QuestionConstant.Code.UNSUPPORT_KEY, "unsupported key");
                    }
                }
            }
        }
    }

    /**
     * Starts the activity from the most recent activity tracked by the lifecycle manager and
     * passes the URL under the "extra_url" extra.
     */
    private static void openWebview(String urlParams) {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        Intent intent = new Intent(activity, QuestionaireWebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", urlParams);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
