/*
 * Builds endpoint URLs by appending fixed paths to three static host strings, and returns fixed
 * custom-scheme redirect URIs.
 */
package com.teltatra.sdk.allin.channel.google.constants;

public class ConstantHOST {
    /**
     * The hosts start empty and are public, non-final statics, so until something assigns them,
     * getHostGame returns just "/game" and the H5 getters return bare paths.
     */
    public static String HOST = "";
    public static String HOST_PASSPORT = "";
    public static String HOST_H5 = "";

    public static String getHostGame() {
        return HOST + "/game";
    }

    public static String getPassPortHost() {
        return HOST_PASSPORT;
    }

    public static String getOverseaLogoffUrl() {
        return HOST_H5 + "/game-logout/index";
    }

    public static String getOverseaUserCenterUrl() {
        return HOST_H5 + "/game-global/userCenter";
    }

    public static String getOverseaMultiLoginManagerUrl() {
        return HOST_H5 + "/game-global/device_manage";
    }

    public static String getAccountCancellationRedirectUrl() {
        // The redirect getters ignore the host fields and return constant URIs, so they give the
        // same value before and after the hosts are set.
        return "com.kwai.game.sdk://accountCancellation";
    }

    public static String getBackUpAccountRedirectUrl() {
        return "com.kwai.game.sdk://backupAccount";
    }

    public static String getH5TitleRedirectUrl() {
        return "com.kwai.game.sdk://setTitle";
    }

    public static String getLogoffAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoffAccount";
    }

    public static String getLogoutAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoutAccount";
    }
}
