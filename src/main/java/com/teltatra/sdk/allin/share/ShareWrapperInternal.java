/*
 * Loads share plugins from the JSON config and routes calls to them. attachBaseContext reads each
 * entry of "sdk_list" and instantiates its "plugin_class_name" when that class passes
 * ClassUtils.checkClass against ShareTemplate. It hands each plugin its own entry as JSON and
 * keeps it. init, share and callFunction then act only on the last plugin kept, mImpl.
 */
package com.teltatra.sdk.allin.share;

import android.app.Application;
import android.content.Context;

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

public final class ShareWrapperInternal {

    public static final String TAG = "ShareWrapperInternal";

    /**
     * Last successfully loaded plugin; stays null if config parsing fails or no entry yields an
     * instance.
     */
    private ShareTemplate mImpl;
    /**
     * Every loaded plugin in config order, returned by getImplList.
     */
    private final List<WrapperLifecycleTemplate> mShareImplList = new ArrayList<>();

    void attachBaseContext(Application application, Context baseContext, String configJson) {
        JSONObject jsonObject = KwaiJSON.parseObject(configJson);
        if (jsonObject == null) {
            Flog.e(TAG, "share module init failed, please check config file");
            return;
        }

        JSONArray sdkListArray = jsonObject.optJSONArray("sdk_list");
        // A missing or empty list stops loading and leaves mImpl null.
        if (sdkListArray == null || sdkListArray.length() == 0) {
            Flog.e(TAG, "share module init failed, please check config file");
            return;
        }

        for (int i = 0; i < sdkListArray.length(); i++) {
            JSONObject sdkJson = sdkListArray.optJSONObject(i);
            if (sdkJson == null) {
                continue;
            }
            String className = sdkJson.optString("plugin_class_name");
            ShareTemplate template = null;
            if (ClassUtils.checkClass(className, ShareTemplate.class)) {
                template = ClassUtils.getInstance(className, ShareTemplate.class);
            }
            // Entries whose class fails the check or cannot be instantiated are skipped, so later
            // entries still load.
            if (template == null) {
                Flog.e(TAG, "template = null, failed to attachBaseContext for plugin: " + className);
                continue;
            }

            template.attachBaseContext(baseContext, sdkJson.toString());
            // Overwritten on each entry: with two valid entries, the second becomes mImpl while
            // both stay in the list.
            mImpl = template;
            mShareImplList.add(template);
        }
    }

    void init(Map<String, String> configMap, OnWrapperListener listener) {
        Flog.d(TAG, "init start");
        if (mImpl != null) {
            mImpl.init();
        } else {
            Flog.e(TAG, "Share impl no found, failed to init");
        }
    }

    public ShareTemplate getTemplate() {
        return mImpl;
    }

    public Object callFunction(String funcName, Map<String, Object> args) {
        // Delegates to ClassUtils.invoke with the current plugin, which may be null when nothing
        // loaded.
        return ClassUtils.invoke(mImpl, "share", funcName, args);
    }

    public void share(Map<String, Object> args) {
        if (mImpl != null) {
            mImpl.share(args);
        } else {
            // Without a plugin, the caller still gets a "share" callback with code -1003 and a
            // null payload.
            callbackNotFoundImpl("share");
            Flog.e(TAG, "Share impl no found, failed to resolveDomains");
        }
    }

    private void callbackNotFoundImpl(String funcName) {
        BaseWrapperManager.getInstance().wrapperCallback("share", funcName,
                -1003, "clz is null, invoke failed", null);
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mShareImplList;
    }
}
