package com.teltatra.sdk.allin.plugin.permission.permissionx.callback;

import java.util.List;

/**
 * Result of PermissionBuilder.startForwardToSettings, once the user is back from the settings.
 */
public interface ForwardSettingsCallback {

    void onResult(List<String> grantedList, List<String> deniedList);
}
