package com.teltatra.sdk.allin.plugin.permission;

/*
 * Build-only placeholder on branch issue-8: issue 10 writes plugin.permission.PermissionUnit.
 * Delete pending/issue-10/ (and its pom lines) when issue 10 is merged.
 */
public class PermissionUnit {

    public PermissionUnit(String permission, String permissionDesc, String guideToSettings) {
    }
}
