/*
 * Reads the two config sources the module manager needs: the developer properties file and the
 * plugin JSON. getWrapperConfig turns the plugin JSON, whose top-level values each describe one
 * module, into a map keyed by module_name, skipping malformed entries and folding duplicate names
 * into one entry. The map keeps first-appearance order, which the manager follows when handing
 * each module its config.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrapperConfigInternal {
    private WrapperConfigInternal() {}

    public static WrapperConfigInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Single shared instance, created by the holder class on first use.
     */
    private static class InstanceImpl {
        private static final WrapperConfigInternal mInstance = new WrapperConfigInternal();
    }

    /**
     * Returns whatever AppUtils yields for the properties file; the manager treats null as a
     * failed load.
     */
    public Properties getConfig(final Context context) {
        return AppUtils.getProperties(context, "allin_developer_config.properties");
    }

    public interface OnWrapperConfigCallback {
        void callback(LinkedHashMap<String, JSONObject> wrapperConfigDic);
    }

    /**
     * 获取wrapperConfig
     *
     * @param context 上下文
     * @return LinkedHashMap <String, JSONObject> 模块配置文件加载后的存储形式
     */
    public LinkedHashMap<String, JSONObject> getWrapperConfig(final Context context) {
        JSONObject jsonConfig = AppUtils.getPluginConfig(context);
        Flog.d("getWrapperConfig", "assets plugin:" + jsonConfig);

        LinkedHashMap<String, JSONObject> pluginJsonDic = new LinkedHashMap<>();
        // The top-level keys themselves are ignored; only each value's module_name identifies the
        // module.
        Iterator<String> keys = jsonConfig.keys();
        String key = "";
        while (keys.hasNext()) {
            key = keys.next();
            JSONObject valueJsonObj = jsonConfig.optJSONObject(key);

            // Values that are not JSON objects or lack a non-empty module_name are logged and
            // skipped.
            if (valueJsonObj == null || !valueJsonObj.has("module_name")) {
                Flog.e("getWrapperConfig", "plz check plugin_json file:" + jsonConfig);
                continue;
            }

            String wrapperName = valueJsonObj.optString("module_name");
            if (TextUtils.isEmpty(wrapperName)) {
                Flog.e("getWrapperConfig", "plz check plugin_json file:" + valueJsonObj);
                continue;
            }

            // A repeated module_name keeps the first entry's map position and, when set, its
            // priority, but stores the later object, whose sdk_list gets the earlier items
            // appended when both have one. Example: {pay, priority 5, [a]} then {pay, priority 9,
            // [b]} leaves pay with priority 5 and sdk_list [b, a].
            if (pluginJsonDic.containsKey(wrapperName)) {
                JSONObject oldModelJson = pluginJsonDic.get(wrapperName);
                if (oldModelJson != null) {
                    //相同的模块配置文件，沿用先前配置的优先级
                    if (oldModelJson.has("module_priority")) {
                        try {
                            valueJsonObj.put("module_priority", oldModelJson.optInt("module_priority"));
                        } catch (JSONException e) {
                            Flog.e("getWrapperConfig", "JSONException e:" + e.getMessage());
                        }
                    }
                    //相同模块的支持的三方平台 进行合并
                    JSONArray oldArr = oldModelJson.optJSONArray("sdk_list");
                    JSONArray newArr = valueJsonObj.optJSONArray("sdk_list");
                    if (oldArr != null && newArr != null) {
                        for (int i = 0; i < oldArr.length(); i++) {
                            newArr.put(oldArr.opt(i));
                        }
                    }
                    pluginJsonDic.put(wrapperName, valueJsonObj);
                } else {
                    pluginJsonDic.put(wrapperName, valueJsonObj);
                }
            } else {
                pluginJsonDic.put(wrapperName, valueJsonObj);
            }
        }

        // An empty map, not null, is returned after logging, and the manager treats it as a failed
        // load.
        if (pluginJsonDic.isEmpty()) {
            Flog.e("getWrapperConfig", "plz check plugin_json file:" + jsonConfig);
        }

        return pluginJsonDic;
    }
}
