/*
 * Holds the outcome of one check: a result code, an error message, the raw server JSON and, for
 * each input, the matches found in it. The string and list getters never return null: empty text
 * becomes "", a missing originJSON becomes "{}", and a missing list becomes a new empty ArrayList.
 * Nested SensitiveResults pair each input with its MatchResults, which carry a hit's position,
 * length, matched text, replacement and action code.
 */
package com.teltatra.sdk.allin.plugin.sensitive.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 检测敏感词接口回调结果
 */
public class CheckSensitiveResponse {
    private int result; // 返回结果值
    private String error_msg; // 错误信息
    private String originJSON; //服务端返回的json结果
    /**
     * Has no setter here; when it is null the getter builds a fresh list on every call, so items
     * added to that list are not kept.
     */
    private List<SensitiveResults> sensitiveResults;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }


    @Override
    public String toString() {
        // Leaves out the sensitiveResults list; only the code, the message and the raw JSON are
        // printed.
        return "CheckSensitiveResponse{" +
                "result=" + result +
                ", error_msg='" + error_msg + '\'' +
                ", originJSON='" + originJSON + '\'' +
                '}';
    }

    public String getError_msg() {
        // Both null and "" map to "", so callers can concatenate the message without a null check.
        if (TextUtils.isEmpty(error_msg)) {
            return "";
        }
        return error_msg;
    }

    public String getOriginJSON() {
        if (TextUtils.isEmpty(originJSON)) {
            // Returns the text of an empty JSON object when no raw JSON was stored, as with
            // responses built by checkSensitiveWordsError.
            return new JSONObject().toString();
        }
        return originJSON;
    }

    /**
     * Stores the raw text that getOriginJSON returns and toString prints.
     */
    public void setJson(String originJSON) {
        this.originJSON = originJSON;
    }

    public List<SensitiveResults> getSensitiveResults() {
        if (sensitiveResults == null) {
            return new ArrayList<>();
        }
        return sensitiveResults;
    }

    /**
     * One entry per checked input, holding that input's text and its list of matches.
     */
    public static class SensitiveResults {
        private String input; //待校验的敏感词
        private List<MatchResults> matchResults;

        public String getInput() {
            if (TextUtils.isEmpty(input)) {
                return "";
            }
            return input;
        }

        public List<MatchResults> getMatchResults() {
            if (matchResults == null) {
                return new ArrayList<>();
            }
            return matchResults;
        }

        public static class MatchResults {
            private int action; //匹配到敏感词，描述处理该敏感词的下一动作
            private int position; //匹配到敏感词在输入文本中的起始位置
            private int length; //匹配到敏感词的长度值
            private String replacement;
            private String matchedText; //匹配到的敏感词

            public MatchResults() {

            }

            public int getAction() {
                return action;
            }

            public int getPosition() {
                return position;
            }

            public int getLength() {
                return length;
            }

            public String getMatchedText() {
                if (TextUtils.isEmpty(matchedText)) {
                    return "";
                }
                return matchedText;
            }

            public String getReplacement() {
                if (TextUtils.isEmpty(replacement)) {
                    return "";
                }
                return replacement;
            }

            @Override
            public String toString() {
                // Prints the raw fields, so a missing replacement or matchedText shows as null
                // here, while the getters return "".
                return "MatchResults{" +
                        "action=" + action +
                        ", position=" + position +
                        ", length=" + length +
                        ", replacement=" + replacement +
                        ", matchedText='" + matchedText + '\'' +
                        '}';
            }
        }
    }
}
