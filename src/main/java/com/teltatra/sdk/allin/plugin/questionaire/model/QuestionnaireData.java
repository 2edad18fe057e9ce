/*
 * One survey entry: its key, its type and the URL that opens it.
 */
package com.teltatra.sdk.allin.plugin.questionaire.model;

public class QuestionnaireData {
    public String surveyKey;
    public String surveyType;
    public String surveyUrl;
}
