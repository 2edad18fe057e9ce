/*
 * A debug-panel entry whose execute formats the options JSON that AllinDataManager holds. The JSON
 * is read again on each tap, so the output reflects the latest options.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.comp.tools_mock.common.JsonUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

/**
 * The global options the backend sent (ConfigTask), indented.
 */
public class OptionsFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Options";
    }

    @Override
    public String execute(Context context) {
        return JsonUtil.jsonFormat(AllinDataManager.getInstance().getAllinOptionJSON());
    }
}
