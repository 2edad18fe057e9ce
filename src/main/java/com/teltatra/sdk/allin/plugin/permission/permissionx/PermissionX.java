package com.teltatra.sdk.allin.plugin.permission.permissionx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

/**
 * Entry of the permission requests: whether a permission is granted, and a request from an
 * activity.
 */
public class PermissionX {

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionBuilder init(Activity activity) {
        return new PermissionBuilder(activity);
    }
}
