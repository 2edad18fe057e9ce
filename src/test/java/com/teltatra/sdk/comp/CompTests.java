package com.teltatra.sdk.comp;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;

/** Start and login for the common components' tests. */
final class CompTests {

    private CompTests() {
    }

    /** The game starts the SDK and the player agrees to the privacy policy; the splash has closed. */
    static AllinSDKActivity start() {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        splashClosed();
        return activity;
    }

    /**
     * The platform's splash, shown at the app's start, closes after 2 s. Until then it is the last
     * activity, and views the SDK puts on the last activity (dialogs, the debug ball) close with it.
     */
    static void splashClosed() {
        GameHarness.await(() -> GameHarness.startedActivities().isEmpty(), "the splash to close");
    }

    /**
     * The state a platform login and the game's role update leave (the platform module is not in
     * the build yet).
     */
    static void login(String gameId, String roleId, String serverId) throws Exception {
        AllinSDKUserData user = new AllinSDKUserData();
        user.parseJson(new JSONObject().put("game_id", gameId).put("game_token", "token-" + gameId));
        AllinDataManager.getInstance().updateUserData(user);
        AllinSDKGameData game = new AllinSDKGameData();
        game.roleId = roleId;
        game.serverId = serverId;
        game.zoneId = "3";
        game.roleLevel = "12";
        AllinDataManager.getInstance().updateGameData(game);
    }
}
