package com.teltatra.sdk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import backend.Backend;

/**
 * Does the host's part for the start and the tests: runs the backend stand-in, launches the game
 * activity (the manifest's Application runs first), and plays the engine and the player.
 */
public final class GameHarness {
    public static final String GAME_OBJECT = "AllinSDKGameObject";

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private GameHarness() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        Backend.start();
        // a device that has been up a while (the simulated clock starts near 0)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // the SDK logs to logcat too (shown with -Drobolectric.logging=stdout)
        ShadowLog.setLoggable("All_", Log.VERBOSE);
        T activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Plays Android's part for activities of this app the SDK started (web pages): launches them
     * on top, and takes finished ones down.
     */
    public static void followActivities() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(cls, intent).setup().visible());
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
        settle();
    }

    /** The activities followActivities launched and that are still up, oldest first. */
    public static List<Activity> startedActivities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : started) {
            list.add(controller.get());
        }
        return list;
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
            quiet = shadowOf(main).isIdle() && !sdkBusy() ? quiet + 1 : 0;
        }
        shadowOf(main).idle();
    }

    /** Whether the SDK has HTTP calls (its default client) or worker tasks (ThreadUtil) running. */
    private static boolean sdkBusy() {
        try {
            Field client = KwaiOKHttpManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(KwaiOKHttpManager.ins());
            Field pool = ThreadUtil.class.getDeclaredField("executors");
            pool.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(null);
            return (http != null && http.dispatcher().runningCallsCount() > 0)
                    || (workers != null && workers.getActiveCount() > 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Invokes module.function through AllinSDKBridge as the engine does, lets the SDK settle and
     * returns the result ({code,msg,data}) of the last callback module/function sent since, or null.
     */
    public static JSONObject invoke(String module, String function, String json) {
        int mark = callbacks().size();
        AllinSDKBridge.invoke(module, function, json);
        settle();
        return resultSince(mark, module, function);
    }

    /** The result of the last callback module/func sent after the first mark callbacks, or null. */
    public static JSONObject resultSince(int mark, String module, String func) {
        List<JSONObject> list = callbacks();
        JSONObject found = null;
        for (int i = mark; i < list.size(); i++) {
            if (module.equals(list.get(i).optString("module")) && func.equals(list.get(i).optString("func"))) {
                found = list.get(i).optJSONObject("result");
            }
        }
        return found;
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
