package com.teltatra.sdk.allin.plugin.permission.permissionx.callback;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

/**
 * Callbacks of one PermissionBuilder.request run.
 */
public interface RequestCallback {

    /**
     * Some permissions were denied and may be explained; scope.onRationalePositive asks again,
     * onRationaleNegative ends the step.
     */
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);

    /**
     * Some permissions were denied for good; scope.onRationalePositive opens the app's system
     * settings, onRationaleNegative ends the step.
     */
    void onForwardToSettings(ForwardScope scope, List<String> permanentDeniedList);

    /**
     * The end of the run. deniedList holds the denied and the permanently denied permissions.
     */
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
