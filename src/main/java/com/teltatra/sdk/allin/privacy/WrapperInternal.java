/*
 * Parses the privacy config JSON, instantiates each listed plugin class that passes the
 * PrivacyTemplate check, and keeps one of them as the active template for later appOnCreate, init
 * and template lookups. attachBaseContext must run first. Until it has stored a template,
 * appOnCreate only logs an error and init reports agreement straight away.
 */
package com.teltatra.sdk.allin.privacy;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal {
    private PrivacyTemplate privacyTemplate;

    WrapperInternal() {
    }

    void attachBaseContext(Application app, Context context, String configJson) {
        JSONObject configBean = KwaiJSON.parseObject(configJson);
        if (configBean == null) {
            Flog.e("WrapperInternal", "privacy module init failed, please check config file");
            return;
        }

        JSONArray sdkList = configBean.optJSONArray("sdk_list");
        // An absent or empty sdk_list is handled like an unparsable config: it is logged and no
        // template is stored.
        if (sdkList != null && sdkList.length() > 0) {
            for(int i = 0; i < sdkList.length(); ++i) {
                JSONObject sdkObj = sdkList.optJSONObject(i);
                if (sdkObj != null) {
                    String implClass = sdkObj.optString("plugin_class_name");

                    Object instance = null;
                    // An entry whose class fails the check leaves instance null and is skipped
                    // without a log.
                    if (ClassUtils.checkClass(implClass, PrivacyTemplate.class)) {
                        instance = ClassUtils.getInstance(implClass, PrivacyTemplate.class);
                    }

                    if (instance != null) {
                        ((PrivacyTemplate)instance).attachBaseContext(context, sdkObj.toString());
                        privacyTemplate = (PrivacyTemplate)instance;
                    }
                }
            }

        } else {
            Flog.e("WrapperInternal", "privacy module init failed, please check config file");
        }
    }

    void appOnCreate(Context context) {
        if (privacyTemplate != null) {
            privacyTemplate.appOnCreate(context);
        } else {
            Flog.e("WrapperInternal", "privacy module init failed, please check config appOnCreate");
        }
    }

    void init(Map<String, String> initMap, OnPrivacyWrapperListener listener) {
        if (privacyTemplate != null) {
            privacyTemplate.init(listener);
        } else {
            // Without a template the flow goes on as if the user agreed. A null listener would
            // throw here.
            listener.onNext(true);
        }
    }

    public PrivacyTemplate getTemplateImp() {
        return privacyTemplate;
    }
}
