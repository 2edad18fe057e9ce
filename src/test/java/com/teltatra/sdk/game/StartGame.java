package com.teltatra.sdk.game;

import android.app.Activity;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.login.LoginTests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The program's start: mvn -q test -Dtest=StartGame -Dcalls=calls/start.txt
 * (its name matches no test pattern, so mvn test skips it). It starts the backend stand-in, then
 * the Application (lazily, so that it finds the backend) and the game activity, and
 * plays the engine and the player from the calls file, one step a line:
 *   init {json}                            AllinSDKBridge.init (callbacks to the Unity stand-in)
 *   invoke|invokeBool|invokeInt|invokeString module function {json}
 *   click view_id_name | type view_id_name text | key keycode
 *   tap text                               the player taps the shown text (or what holds it)
 *   typecode view_id_name email            the player types the code from the newest mail to email
 *   register email password                the player registers on the shown email register page
 * Activities the app starts are run as Android would (GameHarness.followActivities); with
 * -Ddevice.playStore=true the device has Google Play, and the sign-in stand-ins sign in the
 * accounts -Dgoogle.account / -Dfacebook.account name (or fail with -Dfacebook.error).
 * After each step it lets the SDK settle, prints what the engine received and saves the screen
 * as target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartGame {

    @Test
    public void start() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "calls/start.txt")),
                StandardCharsets.UTF_8);
        Activity activity = GameHarness.launch(AllinSDKActivity.class);
        System.out.println("== started " + activity.getClass().getName());
        int step = 0;
        int seen = 0;
        try {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step++;
            System.out.println("== step " + step + ": " + line);
            String[] w = line.split(" ", 4);
            switch (w[0]) {
                case "init":
                    GameHarness.init(line.length() > 4 ? line.substring(5) : "{}");
                    break;
                case "invoke":
                    AllinSDKBridge.invoke(w[1], w[2], w.length > 3 ? w[3] : "{}");
                    break;
                case "invokeBool":
                    System.out.println("== returned " + AllinSDKBridge.invokeBool(w[1], w[2], w.length > 3 ? w[3] : "{}"));
                    break;
                case "invokeInt":
                    System.out.println("== returned " + AllinSDKBridge.invokeInt(w[1], w[2], w.length > 3 ? w[3] : "{}"));
                    break;
                case "invokeString":
                    System.out.println("== returned " + AllinSDKBridge.invokeString(w[1], w[2], w.length > 3 ? w[3] : "{}"));
                    break;
                case "click":
                    GameHarness.click(w[1]);
                    break;
                case "type":
                    GameHarness.type(w[1], line.split(" ", 3)[2]);
                    break;
                case "tap":
                    GameHarness.clickText(line.substring(4));
                    break;
                case "typecode":
                    LoginTests.typeMailedCode(w[1], w[2]);
                    break;
                case "register":
                    LoginTests.registerOnPage(w[1], w[2]);
                    break;
                case "key":
                    int code = Integer.parseInt(w[1]);
                    System.out.println("== consumed " + activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            GameHarness.settle();
            GameHarness.followActivities();
            List<org.json.JSONObject> callbacks = GameHarness.callbacks();
            for (; seen < callbacks.size(); seen++) {
                System.out.println("== callback " + callbacks.get(seen));
            }
            System.out.println("== screen " + GameHarness.screen(String.format("%02d", step)));
        }
        } finally {
            // the SDK's own log files, for reading after the run
            Path logs = new File(activity.getExternalFilesDir(null), ".AllInSdk/log").toPath();
            try (Stream<Path> files = Files.walk(logs)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    Path to = Paths.get("target/sdk-log").resolve(logs.relativize(f));
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("== SDK log files copied to target/sdk-log");
        }
    }
}
