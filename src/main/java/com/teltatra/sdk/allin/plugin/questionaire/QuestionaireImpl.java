/*
 * Instance-based entry point for questionnaires that forwards each call unchanged to the static
 * GoogleQuestionManager. Every instance therefore shares the same cached list, so a fetch through
 * one instance lets another instance open a questionnaire.
 */
package com.teltatra.sdk.allin.plugin.questionaire;

public class QuestionaireImpl {
    public QuestionaireImpl() {}
    // 获取问卷列表
    public void getQuestionnaireList(QuestionCallback callback,
                                            String baseUrl,
                                            String appId,
                                            String roleId,
                                            String gameServerId,
                                            String serverId,
                                            String zoneId ) {
        GoogleQuestionManager.getQuestionnaireList(callback,
                baseUrl,
                appId,
                roleId,
                gameServerId,
                serverId,
                zoneId);
    }
    // 打开问卷
    public void  openQuestionnaireWithKey(String key, QuestionCallback callback) {
        GoogleQuestionManager.openQuestionnaireWithKey(key, callback);
    }
}
