package com.teltatra.sdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the platform tests share: start the game, log a guest in, read toasts. */
final class PlatformTests {

    private PlatformTests() {
    }

    /** Launches the game, inits the SDK and agrees to the privacy policy. */
    static void start() {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
    }

    static void invoke(String function, String json) {
        AllinSDKBridge.invoke("platform", function, json);
        GameHarness.settle();
    }

    /** Settles until the condition holds (HTTP answers come on other threads), at most about 30 s. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            GameHarness.settle();
        }
    }

    /** Clicks the view once it is shown. */
    static void click(String idName) {
        await(() -> GameHarness.find(idName) != null);
        GameHarness.click(idName);
    }

    /** How many platform callbacks of this function the game got so far. */
    static int count(String function) {
        int n = 0;
        for (JSONObject cb : GameHarness.callbacks()) {
            if ("platform".equals(cb.optString("module")) && function.equals(cb.optString("func"))) {
                n++;
            }
        }
        return n;
    }

    /** Waits for callback number n + 1 of this function; its result. */
    static JSONObject awaitCallback(String function, int n) throws Exception {
        await(() -> count(function) > n);
        return last(function);
    }

    /** The result {code,msg,data} of the last platform callback of this function, or null. */
    static JSONObject last(String function) throws Exception {
        JSONObject callback = GameHarness.lastCallback("platform", function);
        return callback == null ? null : callback.getJSONObject("result");
    }

    /** Logs in as guest through the panel and the credential dialog; the login callback's data. */
    static JSONObject guestLogin() throws Exception {
        int n = count("login");
        invoke("login", "{}");
        click("sublogin_tourist");
        click("tv_enter_game");
        return awaitCallback("login", n).getJSONObject("data");
    }

    /** Lets toasts queued 3 s apart come out, then the texts of every toast shown so far. */
    static List<String> toasts() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(text(toast.getView()));
        }
        return texts;
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
