package com.teltatra.sdk.push;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the bus events the platform module posts on init, login and logout (platform/PlatformCallback),
 * with the user data it stores first, for the modules that listen to them.
 */
public final class PlatformEvents {

    private PlatformEvents() {
    }

    public static void init() {
        KwaiEventBus.buildEvent().setTag("platform_init").post();
        GameHarness.settle();
    }

    public static void login(String gameId, String gameToken) throws JSONException {
        JSONObject loginJson = new JSONObject().put("game_id", gameId).put("game_token", gameToken);
        AllinSDKUserData userData = new AllinSDKUserData();
        userData.parseJson(loginJson);
        AllinDataManager.getInstance().updateUserData(userData);
        KwaiEventBus.buildEvent().setTag("platform_login").put("login_result", loginJson).post();
        GameHarness.settle();
    }

    public static void logout() {
        AllinDataManager.getInstance().clear();
        KwaiEventBus.buildEvent().setTag("platform_logout").post();
        GameHarness.settle();
    }
}
