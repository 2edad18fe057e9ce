/*
 * Plain holder for the outcome of one permission: a code and message, the permission name, and two
 * flags for granted and permanently denied, all set by the constructor.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.entity;

public class SinglePermissionResult {
    public int code;
    public String msg;
    public String permission;
    public boolean isGranted;
    public boolean isPermanentDenied;

    public SinglePermissionResult(int code, String msg, String permission, boolean isGranted, boolean isPermanentDenied) {
        this.code = code;
        this.msg = msg;
        this.permission = permission;
        this.isGranted = isGranted;
        this.isPermanentDenied = isPermanentDenied;
    }
}
