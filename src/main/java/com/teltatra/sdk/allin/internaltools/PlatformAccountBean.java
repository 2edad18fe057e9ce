package com.teltatra.sdk.allin.internaltools;

/**
 * One entry of User.platform_account: a third-party account bound to the user.
 */
public class PlatformAccountBean {
    public String channel;
    public String nickname;
}
