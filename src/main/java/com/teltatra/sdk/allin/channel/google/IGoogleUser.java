/*
 * Public user-center contract the app calls; GoogleUser implements it by forwarding to
 * OverseaUserManager.
 */
package com.teltatra.sdk.allin.channel.google;

import android.app.Activity;

/**
 * @title 对外用户中心接口
 */
public interface IGoogleUser {

    void setAccountListener(IAccountListener iAccountListener);

    public void login(Activity activity);

    /**
     * loginType is a plain string; login(Activity) passes null for it.
     */
    public void login(Activity activity, String loginType);

    public void logout();

    public void logoffAccount();

    public void showAccountCenter(Activity activity);

    public void showAccountManager();

    public void bindAccount(String loginType);

    public void unBindAccount(String loginType);
}
