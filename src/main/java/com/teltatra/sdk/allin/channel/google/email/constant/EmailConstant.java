/*
 * Holds keys for email input, style and theme; the theme key's value equals
 * Constant.ALLIN_SDK_THEME_PROPERTY_KEY.
 */
package com.teltatra.sdk.allin.channel.google.email.constant;

public class EmailConstant {
    public static final String EMAIL_KEY = "email";//用户输入邮箱
    public static final String EMAIL_STYLE_KEY = "email_style";//当前样式
    public static final String ALLIN_SDK_THEME_KEY = "allin_sdk_theme";
}
