/*
 * Builds service URLs from three mutable base hosts and supplies fixed custom-scheme redirect
 * URIs. The hosts start empty, so the getters return bare paths such as "/game" until HOST,
 * HOST_H5 and HOST_PASSPORT are assigned.
 */
package com.teltatra.sdk.allin.channel.google;

public class ConstantHOST {
    /**
     * Paths are joined by plain concatenation, so a base host that ends in a slash produces a
     * doubled slash before the path.
     */
    public static String HOST = "";
    public static String HOST_H5 = "";
    public static String HOST_PASSPORT = "";


    public static String getHostGame() {
        return HOST + "/game";
    }

    public static String getPassPortHost() {
        return HOST_PASSPORT;
    }


    /**
     * 海外logoff 地址
     */
    public static String getOverseaLogoffUrl() {
        return HOST_H5 + "/game-logout/index";
    }

    /**
     * 海外个人中心地址
     */
    public static String getOverseaUserCenterUrl() {
        return HOST_H5 + "/game-global/userCenter";
    }

    /**
     * 海外多设备登录管理
     */
    public static String getOverseaMultiLoginManagerUrl() {
        return HOST_H5 + "/game-global/device_manage";
    }


    /** 设置标题 */
    public static String getH5TitleRedirectUrl(){
        // The redirect URIs are constants and do not depend on any configured host.
        return "com.kwai.game.sdk://setTitle";
    }


    /**
     * 注销账号redirect url
     */
    public static String getAccountCancellationRedirectUrl(){
        return "com.kwai.game.sdk://accountCancellation";
    }

    /**
     * 备份账号redirect url
     */
    public static String getBackUpAccountRedirectUrl(){
        return "com.kwai.game.sdk://backupAccount";
    }


    /**
     * logoff redirect  url
     */
    public static String getLogoffAccountRedirectUrl(){
        return "com.kwai.game.sdk://logoffAccount";
    }

    /**
     * 退出登录 redirect url
     */
    public static String getLogoutAccountRedirectUrl(){
        return "com.kwai.game.sdk://logoutAccount";
    }


}
