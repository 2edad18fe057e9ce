package com.teltatra.sdk.tools;

import android.view.View;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;

/** The tools tests' start and calls: the game through commonComp, as AllinSDKBridge gives it. */
final class Tools {

    private Tools() {
    }

    /** Launches the game, inits the SDK with these params and agrees to the privacy policy. */
    static AllinSDKActivity start(String initJson) {
        AllinSDKActivity game = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init(initJson);
        GameHarness.click("tv_positive");
        return game;
    }

    static void invoke(String func, String json) {
        AllinSDKBridge.invoke("commonComp", func, json);
        GameHarness.settle();
    }

    static String string(String func) {
        return AllinSDKBridge.invokeString("commonComp", func, "{}");
    }

    /** The result {code,msg,data} of the last commonComp callback func, or null. */
    static JSONObject result(String func) {
        JSONObject cb = GameHarness.lastCallback("commonComp", func);
        return cb == null ? null : cb.optJSONObject("result");
    }

    static int count(String func) {
        int n = 0;
        for (JSONObject cb : GameHarness.callbacks()) {
            if ("commonComp".equals(cb.optString("module")) && func.equals(cb.optString("func"))) {
                n++;
            }
        }
        return n;
    }

    /** Waits (up to 10 s) until func has been called back more than before times; its last result. */
    static JSONObject await(String func, int before) throws InterruptedException {
        for (int i = 0; i < 100 && count(func) <= before; i++) {
            Thread.sleep(100);
            GameHarness.settle();
        }
        return count(func) > before ? result(func) : null;
    }

    /** Waits (up to 10 s) until a view with that id name is shown; the view, or null. */
    static View awaitView(String idName) throws InterruptedException {
        for (int i = 0; i < 100 && GameHarness.find(idName) == null; i++) {
            Thread.sleep(100);
            GameHarness.settle();
        }
        return GameHarness.find(idName);
    }

    /** Invokes func and waits for its own callback: its result. */
    static JSONObject call(String func, String json) throws InterruptedException {
        int before = count(func);
        invoke(func, json);
        return await(func, before);
    }
}
