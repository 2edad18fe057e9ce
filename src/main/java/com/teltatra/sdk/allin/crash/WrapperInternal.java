/*
 * Loads and drives the crash plugins named in the module config. attachBaseContext parses the
 * JSON, instantiates each sdk_list entry whose plugin_class_name passes the CrashTemplate check,
 * hands it its own entry and stores it in order. appOnCreate, init and callFunction then visit the
 * stored plugins in that order, and each returns early while the list is empty.
 */
package com.teltatra.sdk.allin.crash;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal {
    public static final String TAG = "Crash-Wrapper";

    /**
     * Only attachBaseContext adds to this and nothing clears it, so a second call appends the
     * plugins again.
     */
    private final List<WrapperLifecycleTemplate> crashImplList = new ArrayList<>();

    void attachBaseContext(Application application, Context context, String pluginCfg) {
        JSONObject appJson = KwaiJSON.parseObject(pluginCfg);
        if (appJson == null) {
            Flog.e(TAG, "crash module init failed, please check config file");
            return;
        }
        JSONArray sdkList = appJson.optJSONArray("sdk_list");
        // An empty sdk_list is treated like an unparsable config: nothing is loaded.
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "crash module init failed, please check config file");
            return;
        }
        for (int index = 0; index < sdkList.length(); ++index) {
            JSONObject item = sdkList.optJSONObject(index);
            if (item == null) {
                continue;
            }

            String className = item.optString("plugin_class_name");
            CrashTemplate pluginInstance = null;
            // Entries that are not objects, fail the class check or yield no instance are skipped
            // without a log.
            if (ClassUtils.checkClass(className, CrashTemplate.class)) {
                pluginInstance = ClassUtils.getInstance(className, CrashTemplate.class);
            }
            if (pluginInstance != null) {
                // The plugin sees only its own sdk_list entry as JSON text, not the whole config.
                pluginInstance.attachBaseContext(context, item.toString());
                crashImplList.add(pluginInstance);
            }
        }
    }

    void appOnCreate(Context application) {
        Flog.e(TAG, "appOnCreate start");
        if (crashImplList.isEmpty()) {
            Flog.e(TAG, "appOnCreate crashImplList is null!");
            return;
        }
        for(WrapperLifecycleTemplate item: crashImplList){
            if (item instanceof CrashTemplate) {
                ((CrashTemplate) item).appOnCreate(application);
            }
        }
    }

    /**
     * sdkConfig and listener are not passed on; each plugin's init takes no arguments.
     */
    void init(Map<String, String> sdkConfig, OnWrapperListener listener) {
        Flog.e(TAG, "init start");
        if (crashImplList.isEmpty()) {
            Flog.e(TAG, "init crashImplList is null!");
            return;
        }
        for(WrapperLifecycleTemplate item: crashImplList){
            if (item instanceof CrashTemplate) {
                ((CrashTemplate) item).init();
            }
        }
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return crashImplList;
    }

    Object callFunction(String function, Map<String, Object> args) {
        Flog.e(TAG, "callFunction funcName:" + function);
        if (crashImplList.isEmpty()) {
            Flog.e(TAG, "callFunction crashImplList is null!");
            return null;
        }
        List<Pair<String, Object>> resultList = new ArrayList<>();
        for(WrapperLifecycleTemplate item: crashImplList){
            if (item instanceof CrashTemplate) {
                // Each result is paired with the plugin's getName, so two plugins give a
                // two-element list of (name, result) pairs, null results included.
                Object methodRet = ClassUtils.invoke(item, "crash", function, args);
                String sdkName = ((CrashTemplate) item).getName();
                resultList.add(new Pair<>(sdkName, methodRet));
            }
        }
        return resultList;
    }
    
}
