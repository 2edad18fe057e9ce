/*
 * Receives the outcome of the questionnaire fetch and open calls: the cached list, or a
 * QuestionConstant.Code value and a message.
 */
package com.teltatra.sdk.allin.plugin.questionaire;

import com.teltatra.sdk.allin.plugin.questionaire.model.QuestionnaireData;

import java.util.List;

public interface QuestionCallback {
    void onSuccess(List<QuestionnaireData> questionnaireList);

    void onFail(int resultCode, String msg);
}
