/*
 * Eagerly created singleton that exposes the privacy module to the SDK's wrapper framework. Each
 * lifecycle call runs the base wrapper's handling first and then passes to a WrapperInternal,
 * which loads the configured PrivacyTemplate. Init results go both to the caller's listener and,
 * as code 1 or 0, to PrivacyCallback. callFunction hands named calls to the loaded template
 * through ClassUtils.invoke.
 */
package com.teltatra.sdk.allin.privacy;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.Map;

public class PrivacyWrapper extends PrivacyBaseWrapper {
    private static final PrivacyWrapper sInstance = new PrivacyWrapper();
    private final WrapperInternal mInternal = new WrapperInternal();

    public static PrivacyWrapper getInstance() {
        return sInstance;
    }

    private PrivacyWrapper() {
    }

    @Override
    public void attachBaseContext(Application app, Context context, String config) {
        super.attachBaseContext(app, context, config);
        mInternal.attachBaseContext(app, context, config);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.appOnCreate(context);
    }

    @Override
    public String getWrapperName() {
        // The fully qualified class name, e.g. com.teltatra.sdk.allin.privacy.PrivacyWrapper.
        return getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // This is null until attachBaseContext has loaded a template.
        return mInternal.getTemplateImp();
    }

    @Override
    public String getWrapperVersion() {
        return "3.3.1";
    }

    @Override
    public void init(Map<String, String> params, OnPrivacyWrapperListener listener) {
        // The wrapped listener reports to the caller first, when one is given, and then always to
        // PrivacyCallback with 1 for agree and 0 otherwise. For example, a false result sends code
        // 0 with an empty message.
        mInternal.init(params, new OnPrivacyWrapperListener() {
            public void onNext(boolean result) {
                if (listener != null) {
                    listener.onNext(result);
                }

                PrivacyCallback.getInstance().privacyCallback(result ? 1 : 0, "");
            }
        });
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        return ClassUtils.invoke(mInternal.getTemplateImp(), "privacy", name, params);
    }
}
