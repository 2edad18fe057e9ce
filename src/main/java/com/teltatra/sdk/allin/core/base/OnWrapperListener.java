package com.teltatra.sdk.allin.core.base;

/**
 * Carries a module's result from BaseWrapperManager.wrapperCallback to the core.
 */
public interface OnWrapperListener {

    void onModule(String module, String func, String json);
}
