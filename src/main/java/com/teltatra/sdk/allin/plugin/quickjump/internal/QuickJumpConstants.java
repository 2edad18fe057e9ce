/*
 * Result codes for the quick-jump plugin. SERVER_SUCCESS marks a good config response, and Code
 * holds the values that can be reported: 1 for success and one 201xx value for each kind of
 * failure.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal;

public class QuickJumpConstants {
    /**
     * Compared with QuickJumpConfigBean.getResult in QuickJumpDataManager; only a response with a
     * result of 1 is cached.
     */
    public static final int SERVER_SUCCESS = 1;

    public static class Code {
        /**
         * Same value as SERVER_SUCCESS; every error code starts at 20100.
         */
        public static final int ERROR_CODE_SUCCESS = 1;
        public static final int ERROR_CODE_ERROR = 20100;
        public static final int ERROR_CODE_JUMP_TYPE_UNSUPPORT = 20101;
        public static final int ERROR_CODE_JUMP_LINK_EMPTY = 20102;
        public static final int ERROR_CODE_USER_CANCEL = 20103;
        public static final int ERROR_CODE_JUMP_LINK_OPEN_ERROR = 20104;
        public static final int ERROR_CODE_CONFIG_ERROR = 20105;
        public static final int ERROR_CODE_KEY_NO_FOUND = 20106;
        public static final int ERROR_CODE_NOT_INSTALL_APP = 20107;
        public static final int ERROR_CODE_INVALID_PARAMS = 20108;
        // 图片下载失败错误码
        public static final int ERROR_CODE_PICTURE_DOWNLOAD_ERROR = 20109;
    }
}
