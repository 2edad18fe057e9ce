package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * The player's answer to the guide to the settings page: open the app's settings, or give up.
 * Either way the request ends with the permissions as they stand.
 */
public class ForwardScope {
    private final PermissionBuilder pb;

    ForwardScope(PermissionBuilder pb) {
        this.pb = pb;
    }

    public void onRationalePositive(List<String> permissions) {
        pb.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pb.activity.getPackageName(), null)));
        pb.finish();
    }

    public void onRationaleNegative() {
        pb.finish();
    }
}
