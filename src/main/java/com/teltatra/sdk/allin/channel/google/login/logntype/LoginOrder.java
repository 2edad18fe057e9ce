/*
 * Sort keys for login options. value() returns each constant's string, which differs from the
 * LoginType value for the same channel, for example GOOGLE "2" here against "11" there.
 */
package com.teltatra.sdk.allin.channel.google.login.logntype;

public enum LoginOrder {
    VISITOR("0"),// 游客

    EMAIL("1"), //email

    GOOGLE("2"),//google

    FACEBOOK("3"), //facebook

    TWITTER("5"),//twitter

    LINE("6"),

    TEST("100");// 测试用户


    private String type;

    LoginOrder(String type) {
        this.type = type;
    }

    public String value() {
        return type;
    }
}
