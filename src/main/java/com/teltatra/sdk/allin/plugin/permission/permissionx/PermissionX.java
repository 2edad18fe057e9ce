/*
 * Starts a permission request by sorting the requested permissions into normal and special sets
 * and handing both to a new PermissionBuilder, which runs the request. The static checks delegate
 * to PermissionUtil, AllinPermission and NotificationUtil and keep no state of their own.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx;

import android.app.Activity;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;
import com.teltatra.sdk.allin.plugin.permission.permissionx.utils.NotificationUtil;
import com.teltatra.sdk.allin.plugin.permission.permissionx.utils.PermissionMap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Entry of the permission request framework: PermissionX.init(activity).permissions(set).request(..).
 */
public class PermissionX {

    private final Activity activity;

    private PermissionX(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new instance holding only the activity, so separate requests share nothing
     * here.
     */
    public static PermissionX init(Activity activity) {
        return new PermissionX(activity);
    }

    /**
     * Permissions of PermissionMap.allSpecialPermissions (notifications) go their own way, through
     * the system settings; the others are requested from the system.
     */
    public PermissionBuilder permissions(Set<String> permissions) {
        // LinkedHashSet keeps the caller's order and drops duplicates, so a permission listed
        // twice is asked for once.
        Set<String> normalPermissions = new LinkedHashSet<>();
        Set<String> specialPermissions = new LinkedHashSet<>();
        for (String permission : permissions) {
            // For example, a set holding a camera permission and a permission found in
            // allSpecialPermissions yields one normal set and one special set; an empty input
            // gives two empty sets.
            if (PermissionMap.allSpecialPermissions.contains(permission)) {
                specialPermissions.add(permission);
            } else {
                normalPermissions.add(permission);
            }
        }
        // Nothing is asked yet; the system is only contacted when request or
        // startForwardToSettings is called on the builder.
        return new PermissionBuilder(activity, normalPermissions, specialPermissions);
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionUtil.checkPermission(context, permission);
    }

    public static boolean isPermissionDeclared(Context context, String permission) {
        return AllinPermission.isPermissionDeclared(context, permission);
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationUtil.areNotificationsEnabled(context);
    }
}
