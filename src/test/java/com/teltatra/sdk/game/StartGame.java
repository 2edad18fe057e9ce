package com.teltatra.sdk.game;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.bridge.AllinSDKNativeActivity;
import com.teltatra.sdk.allin.bridge.AllinSDKUEBridge;
import com.teltatra.sdk.login.LoginTests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;

import engine.NativeEngine;

/**
 * The program's start: mvn -q test -Dtest=StartGame -Dcalls=calls/start.txt
 * (its name matches no test pattern, so mvn test skips it). It starts the backend stand-in, then
 * the Application (lazily, so that it finds the backend) and the game activity, and
 * plays the engine and the player from the calls file, one step a line:
 *   init {json}                            AllinSDKBridge.init (callbacks to the Unity stand-in);
 *                                          with -Dengine=native AllinSDKUEBridge.init (to the native
 *                                          engine stand-in, which prints them)
 *   invoke|invokeBool|invokeInt|invokeString module function {json}
 *   click view_id_name | type view_id_name [text] | key keycode | press shown text
 *                                          (type without text empties the field; press taps a link
 *                                          in a text, a list's row, else the view holding the text)
 *   home                                   the player leaves the game for the home screen
 *   wait seconds                           time passes (alarms due go off)
 *   fcm {"title","body","data":{..}}       a remote (FCM) message reaches the device
 *   tap notification title                 the player taps that notification
 *   open                                   Android shows the activity the SDK started last
 *   link id                                the player taps the link with that id on the web page
 *   back                                   the player presses back on the top window
 *   deeplink uri                           the system opens the game with a deep link
 *   sleep ms                               real time passes (background work finishes)
 *   pick name                              the player picks a picture in the picker the app opened
 *   allow | deny                           the player answers the system's permission prompt
 *                                          (Android hands the answer over; later prompts come too)
 *   page [url] | js name {json}            the shown web page loads (goes to url) / calls name.exec
 * $FILES in a line stands for the game's files folder on this device.
 *   typecode view_id_name email            the player types the code from the newest mail to email
 *   register email password                the player registers on the shown email register page
 * With -Ddevice.playStore=true the device has Google Play (its store opens market:// and
 * play.google.com links), and the sign-in stand-ins sign in the accounts -Dgoogle.account /
 * -Dfacebook.account name (or fail with -Dfacebook.error). -Dengine=native starts the game as a
 * native engine's: bridge.AllinSDKNativeActivity with the engine stand-in's library loaded.
 * After each step it lets the SDK settle, prints what the engine received, each toast shown and each
 * intent the app asked the system to start, and saves the screen as target/screens/NN.png. When
 * the app kills its own process, it says so and ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = NativeActivityShadow.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartGame {

    private String pageRan;

    /** The script the SDK last ran in the shown page, or null (no page shown). */
    private static String lastJs() {
        try {
            return GameHarness.lastJs();
        } catch (IllegalStateException noPage) {
            return null;
        }
    }

    /** Prints each intent the app asked the system to start after the first from; returns their count. */
    private static int printAsked(int from) {
        List<Intent> intents = GameHarness.askedToStart();
        for (int i = from; i < intents.size(); i++) {
            System.out.println("== the app asked the system to start " + intents.get(i).toUri(0));
        }
        return intents.size();
    }

    @Test
    public void start() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "calls/start.txt")),
                StandardCharsets.UTF_8);
        // a native engine (-Dengine=native): its library is loaded and its activity is the game's
        boolean nativeEngine = "native".equals(System.getProperty("engine"));
        if (nativeEngine) {
            NativeEngine.load();
        }
        Class<? extends Activity> gameActivity = nativeEngine ? AllinSDKNativeActivity.class : AllinSDKActivity.class;
        Activity activity = GameHarness.launch(gameActivity);
        System.out.println("== started " + activity.getClass().getName());
        int asked = printAsked(0);
        int step = 0;
        int seen = 0;
        int toasts = 0;
        Set<String> notified = new HashSet<>();
        try {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // $FILES: the game's files folder on this device
            line = line.replace("$FILES", activity.getFilesDir().getPath());
            step++;
            System.out.println("== step " + step + ": " + line);
            String[] w = line.split(" ", 4);
            switch (w[0]) {
                case "init":
                    String init = line.length() > 4 ? line.substring(5) : "{}";
                    if (nativeEngine) {
                        AllinSDKUEBridge.init(init);
                    } else {
                        GameHarness.init(init);
                    }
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
                    // a player taps no faster than the SDK's buttons take taps (1.5 s apart)
                    Thread.sleep(1600);
                    GameHarness.click(w[1]);
                    break;
                case "type":
                    GameHarness.type(w[1], w.length > 2 ? line.split(" ", 3)[2] : "");
                    break;
                case "home":
                    GameHarness.home();
                    break;
                case "wait":
                    GameHarness.passTime(Long.parseLong(w[1]));
                    break;
                case "fcm": {
                    JSONObject m = new JSONObject(line.substring(4));
                    JSONObject d = m.optJSONObject("data") == null ? new JSONObject() : m.getJSONObject("data");
                    Map<String, String> data = new LinkedHashMap<>();
                    for (Iterator<String> k = d.keys(); k.hasNext(); ) {
                        String key = k.next();
                        data.put(key, d.getString(key));
                    }
                    GameHarness.remoteMessage(m.optString("title", null), m.optString("body", null), data);
                    break;
                }
                case "tap":
                    GameHarness.tapNotification(line.substring(4));
                    break;
                case "press":
                    Thread.sleep(1600);
                    GameHarness.tap(line.substring(6));
                    break;
                case "open":
                    System.out.println("== shown " + GameHarness.open().getClass().getName());
                    break;
                case "link":
                    String js = GameHarness.tapLink(w[1]);
                    if (js != null) {
                        System.out.println("== page got " + js);
                    }
                    break;
                case "allow":
                case "deny":
                    GameHarness.answerPermissions(w[0].equals("allow"));
                    break;
                case "pick":
                    GameHarness.pickImage(w[1]);
                    break;
                case "sleep":
                    Thread.sleep(Long.parseLong(w[1]));
                    break;
                case "back":
                    GameHarness.back();
                    break;
                case "deeplink":
                    GameHarness.deepLink(activity, w[1]);
                    break;
                case "page":
                    if (w.length > 1) {
                        GameHarness.pageNavigates(w[1]);
                    } else {
                        GameHarness.pageLoaded();
                    }
                    break;
                case "js":
                    GameHarness.pageCallsJs(w[1], line.split(" ", 3)[2]);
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
            GameHarness.settle();
            List<org.json.JSONObject> callbacks = GameHarness.callbacks();
            for (; seen < callbacks.size(); seen++) {
                System.out.println("== callback " + callbacks.get(seen));
            }
            for (StatusBarNotification n : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
                if (notified.add(n.getKey() + n.getPostTime())) {
                    System.out.println("== notification " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            if (w[0].equals("page") || w[0].equals("js")) {
                String js = lastJs();
                if (js != null && !js.equals(pageRan)) {
                    System.out.println("== page ran " + js);
                }
                pageRan = js;
            }
            for (String toast : GameHarness.toasts(toasts)) {
                System.out.println("== toast " + toast);
                toasts++;
            }
            asked = printAsked(asked);
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // as on a device: the app's process is gone, and the game with it
                System.out.println("== the app killed its own process: the game has ended");
                break;
            }
            System.out.println("== screen " + GameHarness.screen(String.format("%02d", step)));
        }
        } finally {
            // the SDK's own log files and the documents it wrote (the debug panel's API audit), for
            // reading after the run
            for (Path logs : new Path[] {new File(activity.getExternalFilesDir(null), ".AllInSdk/log").toPath(),
                    new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS).toPath()}) {
                if (!Files.isDirectory(logs)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(logs)) {
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path to = Paths.get("target/sdk-log").resolve(logs.relativize(f));
                        Files.createDirectories(to.getParent());
                        Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            System.out.println("== SDK log files and documents copied to target/sdk-log");
        }
    }
}
