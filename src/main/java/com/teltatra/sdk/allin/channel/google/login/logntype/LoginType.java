/*
 * Login channels, each pairing a server type code returned by value() with a channel name from
 * platform(). UNKNOWN, with code "-1", is what BaseLoginType reports when a subclass returns no
 * type.
 */
package com.teltatra.sdk.allin.channel.google.login.logntype;

public enum LoginType {

    UNKNOWN("-1", "unknown"),

    VISITOR("2", "visitor"), // 游客

    GOOGLE("11", "google"),//google

    FACEBOOK("12", "facebook"), //facebook

    TWITTER("14", "twitter"),//twitter

    LINE("16", "line"),

    EMAIL("99", "email");// 邮箱登录

    //服务器 统一定义的type
    private String type;
    //渠道 定义type
    private String platform;

    LoginType(String type, String platform) {
        this.type = type;
        this.platform = platform;
    }

    public String value() {
        return type;
    }

    public String platform() {
        return platform;
    }
}
