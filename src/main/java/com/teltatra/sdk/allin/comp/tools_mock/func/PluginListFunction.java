/*
 * A debug-panel entry that walks the wrapper cache of BaseWrapperManager and writes one line per
 * wrapper: its name, its version and the simple class names of its implementations.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;

/**
 * The loaded modules, each with its version and the plugins it hands on to.
 */
public class PluginListFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Plugin list";
    }

    @Override
    public String execute(Context context) {
        StringBuilder sb = new StringBuilder();
        // Lines follow the iteration order of the cache's values. Example line: "Google 1.0: ImplA
        // ImplB".
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappersCache().values()) {
            sb.append(wrapper.getWrapperName()).append(" ").append(wrapper.getWrapperVersion()).append(":");
            List<WrapperLifecycleTemplate> impls = wrapper.getImplList();
            // A wrapper with a null list still gets its line, with nothing after the colon.
            if (impls != null) {
                for (WrapperLifecycleTemplate impl : impls) {
                    sb.append(" ").append(impl.getClass().getSimpleName());
                }
            }
            sb.append("\n");
        }
        // trim drops the last line's trailing newline. With no wrappers the result is the empty
        // string.
        return sb.toString().trim();
    }
}
