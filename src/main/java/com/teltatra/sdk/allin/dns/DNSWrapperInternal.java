/*
 * Loads DNS plugins named in the JSON config's "sdk_list" and keeps the last one loaded as the
 * single target for init, resolveDomains and reflective calls. Loading mirrors the customer
 * service module: each entry's "plugin_class_name" is checked against DNSTemplate, instantiated,
 * and given that entry's JSON. resolveDomains tells a missing plugin apart by sending a -1003
 * callback through BaseWrapperManager, so a waiting caller still gets an answer.
 */
package com.teltatra.sdk.allin.dns;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DESC   : DNS模块中的内部实现类
 */
public final class DNSWrapperInternal {
    public static final String TAG = "DNSWrapperInternal";
    /**
     * All loaded plugins in config order; getImplList exposes this list directly.
     */
    private final List<WrapperLifecycleTemplate> mDNSImplList = new ArrayList<>();
    /**
     * The last plugin loaded; null when the config was unparsable, had no usable entries, or no
     * class loaded.
     */
    private DNSTemplate mImpl;

    void attachBaseContext(@NonNull Application application, @NonNull Context context, @NonNull String config) {
        JSONObject configJson = KwaiJSON.parseObject(config);
        if (configJson == null) {
            Flog.e(TAG, "dns module init failed, please check config file");
            return;
        }
        JSONArray pluginList = configJson.optJSONArray("sdk_list");
        // A missing or empty sdk_list aborts loading, the same as an unparsable config.
        if (pluginList == null || pluginList.length() == 0) {
            Flog.e(TAG, "dns module init failed, please check config file");
            return;
        }
        for (int i = 0; i < pluginList.length(); i++) {
            DNSTemplate template;
            JSONObject pluginJson = pluginList.optJSONObject(i);
            // Non-object entries are skipped silently.
            if (pluginJson == null) {
                continue;
            }
            String pluginClzName = pluginJson.optString("plugin_class_name");
            if (ClassUtils.checkClass(pluginClzName, DNSTemplate.class)) {
                template = ClassUtils.getInstance(pluginClzName, DNSTemplate.class);
            } else {
                template = null;
            }
            if (template != null) {
                template.attachBaseContext(context, pluginJson.toString());
                // A later valid entry replaces an earlier one here; only the last receives init
                // and calls.
                mImpl = template;
                mDNSImplList.add(template);
            } else {
                Flog.e(TAG, "template = null, failed to attachBaseContext for plugin: " + pluginClzName);
            }
        }
    }

    void init(@NonNull Map<String, String> data, OnWrapperListener listener) {
        Flog.d(TAG, "init start");
        // The data and listener are ignored; init runs on the selected plugin only.
        if (mImpl != null) {
            mImpl.init();
        } else {
            Flog.e(TAG, "DNS impl no found, failed to init");
        }
    }

    /**
     * May return null before a plugin has loaded.
     */
    public DNSTemplate getTemplate() {
        return mImpl;
    }

    public void callFunction(String funcName, @Nullable Map<String, Object> data) {
        // Dispatches reflectively to mImpl under module "dns"; the invoke result is discarded.
        ClassUtils.invoke(mImpl, "dns", funcName, data);
    }

    public void resolveDomains(Map<String, Object> data) {
        if (mImpl != null) {
            mImpl.resolveDomains(data);
        } else {
            callbackNotFoundImpl("resolveDomains");
            Flog.e(TAG, "DNS impl no found, failed to resolveDomains");
        }
    }

    private void callbackNotFoundImpl(String functionName) {
        // Reports the failure under module "dns" and the requested function name, with code -1003
        // and no data.
        BaseWrapperManager.getInstance().wrapperCallback("dns", functionName, -1003, "clz is null, invoke failed", null);
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mDNSImplList;
    }

}
