package com.teltatra.sdk.allin.plugin.permission;

/**
 * One permission to request, with the text that explains why (permissionDesc) and the text that
 * guides the user to the system settings after a permanent denial (guideToSettings).
 */
public class PermissionUnit {

    private String permission;
    private String permissionDesc;
    private String guideToSettings;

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
