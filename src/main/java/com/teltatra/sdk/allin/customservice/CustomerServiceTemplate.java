/*
 * Abstract base for customer service plugins. WrapperInternal creates a subclass from its
 * configured class name, hands it that plugin's config JSON through attachBaseContext, and later
 * calls init.
 */
package com.teltatra.sdk.allin.customservice;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

public abstract class CustomerServiceTemplate extends WrapperLifecycleTemplate {
    public abstract void attachBaseContext(Context context, String config);

    public abstract String getName();

    public abstract String getVersion();

    public void init() {
        // The default init only logs the plugin's name and version; subclasses may override it for
        // real setup.
        Flog.v("CustomerServiceTemplate", "init CustomerService name:[" + getName() + "], version:[" + getVersion() + "]");
    }
}
