/*
 * Base class for share plugins loaded by ShareWrapperInternal: subclasses supply context
 * attachment, name and version, init only logs them, and share does nothing unless overridden.
 */
package com.teltatra.sdk.allin.share;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public abstract class ShareTemplate extends WrapperLifecycleTemplate {

    public abstract void attachBaseContext(Context context, String config);
    public abstract String getPluginName();
    public abstract String getPluginVersion();

    /**
     * Falls back to this class's simple name when the plugin name is null or empty.
     */
    protected String getTag() {
        String tag = getPluginName();
        return TextUtils.isEmpty(tag)? ShareTemplate.class.getSimpleName() : tag;
    }

    public void init() {
        Flog.v(getTag(), "init Share Plugin, name:[" + getPluginName() + "], version:[" + getPluginVersion() + "]");
    }

    public void share(Map<String, Object> params) {}
}
