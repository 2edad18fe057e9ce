/*
 * Response envelope for the survey list: status code, surveys and message.
 */
package com.teltatra.sdk.allin.plugin.questionaire.model;

import java.util.List;

public class GetQuestionnaireServerData {
    public int code;
    public List<QuestionnaireData> data;
    public String message;
}
