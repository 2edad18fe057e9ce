/*
 * Holds the settings passed to KanasManager.init: an app id, whether Azeroth should be
 * initialised, and two optional listeners. getDeviceId and the onLogger methods forward to those
 * listeners and fall back to an empty id or no action when they are unset.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import com.teltatra.sdk.allin.core.data.AllinDataManager;

public class KanasParamConfig {
    public interface KanasPrivacyListener {
        String getDeviceId();
    }

    public interface KanasLoggerListener {
        void onError(Throwable error);

        void onLogEvent(String event, String info);
    }

    private String appId;
    private boolean needInitAzeroth;
    private KanasPrivacyListener privacyListener;
    private KanasLoggerListener kanasLoggerListener;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isNeedInitAzeroth() {
        return needInitAzeroth;
    }

    public void setNeedInitAzeroth(boolean needInitAzeroth) {
        this.needInitAzeroth = needInitAzeroth;
    }

    /**
     * Returns an empty string when no privacy listener is set; KanasManager asks for it each time
     * Kanas needs the device id.
     */
    public String getDeviceId() {
        if (privacyListener != null) {
            return privacyListener.getDeviceId();
        }
        return "";
    }

    public void setPrivacyListener(KanasPrivacyListener listener) {
        privacyListener = listener;
    }

    public void setKanasLoggerListener(KanasLoggerListener listener) {
        kanasLoggerListener = listener;
    }


    /**
     * Kanas logger errors and events are dropped when no logger listener is set.
     */
    public void onLoggerError(Throwable error) {
        if (kanasLoggerListener != null) {
            kanasLoggerListener.onError(error);
        }
    }

    public void onLoggerEvent(String event, String info) {
        if (kanasLoggerListener != null) {
            kanasLoggerListener.onLogEvent(event, info);
        }
    }
    /**
     * Reads the app id from AllinDataManager at call time and turns on Azeroth initialisation; no
     * listeners are set.
     */
    public static KanasParamConfig getDefault() {
        KanasParamConfig config = new KanasParamConfig();
        config.appId = AllinDataManager.getInstance().getAppId();
        config.needInitAzeroth = true;
        return config;
    }

}
