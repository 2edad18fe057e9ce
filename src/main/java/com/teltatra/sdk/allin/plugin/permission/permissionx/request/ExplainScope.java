package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import java.util.List;

/**
 * The player's answer to an explained reason: ask again for the permissions, or give up.
 */
public class ExplainScope {
    private final PermissionBuilder pb;

    ExplainScope(PermissionBuilder pb) {
        this.pb = pb;
    }

    public void onRationalePositive(List<String> permissions) {
        pb.requestNow(permissions);
    }

    public void onRationaleNegative() {
        pb.finish();
    }
}
