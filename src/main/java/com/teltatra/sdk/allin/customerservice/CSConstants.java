package com.teltatra.sdk.allin.customerservice;

/**
 * @desc 客服平台相关常量
 */
public class CSConstants {


    /**
     * 通信失败的code
     *
     */
    public static class Code {


        /**
         * 未登录
         */
        public static final int ERROR_NOT_LOGIN = 70000;

        /**
         * 不支持
         */
        public static final int ERROR_NOT_SUPPORT = 70001;

    }
}
