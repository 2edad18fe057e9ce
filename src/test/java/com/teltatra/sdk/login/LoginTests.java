package com.teltatra.sdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.LoginRoutes;

/**
 * What the login tests share, and the parts of the player and of the email register web page
 * that the start plays (typecode, register).
 */
public final class LoginTests {

    private LoginTests() {
    }

    /**
     * Launches the game, waits out its splash, inits the SDK, agrees to the privacy policy; nobody
     * signs in to Google or Facebook.
     */
    static void start() {
        SignInHubActivity.signInAs(null);
        FacebookActivity.signInAs(null);
        FacebookActivity.failWith(null);
        GameHarness.launch(AllinSDKActivity.class);
        // the splash the app start shows (2 s) closes first: the SDK puts its views on the newest activity
        GameHarness.await(() -> GameHarness.startedActivities().isEmpty(), "the splash to close");
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
    }

    static void invoke(String function, String json) {
        AllinSDKBridge.invoke("platform", function, json);
        await(() -> true);
    }

    /** Runs the SDK and the activities it starts until the condition holds, at most about 30 s. */
    static void await(BooleanSupplier condition) {
        GameHarness.settle();
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            GameHarness.settle();
            GameHarness.settle();
        }
    }

    private static final Map<String, Long> lastClicks = new HashMap<>();

    /**
     * Clicks the view once it is shown, then runs what the click started. A second tap on a button
     * comes 1.6 s after the first at the soonest (the SDK's listeners drop taps within 1.5 s).
     */
    static void click(String idName) throws InterruptedException {
        await(() -> GameHarness.find(idName) != null);
        Long last = lastClicks.get(idName);
        if (last != null) {
            Thread.sleep(Math.max(0, last + 1600 - System.currentTimeMillis()));
        }
        lastClicks.put(idName, System.currentTimeMillis());
        GameHarness.click(idName);
        await(() -> true);
    }

    /** The results {code,msg,data} of the login callbacks the game got so far. */
    static List<JSONObject> loginResults() {
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject cb : GameHarness.callbacks()) {
            if ("platform".equals(cb.optString("module")) && "login".equals(cb.optString("func"))) {
                results.add(cb.optJSONObject("result"));
            }
        }
        return results;
    }

    static int logins() {
        return loginResults().size();
    }

    /** The result of login callback number n + 1, once it came (null if it never does). */
    static JSONObject awaitLogin(int n) {
        await(() -> logins() > n);
        return logins() > n ? loginResults().get(n) : null;
    }

    /** Lets queued toasts (3 s apart) come out; whether one of them showed this text. */
    static boolean toasted(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = toast.getView() == null ? null : toast.getView().findViewById(toast.getView().getResources()
                    .getIdentifier("toast_message", "id", RuntimeEnvironment.getApplication().getPackageName()));
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return true;
            }
        }
        return false;
    }

    /** The player types the code from the newest mail to this address. */
    public static void typeMailedCode(String idName, String email) {
        GameHarness.type(idName, LoginRoutes.lastCode(email));
    }

    /**
     * The email register / recover-password page's part (the device has no web engine): the page
     * has a code mailed to the address, the player reads it and sets the password there, and the
     * page hands the passport token it got to the SDK through its emailLoginSuccessCallback bridge.
     */
    @SuppressWarnings("unchecked")
    public static void registerOnPage(String email, String password) {
        LoginRoutes.sendCode(email, "REGISTER");
        Map<String, Object> answer = LoginRoutes.register(email, LoginRoutes.lastCode(email), password);
        String token = String.valueOf(((Map<String, Object>) answer.get("data")).get("passportToken"));
        WebView page = ((KwaiWebView) GameHarness.find("web_view")).getWebView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://emailLoginSuccessCallback?token=" + token);
        await(() -> true);
    }
}
