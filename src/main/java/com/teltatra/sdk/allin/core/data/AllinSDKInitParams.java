package com.teltatra.sdk.allin.core.data;

import java.util.Map;

/**
 * The flags the game passes to AllinSDK.init that the SDK reads (upgrade dialog choices).
 */
public class AllinSDKInitParams {
    private final Map<String, Object> params;

    AllinSDKInitParams(Map<String, Object> params) {
        this.params = params;
    }

    private boolean flag(String key) {
        return params != null && "true".equals(String.valueOf(params.get(key)));
    }

    public boolean isUpgradeCustomUI() {
        return flag("upgrade_custom_ui");
    }

    public boolean isCloseOptionalUpgradeDialog() {
        return flag("close_optional_upgrade_dialog");
    }

    public boolean isCloseForcedUpgradeDialog() {
        return flag("close_forced_upgrade_dialog");
    }
}
