package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

/**
 * One button of the debug panel. execute runs it and returns the text shown in the panel's log.
 */
public abstract class BaseFunction {

    public abstract String getFuncName();

    public abstract String execute(Context context);
}
