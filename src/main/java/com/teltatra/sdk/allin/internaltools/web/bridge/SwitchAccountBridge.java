/*
 * Handles an account switch from the page. It closes the activity hosting the web view when the
 * context is an Activity, then asks the "platform" module through BaseWrapperManager to log out,
 * passing an empty argument map.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.app.Activity;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.util.HashMap;

public class SwitchAccountBridge extends BaseJSBridge {

    public static final String COMMAND = "switchAccount";

    /**
     * 关闭当前页面并调用platform模块的logout接口
     */
    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String methodName) {
        // The logout call runs even when the context is not an Activity and nothing is closed; the
        // URL argument is never read.
        if (baseWebView.getContext() instanceof Activity) {
            ((Activity) baseWebView.getContext()).finish();
        }
        BaseWrapperManager.getInstance().call("platform", "logout", new HashMap<>());
    }

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }
}
