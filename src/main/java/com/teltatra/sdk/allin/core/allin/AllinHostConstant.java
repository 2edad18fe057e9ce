/*
 * Resolves the base URLs the SDK calls for its main API, passport, tracking, H5, privacy, pay,
 * gateway pay, quick login and OAuth. The singleton starts from built-in online defaults chosen by
 * the oversea flag. parseAllHost then reads the chosen environment (online, staging or prt) from
 * the config channel store and loads a matching properties file under "allinsdk". Any non-empty,
 * trimmed value in that file overrides the default for its key, and the getters return the
 * resulting fields. parseAllHost needs AllinBaseManager's context to be attached first.
 */
package com.teltatra.sdk.allin.core.allin;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AllinHostConstant {

    /**
     * Formatted with the region tag first and the environment second, e.g. ("mainland", "prt")
     * gives "allin_teltatra_sdk_host_mainland_prt.properties".
     */
    private static final String HOST_PROPERTIES = "allin_teltatra_sdk_host_%s_%s.properties";

    private static final String KEY_HOST = "host";
    private static final String KEY_HOST_PASSPORT = "host_passport";
    private static final String KEY_HOST_HIVE = "host_hive";
    private static final String KEY_HOST_H5 = "host_h5";
    private static final String KEY_HOST_PRIVACY = "host_privacy";
    private static final String KEY_HOST_PAY = "host_pay";
    private static final String KEY_HOST_KWAI_QUICK_LOGIN = "host_kwai_quick_login";
    private static final String KEY_HOST_BLACK_TAG_QUICK_LOGIN = "host_black_tag_quick_login";
    private static final String KEY_HOST_OAUTH = "host_oauth";
    private static final String KEY_HOST_GATEWAY_PAY = "host_gateway_pay";

    private static final String HOST_MAINLAND_TAG = "mainland";
    private static final String HOST_OVERSEA_TAG = "oversea";
    private static final String HOST_MAINLAND_ONLINE = "https://api.mainland.example";
    private static final String HOST_OVERSEA_ONLINE = "https://api.oversea.example";
    private static final String HOST_OVERSEA_PASSPORT_ONLINE = "https://passport.oversea.example";
    private static final String HOST_MAINLAND_HIVE_ONLINE = "https://hive.mainland.example";
    private static final String HOST_OVERSEA_HIVE_ONLINE = "https://api.oversea.example";
    private static final String HOST_MAINLAND_H5_ONLINE = "https://h5.mainland.example";
    private static final String HOST_MAINLAND_PRIVACY_ONLINE = "https://privacy.mainland.example";
    private static final String HOST_MAINLAND_PAY_ONLINE = "https://pay.mainland.example";
    public static String HOST_PAY_GATEWAY_ONLINE = "https://gateway-pay.mainland.example";
    private static final String HOST_OAUTH_API_ONLINE = "https://oauth.mainland.example";
    private static final String HOST_QUICK_LOGIN_ONLINE = "https://id.mainland.example";
    private static final String HOST_OVERSEA_H5_ONLINE = "https://h5.oversea.example";
    private static final String HOST_OVERSEA_PAY_ONLINE = "https://pay.oversea.example";
    private static final String HOST_OVERSEA_PRIVACY_ONLINE = "https://privacy.oversea.example";

    public static final String SP_KEY_ENV = "allin_current_env";

    private static final String ENV_ONLINE = "online";
    private static final String ENV_STAGING = "staging";
    private static final String ENV_PRT = "prt";

    private static final String TAG = AllinHostConstant.class.getSimpleName();

    private static AllinHostConstant INS = new AllinHostConstant();

    private String host = "";
    private String hostPassport = "";
    private String hostHive = "";
    private String hostH5 = "";
    private String hostPrivacy = "";
    private String hostPay = "";
    private String hostGatewayPay = "";
    private String hostKwaiQuickLogin = "";
    private String hostBlackTagQuickLogin = "";
    private String hostOauth = "";

    private Properties hostProperties;

    /**
     * 当前环境，预发，online
     */
    private String currentEnv = ENV_ONLINE;
    /**
     * 环境列表
     */
    private ArrayList<String> envList = new ArrayList<>();

    /**
     * Runs during class initialization because INS is created eagerly, so AllinDataManager must
     * already report the right oversea flag when this class is first touched. The defaults chosen
     * here are not recomputed later.
     */
    private AllinHostConstant() {
        boolean isOversea = AllinDataManager.getInstance().isOverseaEnv();
        host = isOversea ? HOST_OVERSEA_ONLINE : HOST_MAINLAND_ONLINE;
        // Mainland passport reuses the main API host; only the oversea region has a dedicated
        // passport host.
        hostPassport = isOversea ? HOST_OVERSEA_PASSPORT_ONLINE : HOST_MAINLAND_ONLINE;
        hostHive = isOversea ? HOST_OVERSEA_HIVE_ONLINE : HOST_MAINLAND_HIVE_ONLINE;
        hostH5 = isOversea ? HOST_OVERSEA_H5_ONLINE : HOST_MAINLAND_H5_ONLINE;
        hostPrivacy = isOversea ? HOST_OVERSEA_PRIVACY_ONLINE : HOST_MAINLAND_PRIVACY_ONLINE;
        hostPay = isOversea ? HOST_OVERSEA_PAY_ONLINE : HOST_MAINLAND_PAY_ONLINE;
        // Gateway pay, both quick login kinds and OAuth use a single host for both regions.
        hostGatewayPay = HOST_PAY_GATEWAY_ONLINE;
        hostKwaiQuickLogin = HOST_QUICK_LOGIN_ONLINE;
        hostBlackTagQuickLogin = HOST_QUICK_LOGIN_ONLINE;
        hostOauth = HOST_OAUTH_API_ONLINE;
        // These are the environment names offered by getEnvList; setCurrentEnv does not check its
        // argument against this list.
        envList.add(ENV_ONLINE);
        envList.add(ENV_STAGING);
        envList.add(ENV_PRT);
    }

    public static AllinHostConstant getINS() {
        return INS;
    }

    /**
     * Both the env store and the properties loader use AllinBaseManager's context. The saved env
     * defaults to online when nothing was stored. If the file cannot be loaded, every host keeps
     * its constructor default. The params argument is not read. Exceptions are caught and printed,
     * and any fields already overridden stay in place.
     */
    public void parseAllHost(Map<String, Object> params) {
        try {
            currentEnv = AllinDataManager.getInstance().getConfigChannelSP(AllinBaseManager.getInstance().getContext()).getString(SP_KEY_ENV, ENV_ONLINE);
            Flog.d(TAG, "parseAllHost cacheEnv:" + currentEnv);
            // getHostProperties caches its result, so a later parseAllHost call with a different
            // saved env still reuses the file loaded first.
            hostProperties = getHostProperties();
            if (hostProperties == null) {
                Flog.d(TAG, "parseAllHost properties is null");
                return;
            }

            // Each key is trimmed, and only a non-empty value replaces the default, so a blank or
            // missing entry such as "host=  " keeps the built-in URL.
            String hostValue = hostProperties.getProperty(KEY_HOST, "").trim();
            if (!TextUtils.isEmpty(hostValue)) {
                host = hostValue;
            }

            String hostPassportValue = hostProperties.getProperty(KEY_HOST_PASSPORT, "").trim();
            if (!TextUtils.isEmpty(hostPassportValue)) {
                hostPassport = hostPassportValue;
            }

            String hostHiveValue = hostProperties.getProperty(KEY_HOST_HIVE, "").trim();
            if (!TextUtils.isEmpty(hostHiveValue)) {
                hostHive = hostHiveValue;
            }

            String hostH5Value = hostProperties.getProperty(KEY_HOST_H5, "").trim();
            if (!TextUtils.isEmpty(hostH5Value)) {
                hostH5 = hostH5Value;
            }

            String privacyValue = hostProperties.getProperty(KEY_HOST_PRIVACY, "").trim();
            if (!TextUtils.isEmpty(privacyValue)) {
                hostPrivacy = privacyValue;
            }

            String payValue = hostProperties.getProperty(KEY_HOST_PAY, "").trim();
            if (!TextUtils.isEmpty(payValue)) {
                hostPay = payValue;
            }

            String kwaiQuickLoginValue = hostProperties.getProperty(KEY_HOST_KWAI_QUICK_LOGIN, "").trim();
            if (!TextUtils.isEmpty(kwaiQuickLoginValue)) {
                hostKwaiQuickLogin = kwaiQuickLoginValue;
            }

            String blackTagQuickLoginValue = hostProperties.getProperty(KEY_HOST_BLACK_TAG_QUICK_LOGIN, "").trim();
            if (!TextUtils.isEmpty(blackTagQuickLoginValue)) {
                hostBlackTagQuickLogin = blackTagQuickLoginValue;
            }

            String oauthValue = hostProperties.getProperty(KEY_HOST_OAUTH, "").trim();
            if (!TextUtils.isEmpty(oauthValue)) {
                hostOauth = oauthValue;
            }

            String gatewayPayValue = hostProperties.getProperty(KEY_HOST_GATEWAY_PAY, "").trim();
            if (!TextUtils.isEmpty(gatewayPayValue)) {
                hostGatewayPay = gatewayPayValue;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主站的host
     */
    public String getHost() {
        return host;
    }
    /**
     * passport 的 host
     */
    public String getHostPassport(){ return hostPassport;}
    /**
     * Appends a fixed path to the current host: a host H gives "H/game" here and "H/app" below.
     */
    public String getHostGame() {
        return getHost() + "/game";
    }
    public String getHostApp() {
        return getHost() + "/app";
    }

    /**
     * 根据key来获取 host
     * @param key
     * @return
     */
    public String getHost(String key){
        // Reads the loaded file directly, with no lazy load, no trim and no fallback to the
        // defaults. It returns "" when the key is absent or when parseAllHost has not loaded the
        // file yet.
        if (hostProperties != null && !TextUtils.isEmpty(key)) {
            return hostProperties.getProperty(key, "");
        }
        return "";
    }

    /**
     * hive 域名
     */
    public String getHostHive() {
        return hostHive;
    }

    /**
     * H5域名
     */
    public String getHostH5() {
        return hostH5;
    }

    /**
     * quick login
     */
    public String getHostKwaiQuickLogin() {
        return hostKwaiQuickLogin;
    }
    /**
     * 黑标账号 quick login
     */
    public String getHostBlackTagQuickLogin() {
        return hostBlackTagQuickLogin;
    }
    /**
     * 第三方账号登录相关
     */
    public String getHostOauth() {
        return hostOauth;
    }

    /**
     * privacy域名
     */
    public String getHostPrivacy() {
        return hostPrivacy;
    }

    /**
     * pay域名
     */
    public String getHostPay() {
        return hostPay;
    }

    /**
     * pay gate way域名
     */
    public String getHostGatewayPay() {
        return hostGatewayPay;
    }

    /**
     * Unlike getHost(String), this loads the file on demand and trims the value; a missing, blank
     * or unloadable entry gives "".
     */
    public String getHostByKey(String key) {
        if (getHostProperties() == null) {
            Flog.d(TAG, "parseAllHost properties is null");
            return "";
        }
        String value = getHostProperties().getProperty(key, "").trim();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * Loads at most once; the result, including a null from a failed load, is only retried while
     * still null. Example file: "allinsdk/allin_teltatra_sdk_host_oversea_staging.properties".
     */
    private Properties getHostProperties() {
        if (hostProperties != null) {
            return hostProperties;
        }
        // The region tag comes from the oversea flag and the environment from currentEnv, so the
        // file chosen depends on what parseAllHost read before calling this.
        String env = AllinDataManager.getInstance().isOverseaEnv() ? HOST_OVERSEA_TAG : HOST_MAINLAND_TAG;
        String fileName = "allinsdk" + File.separator + String.format(HOST_PROPERTIES, env, currentEnv);
        hostProperties = AppUtils.getProperties(AllinBaseManager.getInstance().getContext(), fileName);
        return hostProperties;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public String getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Only persists the choice, with an immediate commit. currentEnv and the hosts stay unchanged
     * until parseAllHost reads the value again, and a file already loaded is kept.
     */
    public void setCurrentEnv(String envStr) {
        AllinDataManager.getInstance().getConfigChannelSP(AllinBaseManager.getInstance().getContext()).putStringAndCommit(SP_KEY_ENV, envStr);
    }
}
