/*
 * RequestCallback that shows no UI of its own. Whenever the chain asks for an explanation or a
 * settings redirect, it answers positively at once with the same list. It ignores the final
 * result, so callers must read the outcome elsewhere.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

/**
 * <p>
 * Description: 通用的RequestCallback
 * 处理结果由各sdk自行处理
 * </p>
 */
public class CommonRequestCallback implements RequestCallback {

    @Override
    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        //nothing to do.
    }

    @Override
    public void onExplainReason(ExplainScope scope, List<String> permissionList, boolean beforeRequest) {
        // Accepting immediately lets the request chain go on without waiting for any user input.
        scope.onRationalePositive(permissionList);
    }

    @Override
    public void onForwardToSettings(ForwardScope scope, List<String> permissionList) {
        scope.onRationalePositive(permissionList);
    }
}
