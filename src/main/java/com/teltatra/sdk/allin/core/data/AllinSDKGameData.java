package com.teltatra.sdk.allin.core.data;

/**
 * The game's role data, as last given by platform.updateRoleData or enterGame.
 */
public class AllinSDKGameData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleSex;
    public String rolePower;
    public String serverId;
    public String serverName;
    public String zoneId;
    public String gameScene;
    public String extension;
    public String updateTiming;
}
