/*
 * Keeps one shared instance that builds trace ids from the device id and the current time in
 * milliseconds, with an action-name prefix for every action except login. The generate methods for
 * login, pay, logoff-account and update each store their new id under a private key, so the
 * matching getter can return the latest one later. getTraceId builds an id without storing it. The
 * device id part depends on whether privacy consent is recorded in AllinDataManager.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 跟踪id管理类
 */
public class TraceIdManager {

    /**
     * Holds the latest id for each action key. Each generate call overwrites the previous entry,
     * and a getter called before any generate returns an empty string.
     */
    private Map<String, String> mTraceIdMap = new HashMap<>();

    private static volatile TraceIdManager sInstance;

    private TraceIdManager() {
    }

    /**
     * Creates the instance lazily with double-checked locking. The volatile field lets other
     * threads see the fully built object.
     */
    public static TraceIdManager getInstance() {
        if (sInstance == null) {
            synchronized (TraceIdManager.class) {
                if (sInstance == null) {
                    sInstance = new TraceIdManager();
                }
            }
        }
        return sInstance;
    }

    private static final String KEY_LOGIN = "KEY_LOGIN";
    private static final String KEY_PAY = "KEY_PAY";

    private static final String KEY_LOGOFF_ACCOUNT = "KEY_LOGOFF_ACCOUNT";

    private static final String KEY_UPDATE = "KEY_UPDATE";

    public static final String TRACEID = "traceId";

    /**
     * 生成登录的traceid
     */
    public String generateLoginTraceId() {
        String traceId = getDeviceId() + "_" + System.currentTimeMillis();
        mTraceIdMap.put(KEY_LOGIN, traceId);
        return traceId;
    }

    /**
     * 获取登录的traceid
     */
    public String getLoginTraceId() {
        if (mTraceIdMap.containsKey(KEY_LOGIN)) {
            return mTraceIdMap.get(KEY_LOGIN);
        }
        return "";
    }

    /**
     * 生成支付的traceid
     */
    public String generatePayTraceId() {
        // Example: device id abc at time 1000 gives PAY_abc_1000, while the login id for the same
        // values is abc_1000.
        String traceId = "PAY" + "_" + getDeviceId() + "_" + System.currentTimeMillis();
        mTraceIdMap.put(KEY_PAY, traceId);
        return traceId;
    }

    /**
     * 获取支付的traceid
     */
    public String getPayTraceId() {
        if (mTraceIdMap.containsKey(KEY_PAY)) {
            return mTraceIdMap.get(KEY_PAY);
        }
        return "";
    }


    /**
     * 生成注销的traceid
     */
    public String generateLogoffAccountTraceId() {
        String traceId = "LOGOFF_ACCOUNT" + "_" + getDeviceId() + "_" + System.currentTimeMillis();
        mTraceIdMap.put(KEY_LOGOFF_ACCOUNT, traceId);
        return traceId;
    }

    /**
     * 获取注销的traceid
     */
    public String getLogoffAccountTraceId() {
        if (mTraceIdMap.containsKey(KEY_LOGOFF_ACCOUNT)) {
            return mTraceIdMap.get(KEY_LOGOFF_ACCOUNT);
        }
        return "";
    }

    /**
     * 生成更新的traceid
     */
    public String generateUpdateTraceId() {
        String traceId = "UPDATE" + "_" + getDeviceId() + "_" + System.currentTimeMillis();
        mTraceIdMap.put(KEY_UPDATE, traceId);
        return traceId;
    }

    /**
     * 获取更新的traceid
     */
    public String getUpdateTraceId() {
        if (mTraceIdMap.containsKey(KEY_UPDATE)) {
            return mTraceIdMap.get(KEY_UPDATE);
        }
        return "";
    }

    /**
     * 生成traceid
     */
    public String getTraceId() {
        // Uses the same format as the login id but is not stored, so each call gives a fresh value
        // and getLoginTraceId is unaffected.
        String traceId = getDeviceId() + "_" + System.currentTimeMillis();
        return traceId;
    }


    /**
     * 获取设备id
     */
    private String getDeviceId() {
        // Until privacy consent is recorded, the fixed placeholder 000x replaces the real device
        // id in every id built.
        return (AllinDataManager.getInstance().isPrivacyAgree()) ? AllinSystemUtils.getDeviceID() : "000x";
    }
}
