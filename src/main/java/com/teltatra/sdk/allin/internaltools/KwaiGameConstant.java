/*
 * Builds the SDK's endpoint URLs from hosts chosen by public static test flags, and hands out
 * unique request codes. Each getter reads the flags when it is called, so setting a flag changes
 * every URL built afterwards without any reset. User endpoints follow isUserTest, payment
 * endpoints isPayTest, and push isPushTest, while monitoring switches on any of five flags. Some
 * hosts also depend on the oversea setting in AllinDataManager. The fixed custom-scheme strings at
 * the end never vary with the flags.
 */
package com.teltatra.sdk.allin.internaltools;

import android.content.Context;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KwaiGameConstant {

    public static final int SUCCESS = 1;

    public static final String HOST_PRT = "https://api.prt.example";

    /**
     * Plain static booleans, default false, so production hosts are used until a caller sets one.
     */
    public static boolean isUserTest;
    public static boolean isPayTest;
    public static boolean ChannelDebug;
    public static boolean isLiveTest;
    public static boolean isPushTest;
    public static boolean isMonitor;
    public static boolean isFilter;

    /**
     * Non-final hosts can be reassigned at runtime; every getter that concatenates them picks up
     * the new value.
     */
    public static String HOST_ONLINE = "https://api.example";
    public static String HOST_TEST = "https://api.test.example";
    public static String HOST_STAGING_TEST = "https://api.staging.example";

    public static String HOST_PAY_ONLINE = "https://pay.example";
    public static String HOST_PAY_TEST = "https://pay.test.example";
    public static String HOST_QUICK_LOGIN_ONLINE = "https://id.example";
    private static final String KWAI_LOGIN_API_HOST_ONLINE = "https://api.example";
    public static final String KWAI_OAUTH_API_HOST_ONLINE = "https://oauth.example";
    public static String KWAI_OAUTH_API_HOST_TEST = "https://oauth.test.example";

    public static final String OVERSEA_H5_ONLINE_HOST = "https://global-games.example";
    public static final String OVERSEA_H5_TEST_NEW_HOST = "https://h5-oversea.staging.example";

    /**
     * Starts at 1000, and getAndIncrement returns 1000, 1001 and so on, with no two callers on any
     * thread getting the same value.
     */
    private static AtomicInteger sRequestCodeId = new AtomicInteger(1000);

    private static final String HOST_PROTOCOL_ONLINE = "https://www.game-portal.example";
    private static final String HOST_PROTOCOL_TEST = "https://protocol-dev.staging.example/gamewebsite/ksyxgw";
    private static final String HOST_PROTOCOL_OVERSEA_ONLINE = "https://global-games.example/gamewebsite/ksyxgw";

    /**
     * Any one of five flags switches to the fixed test address. For example, isPayTest alone
     * yields that address followed by "/rest/gamecloud/gw/monitor".
     */
    public static String getMonitorUrl() {
        return (isMonitor || isUserTest || isPayTest || isPushTest || isFilter ?
                "https://203.0.113.16:8015" : HOST_ONLINE) + "/rest/gamecloud/gw/monitor";
    }

    /**
     * Ends in a slash, so callers append paths without one. For example, getAppVersionUrl gives
     * HOST_ONLINE + "/app/channel/version?".
     */
    public static String getAppHost() {
        return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/app/";
    }

    public static String getAppVersionUrl() {
        return getAppHost() + "channel/version?";
    }

    /**
     * Driven only by isUserTest, so pay and push flags leave these user endpoints online.
     */
    public static String getUserHost() {
        return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/game/";
    }

    public static String getOptionConfigUrl() {
        return getUserHost() + "options?";
    }

    public static String getAdDift() {
        return getAppHost() + "ad/drift";
    }

    public static String getABUrl() {
        return getUserHost() + "abtest/client_conf/all?";
    }

    public static String getLoginUrl() {
        return getUserHost() + "login?";
    }

    /**
     * The type is appended as given after "/game/push/"; only isPushTest picks the host.
     */
    public static String getPushUrl(String type) {
        return (isPushTest ? HOST_TEST : HOST_ONLINE) + "/game/push/" + type;
    }

    public static String getUserFeedBackUrl() {
        return isUserTest ? "https://feedback.test.example/feedback/center" : "https://feedback.example/feedback/center";
    }

    /**
     * The payment endpoints below all switch on isPayTest alone.
     */
    public static String getOrderUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order?";
    }

    public static String getOrderUrlV3() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/orderV3?";
    }

    public static String getOrderQueryUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order/query";
    }

    public static String getPayReport() {
        return getAppHost() + "ad/action/pay";
    }

    public static String getUserInfo() {
        return getUserHost() + "user_info";
    }

    public static String getPassportInfoUrl() {
        return getUserHost() + "passport/token";
    }

    public static String getUploadUrl() {
        return getUserHost() + "upload?";
    }

    public static String getLogSaveUrl() {
        return getUserHost() + "log?";
    }

    public static String getLogDeviceSaveUrl() {
        return getUserHost() + "log/device?";
    }

    /**
     * The "kwai_tourist_allow" property value is appended as-is, so a missing property produces
     * "hasChange=null".
     */
    public static String getKsUserCenterUrl() {
        return getUserCenterHost() + "/sdk-web-h5/app/userCenter?hasChange=" +
                BaseWrapperManager.getInstance().getProperties().getProperty("kwai_tourist_allow");
    }

    public static int getUniqueRequestCodeId() {
        return sRequestCodeId.getAndIncrement();
    }

    //激活
    public static String getActiveUrl() {
        return getAppHost() + "ad/active";
    }

    public static String getHasNewReplayUrl() {
        return getUserHost() + "feedback/has-new?";
    }

    public static String getOpenUrl() {
        return getUserHost() + "relation/openid";
    }

    public static String getAgreementQuery() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/subscribe/query";
    }

    /**
     * Private base for getAgreementConfig and getAgreementApply, which append "/config" and
     * "/apply".
     */
    private static String getAutoRenewalUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/agreement";
    }

    public static String getEncrypt() {
        return getUserHost() + "data/encrypt";
    }

    public static String getKsPhotos() {
        return getUserHost() + "ksphotos";
    }

    public static String getKPayUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/kpay";
    }

    public static String getPayApi() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/";
    }

    public static String getDeviceReport() {
        return getUserHost() + "report";
    }

    public static String getAgreementConfig() {
        return getAutoRenewalUrl() + "/config";
    }

    public static String getAgreementApply() {
        return getAutoRenewalUrl() + "/apply";
    }

    public static String getFriend() {
        return getUserHost() + "relation/friends";
    }

    public static String getFollow() {
        return getUserHost() + "relation/following";
    }

    public static String getCDKeyUrl() {
        return getUserHost() + "gift-pack/cdkey/exchange";
    }

    public static String getIDIPUrl() {
        return getUserHost() + "gift-pack/idip/record";
    }

    public static String getKsPhoto() {
        return getUserHost() + "ksphoto";
    }

    public static String getVoipUrl() {
        return getUserHost() + "chat-room/";
    }

    public static String getLoginRedirectUrl(Context context) {
        return context.getPackageName() + "://login/result";
    }

    public static String getUserCenterUrl(int hasChange) {
        return getUserCenterHost() + "/sdk-web-h5/app/userCenter?hasChange=" + hasChange;
    }

    /**
     * isTestEnv returns false, so this returns KWAI_LOGIN_API_HOST_ONLINE whatever the test flags
     * are.
     */
    public static String getUserCenterHost() {
        if (isTestEnv()) {
            return KwaiGameConstant.HOST_STAGING_TEST;
        } else {
            return KwaiGameConstant.KWAI_LOGIN_API_HOST_ONLINE;
        }
    }

    /**
     * Uses the same isTestEnv check as getUserCenterHost, so it likewise returns the online login
     * host.
     */
    public static String getLoginHost() {
        if (isTestEnv()) {
            return KwaiGameConstant.HOST_TEST;
        } else {
            return KwaiGameConstant.KWAI_LOGIN_API_HOST_ONLINE;
        }
    }

    /**
     * Query parameters are appended in the order app_id, game_id, game_token, redirect_uri, with
     * each value inserted exactly as passed.
     */
    public static String getGameRedirectUrl(String appId, String gameId, String gameToken, String url) {
        return getLoginHost() + "/game/redirect?app_id=" + appId
                + "&game_id=" + gameId
                + "&game_token=" + gameToken
                + "&redirect_uri=" + url;
    }

    /**
     * The OAuth host follows isUserTest, and redirect_uri is the package-name scheme from
     * getLoginRedirectUrl, so the context must be non-null.
     */
    public static String getWebLoginUrl(String appId, String type, String state, String scope, Context context) {
        return (isUserTest ? KWAI_OAUTH_API_HOST_TEST : KWAI_OAUTH_API_HOST_ONLINE) + "/oauth2/authorize?app_id=" + appId
                + "&response_type=" + type
                + "&state=" + state
                + "&scope=" + scope
                + "&redirect_uri=" + getLoginRedirectUrl(context);
    }

    public static String getMultiLoginManagerUrl() {
        return (isUserTest ? HOST_STAGING_TEST : HOST_ONLINE) + "/sdk-web-h5/app/deviceManage";
    }

    public static String getOverseaMultiLoginManagerUrl() {
        return (isUserTest ? OVERSEA_H5_TEST_NEW_HOST : OVERSEA_H5_ONLINE_HOST) + "/game-global/device_manage";
    }

    public static String getOverseaUserCenterUrl() {
        return (isUserTest ? OVERSEA_H5_TEST_NEW_HOST : OVERSEA_H5_ONLINE_HOST) + "/game-global/userCenter";
    }

    /**
     * isUserTest is checked first, so in a test setup the oversea setting is ignored.
     */
    public static String getProtocolHost() {
        return isUserTest ? HOST_PROTOCOL_TEST : (AllinDataManager.getInstance().isOverseaEnv() ? HOST_PROTOCOL_OVERSEA_ONLINE : HOST_PROTOCOL_ONLINE);
    }

    /**
     * Returns a bare IP for the oversea environment and a host name otherwise; callers must accept
     * either form.
     */
    public static String getPingIP() {
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            return "8.8.8.8";
        } else {
            return "www.baidu.com";
        }
    }


    /**
     * These custom-scheme strings are fixed and do not depend on any flag.
     */
    public static String getAccountCancellationRedirectUrl() {
        return "com.kwai.game.sdk://accountCancellation";
    }

    public static String getBackUpAccountRedirectUrl() {
        return "com.kwai.game.sdk://backupAccount";
    }

    public static String getBindRedirectUrl() {
        return "com.kwai.game.sdk://bind";
    }

    public static String getClosetH5Url() {
        return "com.kwai.game.sdk://closeH5";
    }

    public static String getH5TitleRedirectUrl() {
        return "com.kwai.game.sdk://setTitle";
    }

    public static String getLoginManageRedirectUrl() {
        return "com.kwai.game.sdk://multiLogin";
    }

    public static String getLogoffAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoffAccount";
    }

    public static String getLogoutAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoutAccount";
    }

    public static String getQrPayRedirectUrl() {
        return "com.kwai.game.sdk://qrPay";
    }

    public static String getReportActionUrl() {
        return "com.kwai.game.sdk://reportAction";
    }

    public static String getSwitchAccountRedirectUrl() {
        return "com.kwai.game.sdk://login";
    }

    /**
     * The local starts false and is returned unchanged.
     */
    private static boolean isTestEnv() {
        boolean testEnv = false;

        return testEnv;
    }


}
