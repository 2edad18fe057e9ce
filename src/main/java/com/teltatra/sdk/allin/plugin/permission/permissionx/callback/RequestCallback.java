package com.teltatra.sdk.allin.plugin.permission.permissionx.callback;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

/**
 * What a permission request tells its caller: a reason to explain, a guide to the settings page
 * for permanently denied permissions, and the final result.
 */
public interface RequestCallback {
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);

    void onForwardToSettings(ForwardScope scope, List<String> permanentDeniedList);

    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
