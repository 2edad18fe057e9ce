package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (an AAR, not usable here). Nothing is sent: it logs and keeps
 * what it is given and answers through the listeners at once. start without a dev key fails
 * (code 41); with one it succeeds and hands the conversion listener an organic install.
 */
public final class AppsFlyerLib {

    /** Every logged event: {name, values}. */
    public static final List<Object[]> events = new ArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final String uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8);
    private AppsFlyerConversionListener conversionListener;
    /** The data last given to setAdditionalData. */
    public Map<String, Object> additionalData = new HashMap<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        System.out.println("[appsflyer] init devKey=" + devKey);
        conversionListener = listener;
        return this;
    }

    public void setDebugLog(boolean debug) {
        System.out.println("[appsflyer] debug log " + debug);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData = data;
        System.out.println("[appsflyer] additional data " + data);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (TextUtils.isEmpty(devKey)) {
            System.out.println("[appsflyer] start failed: no dev key");
            listener.onError(41, "No dev key");
            return;
        }
        System.out.println("[appsflyer] started");
        listener.onSuccess();
        if (conversionListener != null) {
            Map<String, Object> conversion = new HashMap<>();
            conversion.put("af_status", "Organic");
            conversion.put("is_first_launch", true);
            conversionListener.onConversionDataSuccess(conversion);
        }
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        logEvent(context, name, values);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        synchronized (events) {
            events.add(new Object[]{name, values == null ? null : new HashMap<>(values)});
        }
        System.out.println("[appsflyer] logEvent " + name + " " + values);
    }
}
