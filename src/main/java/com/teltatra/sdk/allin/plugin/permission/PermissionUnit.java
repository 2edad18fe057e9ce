package com.teltatra.sdk.allin.plugin.permission;

/**
 * One permission to ask for, with the reason shown before asking and the guide to the settings
 * page shown after a permanent denial.
 */
public class PermissionUnit {
    private final String permission;
    private final String permissionDesc;
    private final String guideToSettings;

    public PermissionUnit(String permission, String permissionDesc, String guideToSettings) {
        this.permission = permission;
        this.permissionDesc = permissionDesc;
        this.guideToSettings = guideToSettings;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public String getGuideToSettings() {
        return guideToSettings;
    }
}
