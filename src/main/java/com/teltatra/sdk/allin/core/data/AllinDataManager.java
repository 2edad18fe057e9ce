/*
 * Process-wide singleton that the rest of the SDK reads for configuration and session state.
 * Config values are read on each call from the Properties held by BaseWrapperManager, so they
 * reflect whatever that manager has loaded at call time and fall back to the given default before
 * then. Session state is replaced, not mutated: init params, user and role each get a new object
 * on update, and clear() swaps in fresh empty ones. Login status is derived from the user object,
 * so it follows updateUserData and clear.
 */
package com.teltatra.sdk.allin.core.data;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinPropertiesParams;
import com.teltatra.sdk.allin.core.allin.DeviceIdManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.Map;
import java.util.Properties;

/**
 * Process-wide SDK state: the developer config (allin_developer_config.properties), the game's
 * init params, the logged-in user, the role data and the privacy consent.
 */
public class AllinDataManager {

    private static final AllinDataManager sInstance = new AllinDataManager();

    private AllinSDKUserData userData = new AllinSDKUserData();
    private AllinSDKGameData gameData = new AllinSDKGameData();
    /**
     * Built with a null map, so every init flag reads false until updateInitParamsData runs.
     */
    private AllinSDKInitParams initParams = new AllinSDKInitParams(null);
    /**
     * Volatile, so a consent set on one thread is seen by readers on other threads.
     */
    private volatile boolean privacyAgree;
    /** false while an app upgrade is pending (internaltools UpdateManager); login waits for it */
    private boolean upgradeCompleted = true;
    private String platformVersion = "";

    public static AllinDataManager getInstance() {
        return sInstance;
    }

    private AllinDataManager() {
    }

    public Properties getAllinProperties() {
        return BaseWrapperManager.getInstance().getProperties();
    }

    public String getPropertiesByKey(String key, String def) {
        Properties properties = getAllinProperties();
        // With no properties loaded yet the default is returned, as it is for a missing key.
        return properties == null ? def : properties.getProperty(key, def);
    }

    public String getAppId() {
        return getPropertiesByKey(AllinPropertiesParams.KEY_APP_ID, "");
    }

    public String getChannel() {
        return getPropertiesByKey(AllinPropertiesParams.KEY_CHANNEL_ID, "");
    }

    /**
     * The market the package is published to; one package per channel here.
     */
    public String getPublishAppMarket() {
        return getChannel();
    }

    public String getTestId() {
        return getPropertiesByKey(AllinPropertiesParams.TEST_ID, "");
    }

    public boolean isOverseaEnv() {
        // parseBoolean accepts "true" in any letter case; any other text, including an empty
        // value, counts as false.
        return Boolean.parseBoolean(getPropertiesByKey(AllinPropertiesParams.IS_OVERSEA, "false"));
    }

    public String getAllinOptionJSON() {
        return ConfigTask.getGlobalOptions();
    }

    public KwaiSP getAllinSDKSP() {
        // Needs AllinBaseManager to hold a context already; each call asks the factory for the
        // "allin_sdk_sp" store.
        return KwaiSPFactory.getInstance().newSP(AllinBaseManager.getInstance().getContext(), "allin_sdk_sp");
    }

    public KwaiSP getConfigChannelSP(Context context) {
        return KwaiSPFactory.getInstance().newSP(context, "all_config_channel");
    }

    public String getKwaiAndroidId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    public void setPrivacyAgree(boolean agree) {
        privacyAgree = agree;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String version) {
        platformVersion = version;
    }

    public boolean getUpgradeCompletedStatus() {
        return upgradeCompleted;
    }

    public void setUpgradeCompletedStatus(boolean completed) {
        upgradeCompleted = completed;
    }

    public void updateInitParamsData(Map<String, Object> params) {
        initParams = new AllinSDKInitParams(params);
    }

    public AllinSDKInitParams getInitParamsData() {
        return initParams;
    }

    public void updateUserData(AllinSDKUserData data) {
        userData = data;
    }

    public AllinSDKUserData getUserData() {
        return userData;
    }

    public boolean isLoginSuccess() {
        // True once parseJson has stored a non-empty game_id; the fresh object left by clear() has
        // "" and reads false.
        return !TextUtils.isEmpty(userData.getSdkUserId());
    }

    public void updateGameData(AllinSDKGameData data) {
        gameData = data;
    }

    public AllinSDKGameData getGameData() {
        return gameData;
    }

    /**
     * Forgets the logged-in user and the role (logout).
     */
    public void clear() {
        // Callers still holding the old objects keep their data; only later getters see the empty
        // ones.
        userData = new AllinSDKUserData();
        gameData = new AllinSDKGameData();
    }
}
