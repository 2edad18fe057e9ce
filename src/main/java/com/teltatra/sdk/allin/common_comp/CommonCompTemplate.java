/*
 * Abstract base for each common component the wrapper loads: attachBaseContext receives that
 * component's own config entry as JSON text, and init, which subclasses override while still
 * calling it, logs the component's name and version.
 */
package com.teltatra.sdk.allin.common_comp;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

public abstract class CommonCompTemplate extends WrapperLifecycleTemplate {

    public void init() {
        Flog.v("CommonCompTemplate", "init CommonComp name:[" + getName() + "]" +
                ", version:[" + getVersion() + "]");
    }

    public abstract void attachBaseContext(Context context,String config);

    /**
     * 返回通用组件的名称
     * @return 名称
     */
    public abstract String getName();

    /**
     * 返回通用组件的版本号
     * @return 版本号
     */
    public abstract String getVersion();

}
