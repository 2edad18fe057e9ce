package com.teltatra.sdk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import backend.Backend;

/**
 * Does the host's part for the start and the tests: runs the backend stand-in, launches the game
 * activity (the manifest's Application runs first), and plays the engine and the player.
 */
public final class GameHarness {
    public static final String GAME_OBJECT = "AllinSDKGameObject";

    private static Activity game;
    /** Activities followActivities runs, oldest first. */
    private static final List<Started> started = new ArrayList<>();

    /** An activity the app started: who asked for it, with which request code (-1: no result). */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean resumed;

        Started(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private GameHarness() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        Backend.start();
        // a device that has been up a while (the simulated clock starts near 0)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // the SDK logs to logcat too (shown with -Drobolectric.logging=stdout)
        ShadowLog.setLoggable("All_", Log.VERBOSE);
        // a device with Google Play (the Play Store app): -Ddevice.playStore=true
        if (Boolean.getBoolean("device.playStore")) {
            installPlayStore();
        }
        T activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        game = activity;
        settle();
        return activity;
    }

    /** The device gets the Google Play Store app. */
    public static void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Google Play Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /**
     * Android's part for the activities the app starts (intents naming one it declares): each is
     * created and shown on top of the one that started it; one that finishes is destroyed and its
     * result goes to the activity that asked for it. Other intents stay recorded.
     */
    public static void followActivities() {
        Application app = RuntimeEnvironment.getApplication();
        for (boolean busy = true; busy; ) {
            busy = false;
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageManager().resolveActivity(next, 0) != null) {
                shadowOf(app).getNextStartedActivity();
                ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
                Activity caller = started.isEmpty() ? game : started.get(started.size() - 1).controller.get();
                try {
                    Started s = new Started(Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create(),
                            caller, asked == null ? -1 : asked.requestCode);
                    started.add(s);
                    if (!s.controller.get().isFinishing()) {
                        s.controller.start().postCreate(null).resume().visible();
                        s.resumed = true;
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                busy = true;
            }
            for (Started s : new ArrayList<>(started)) {
                Activity a = s.controller.get();
                if (a.isFinishing()) {
                    started.remove(s);
                    if (s.resumed) {
                        s.controller.pause().stop();
                    }
                    s.controller.destroy();
                    if (s.requestCode >= 0) {
                        shadowOf(s.caller).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(),
                                shadowOf(a).getResultIntent());
                    }
                    busy = true;
                }
            }
            settle();
        }
    }

    /** Lets the main looper and the SDK's background work (HTTP) run until quiet. */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 4; i++) {
            shadowOf(main).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = shadowOf(main).isIdle() ? quiet + 1 : 0;
        }
        shadowOf(main).idle();
    }

    public static void init(String json) {
        AllinSDKBridge.setGameObjectName(GAME_OBJECT);
        AllinSDKBridge.init(json);
        settle();
    }

    /** Callbacks the engine received so far, each {"module","func","result"}. */
    public static List<JSONObject> callbacks() {
        List<JSONObject> list = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                try {
                    list.add(new JSONObject(m[2]));
                } catch (Exception e) {
                    throw new IllegalStateException(m[2], e);
                }
            }
        }
        return list;
    }

    /** The last callback for module/func, or null. */
    public static JSONObject lastCallback(String module, String func) {
        JSONObject found = null;
        for (JSONObject cb : callbacks()) {
            if (module.equals(cb.optString("module")) && func.equals(cb.optString("func"))) {
                found = cb;
            }
        }
        return found;
    }

    /** Window roots, bottom first (activity, then dialogs and popups). */
    static List<View> windows() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The shown view with that id name, looked up from the topmost window down. */
    public static View find(String idName) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View v = id == 0 ? null : findShown(root, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalStateException("no shown view " + idName);
        }
        v.performClick();
        settle();
    }

    /** Clicks the shown view with this text, or the nearest parent that takes the click. */
    public static void clickText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("no shown text " + text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no shown text field " + idName);
        }
        ((EditText) v).setText(text);
        settle();
    }

    /** Draws every window onto one picture (dialogs centred) and saves it as a PNG. */
    public static File screen(String name) throws Exception {
        List<View> roots = windows();
        View base = roots.get(0);
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int save = canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
