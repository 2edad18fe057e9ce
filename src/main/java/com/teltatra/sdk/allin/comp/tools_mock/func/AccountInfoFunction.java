/*
 * A debug-panel entry that returns the app id, channel, current user as JSON, and the role, server
 * and zone ids, all read from AllinDataManager when tapped.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;

public class AccountInfoFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Account info";
    }

    @Override
    public String execute(Context context) {
        AllinDataManager data = AllinDataManager.getInstance();
        AllinSDKGameData game = data.getGameData();
        // The newlines split the text into three rows in the panel's log.
        return "appId: " + data.getAppId() + "  channel: " + data.getChannel()
                + "\nuser: " + data.getUserData().toJSON()
                + "\nrole: " + game.roleId + "  server: " + game.serverId + "  zone: " + game.zoneId;
    }
}
