/*
 * Abstract base for a privacy implementation that the wrapper loads from config. Subclasses must
 * supply the name, the version and the two lifecycle hooks, while protocol display, state setting
 * and init do nothing by default.
 */
package com.teltatra.sdk.allin.privacy;

import android.content.Context;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;

import java.util.Map;

/**
 * 隐私协议-模板代理类，用于接口调用
 */
public abstract class PrivacyTemplate extends WrapperLifecycleTemplate {
    public PrivacyTemplate() {
    }

    public void showPrivacyProtocol(Map<String, Object> params) {
    }

    public void setPrivacyState(Map<String, Object> params) {
    }

    /**
     * By default this reads the stored agreement flag from the shared data manager; subclasses may
     * read it from their own storage instead.
     */
    public boolean getPrivacyState(Map<String, Object> params) {
        return AllinDataManager.getInstance().isPrivacyAgree();
    }

    public abstract String getName();

    public abstract String getVersion();

    public abstract void attachBaseContext(Context context, String config);

    public abstract void appOnCreate(Context context);

    /**
     * The default never calls the listener, so an override must call onNext for the wrapper's init
     * result to be delivered.
     */
    public void init(OnPrivacyWrapperListener listener) {
    }
}
