/*
 * Abstract base for DNS plugins. DNSWrapperInternal creates one by class name, gives it its own
 * config entry, then calls init.
 */
package com.teltatra.sdk.allin.dns;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public abstract class DNSTemplate extends WrapperLifecycleTemplate {
    public abstract void attachBaseContext(Context context, String config);

    public abstract String getPluginName();

    public abstract String getPluginVersion();

    public void init() {
        Flog.v("DnsTemplate", "init DNS Plugin, name:[" + getPluginName() + "], version:[" + getPluginVersion() + "]");
    }

    /**
     * The default does nothing and sends no callback, so a plugin must override it to answer
     * resolveDomains requests.
     */
    public void resolveDomains(Map<String, Object> data) {

    }
}
