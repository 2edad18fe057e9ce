/*
 * Error codes passed as resultCode to QuestionCallback.onFail, one for each kind of failure in the
 * questionnaire calls.
 */
package com.teltatra.sdk.allin.plugin.questionaire;

public class QuestionConstant {
    // 失败错误码定义
     public static class Code {
        // ----- 通用错误码 -----
        public static final int INVALID_PARAMS = 20500;
        public static final int UNSUPPORT_KEY = 20501;
        public static final int EMPTY_QUESTION_LIST = 20502;

        public static final int NETWORK_FAILED = 20503;
        public static final int SERVER_ERROR = 20504;
    }
}
