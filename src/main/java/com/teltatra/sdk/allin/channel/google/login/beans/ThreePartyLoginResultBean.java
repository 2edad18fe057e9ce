package com.teltatra.sdk.allin.channel.google.login.beans;

/**
 * What a third-party sign-in (Google, Facebook, email) hands back: the provider's token, its user
 * id and the user's display name; any of them may be null.
 */
public class ThreePartyLoginResultBean {
    private String token;
    private String userId;
    private String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
