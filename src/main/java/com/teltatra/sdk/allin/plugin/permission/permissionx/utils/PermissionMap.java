/*
 * Holds a public, mutable, shared set of permission names that get special handling; it starts
 * with POST_NOTIFICATIONS as its only entry.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 特殊权限列表
 */
public class PermissionMap {

    public static Set<String> allSpecialPermissions = new HashSet<String>() {
        {
            add("android.permission.POST_NOTIFICATIONS");
        }
    };

}
