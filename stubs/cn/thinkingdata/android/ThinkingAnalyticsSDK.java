package cn.thinkingdata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData analytics SDK (not served by Maven Central). One instance per app
 * id; nothing is sent: each event is logged and kept with its properties merged the way the SDK
 * does (super properties, then dynamic super properties, then the event's own), plus the
 * distinct and account ids. Auto-tracked install and start events are made when enabled.
 */
public final class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END
    }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    /** Every event tracked by any instance: {name, properties}. */
    public static final List<Object[]> events = new ArrayList<>();

    public final TDConfig config;
    public String distinctId;
    public String accountId;
    private final JSONObject superProperties = new JSONObject();
    private DynamicSuperPropertiesTracker dynamicTracker;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void enableTrackLog(boolean enable) {
        System.out.println("[thinkingdata] track log " + enable);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
            System.out.println("[thinkingdata] instance " + config.appId + " -> " + config.serverUrl);
        }
        return sdk;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.get(appId);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
        System.out.println("[thinkingdata] login " + accountId);
    }

    public void logout() {
        this.accountId = null;
        System.out.println("[thinkingdata] logout");
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        this.dynamicTracker = tracker;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        if (dynamicTracker != null) {
            merge(all, dynamicTracker.getDynamicSuperProperties());
        }
        merge(all, properties);
        try {
            // distinctId stays null until identify is called, and org.json drops a key put with
            // null, so such events carry no #distinct_id; the real SDK starts with a randomly
            // generated distinct id.
            all.put("#distinct_id", distinctId);
            all.put("#account_id", accountId);
        } catch (JSONException ignored) {
        }
        synchronized (events) {
            events.add(new Object[]{eventName, all});
        }
        System.out.println("[thinkingdata] track " + eventName + " " + all);
    }

    /**
     * Tracks install and start at once, in list order, on every call. The SDK records install only
     * on first launch and sends ta_app_end when the app leaves the foreground; here APP_END never
     * produces an event.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types, AutoTrackEventListener listener) {
        for (AutoTrackEventType type : types) {
            if (type == AutoTrackEventType.APP_END) {
                continue;
            }
            JSONObject properties = new JSONObject();
            JSONObject extra = listener == null ? null : listener.eventCallback(type, properties);
            merge(properties, extra);
            track(type == AutoTrackEventType.APP_INSTALL ? "ta_app_install" : "ta_app_start", properties);
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
