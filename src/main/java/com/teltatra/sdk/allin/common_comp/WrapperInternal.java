/*
 * Loads the common components named in a JSON config and routes lifecycle and function calls to
 * them. attachBaseContext parses the config, creates each listed class by name and stores it in
 * mImplList. init then calls init on every stored CommonCompTemplate. callFunction picks a
 * component by method name and invokes it by reflection under the commonComp group. mImplList is
 * the only shared state, so what attachBaseContext stores decides what the later calls can reach.
 */
package com.teltatra.sdk.allin.common_comp;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper的内部类对象
 */
public final class WrapperInternal extends WrapperLifecycleTemplate {

    public static final String TAG = "CommonComp-Wrapper";
    /**
     * 载入的组件集合
     */
    private List<WrapperLifecycleTemplate> mImplList;

    /**
     * 执行各个组件的attachBaseContext方法
     * @param application Application对象
     * @param context Context对象
     * @param config 配置内容
     */
    void attachBaseContext(Application application, Context context,String config) {
        // If the config fails to parse or has no sdk_list entries, mImplList stays null, so init
        // returns early and callFunction returns null.
        JSONObject json = KwaiJSON.parseObject(config);
        if (json == null) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        JSONArray array = json.optJSONArray("sdk_list");
        if (array == null || array.length() == 0) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        // The capacity equals the entry count, but entries that are not objects or whose class is
        // rejected are skipped, so the list can end up shorter or empty.
        mImplList = new ArrayList<>(array.length());

        for (int index = 0; index < array.length(); index++) {
            JSONObject sdkJson = array.optJSONObject(index);
            if (sdkJson == null) {
                continue;
            }
            String implClassName = sdkJson.optString("plugin_class_name");
            CommonCompTemplate impl = null;
            // Only a class that passes checkClass against CommonCompTemplate is instantiated;
            // otherwise impl stays null and the entry is dropped.
            if (ClassUtils.checkClass(implClassName, CommonCompTemplate.class)) {
                impl = ClassUtils.getInstance(implClassName, CommonCompTemplate.class);
            }
            if (impl != null) { //实现了该类，或者转换成功
                // Each component receives only its own sdk_list entry, serialized back to a
                // string.
                impl.attachBaseContext(context,sdkJson.toString());
                mImplList.add(impl);
            }
        }
    }

    /**
     * 反射执行函数的方法
     * @param funcName 函数名称
     * @param params 入参
     */
    Object callFunction(String funcName, Map<String, Object> params) {
        if (mImplList == null || mImplList.isEmpty()) {
            Flog.e(TAG, "common comp impl is empty,finish");
            return null;
        }
        WrapperLifecycleTemplate impl = null;
        // 取最后一个声明了该方法的组件
        for (WrapperLifecycleTemplate sdkImpl : mImplList) {
            // getDeclaredMethods lists only methods declared in the component's own class, and
            // only the name is compared, not the parameters.
            Method[] declaredMethods = sdkImpl.getClass().getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (method.getName().equals(funcName)) {
                    impl = sdkImpl;
                    break;
                }
            }
        }
        Flog.e(TAG, "call function " + funcName);
        // impl is still null here when no component declares funcName.
        return ClassUtils.invoke(impl, "commonComp", funcName, params);
    }

    void init(Map<String, String> config, OnWrapperListener listener) {
        Flog.e(TAG, "init start");
        // Null when attachBaseContext has not run or found no usable sdk_list.
        if (mImplList == null) {
            return;
        }
        for (WrapperLifecycleTemplate wrapperLifecycleTemplate : mImplList) {
            if (wrapperLifecycleTemplate instanceof CommonCompTemplate) {
                CommonCompTemplate impl = (CommonCompTemplate) wrapperLifecycleTemplate;
                impl.init();
            }
        }
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mImplList;
    }
}
