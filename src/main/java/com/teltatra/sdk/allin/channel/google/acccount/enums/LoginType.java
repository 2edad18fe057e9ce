/*
 * Enumerates login channels; each constant holds a numeric code string, a platform string and a
 * type string, which value(), platform() and type() return. Every constant uses the three-argument
 * constructor, and the two-argument one leaves type null.
 */
package com.teltatra.sdk.allin.channel.google.acccount.enums;

public enum LoginType {

    UNKNOWN("-1", "unknown", "unknown"),
    AUTO("0", "auto", "auto"),
    VISITOR("2", "ks_game_cloud", "visitor"), //游客登录
    HISTORY("4", "history", "history"), //账号恢复
    GOOGLE("11", "google", "google"),
    FACEBOOK("12", "facebook", "facebook"),
    TWITTER("14", "twitter", "twitter"),
    LINE("16", "line", "line"),
    EMAIL("99", "game_cloud_passport", "email"); //邮箱登录

    LoginType(String value, String browserType) {
        this.value = value;
        this.platform = browserType;
    }

    LoginType(String value, String browserType, String type) {
        this.value = value;
        this.platform = browserType;
        this.type = type;
    }

    public String value() {
        return value;
    }

    public String platform() {
        return platform;
    }

    public String type() {
        return type;
    }

    private String value;
    /**
     * The platform string is what the logoff flow passes on as the platform parameter for the
     * account being deleted.
     */
    private String platform;
    private String type;
}
