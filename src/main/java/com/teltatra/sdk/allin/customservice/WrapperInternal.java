/*
 * Loads customer service plugins named in a JSON config and keeps the last one loaded as the
 * target for init and callFunction. attachBaseContext parses the config and walks its "sdk_list"
 * array. For each entry whose "plugin_class_name" passes the CustomerServiceTemplate check, it
 * creates an instance via ClassUtils, gives it that entry's JSON and records it. init and
 * callFunction use only mImpl, so they do nothing useful until at least one plugin has loaded.
 */
package com.teltatra.sdk.allin.customservice;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * DESC   : 客服模块中的内部实现类
 */
public final class WrapperInternal {
    public static final String TAG = "CommonComp-Wrapper";
    /**
     * Every successfully loaded plugin, in config order; getImplList returns this list directly.
     */
    private final List<WrapperLifecycleTemplate> mCSImplList = new ArrayList<>();
    /**
     * The most recently loaded plugin; null until a load succeeds.
     */
    private CustomerServiceTemplate mImpl;


    void attachBaseContext(@NonNull Application application, @NonNull Context context, @NonNull String config) {
        CustomerServiceTemplate template;
        // If the config fails to parse, the method returns early and leaves the list empty and
        // mImpl null.
        JSONObject configJson = KwaiJSON.parseObject(config);
        if (configJson == null) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        JSONArray pluginList = configJson.optJSONArray("sdk_list");
        // A missing or empty sdk_list is handled the same way as an unparsable config.
        if (pluginList == null || pluginList.length() == 0) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        for (int i = 0; i < pluginList.length(); i++) {
            // Array entries that are not JSON objects are skipped without a log line.
            JSONObject pluginJson = pluginList.optJSONObject(i);
            if (pluginJson == null) {
                continue;
            }
            String pluginClzName = pluginJson.optString("plugin_class_name");
            // A missing plugin_class_name gives an empty string from optString. A name that fails
            // checkClass, or one getInstance cannot create, ends in the error log below.
            if (ClassUtils.checkClass(pluginClzName, CustomerServiceTemplate.class)) {
                template = ClassUtils.getInstance(pluginClzName, CustomerServiceTemplate.class);
            } else {
                template = null;
            }
            if (template != null) {
                template.attachBaseContext(context, pluginJson.toString());
                // Each success overwrites mImpl. With three valid entries, all three land in the
                // list, but only the third receives init and callFunction.
                mImpl = template;
                mCSImplList.add(template);
            } else {
                Flog.e(TAG, "failed to newInstance for plugin: " + pluginClzName);
            }
        }
    }

    @Nullable
    Object callFunction(String funcName, @Nullable Map<String, Object> data) {
        if (mImpl == null) {
            Flog.e(TAG, "callFunction failed, mImpl is null");
            return null;
        }
        // Reflective call on the selected plugin under the module name "customService"; its result
        // is returned as is.
        return ClassUtils.invoke(mImpl, "customService", funcName, data);
    }

    void init(@NonNull Map<String, String> data, OnWrapperListener listener) {
        Flog.d(TAG, "init start");
        // The data map and listener are not passed on; only the selected plugin's init runs.
        if (mImpl != null) {
            mImpl.init();
        } else {
            Flog.e(TAG, "CustomerService impl no found, failed to init");
        }
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mCSImplList;
    }
}
