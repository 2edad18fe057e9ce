package com.teltatra.sdk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.allin.AllinPropertiesParams;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Backend;

/**
 * Does the host's part for the start and the tests: runs the backend stand-in, launches the game
 * activity (the manifest's Application runs first), and plays the engine and the player.
 */
public final class GameHarness {
    public static final String GAME_OBJECT = "AllinSDKGameObject";

    private GameHarness() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        Backend.start();
        // a device that has been up a while (the simulated clock starts near 0)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // the SDK logs to logcat too (shown with -Drobolectric.logging=stdout)
        ShadowLog.setLoggable("All_", Log.VERBOSE);
        // a device with storage: 16 GB, 6 GB of it free, in 4 KB blocks
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, 4 << 20, 3 << 19, 3 << 19);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // a device with memory: 4 GB, 1.5 GB of it free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        T activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        game = activity;
        // the game's package for another channel (-Dgame.channel=...) than its config names
        String channel = System.getProperty("game.channel");
        if (channel != null) {
            BaseWrapperManager.getInstance().getProperties().setProperty(AllinPropertiesParams.KEY_CHANNEL_ID, channel);
        }
        settle();
        return activity;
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
        runActivities();
        answerScripts();
    }

    private static final Set<ValueCallback<String>> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The web engine's part: the shown page defines none of the functions the SDK runs in it, so a
     * script run for its answer (e.g. goBackFlag() on back) gets "null".
     */
    private static void answerScripts() {
        List<View> roots = windows();
        WebView w = roots.isEmpty() ? null : findWebView(roots.get(roots.size() - 1));
        ValueCallback<String> callback = w == null ? null : shadowOf(w).getLastEvaluatedJavascriptCallback();
        if (callback != null && answered.add(callback)) {
            callback.onReceiveValue("null");
            settle();
        }
    }

    private static Activity game;
    /** Activities of this app that the system shows over the game, newest last. */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** The activity on top: the last one shown over the game, else the game. */
    public static Activity top() {
        return shown.isEmpty() ? game : shown.get(shown.size() - 1).get();
    }

    /**
     * The system's part for this app's own activities: shows each one the app started (an intent
     * naming one of them), and destroys each one that finished. Other intents stay recorded.
     */
    private static void runActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).peekNextStartedActivity()) != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())
                && app.getPackageManager().resolveActivity(next, 0) != null) {
            shadowOf(app).getNextStartedActivity();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown.add(Robolectric.buildActivity(cls, next).setup().visible());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(shown)) {
            if (c.get().isFinishing()) {
                shown.remove(c);
                c.pause().stop().destroy();
                settle();
            }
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

    /** The system opens the running game with a deep link (the activity's onNewIntent). */
    public static void deepLink(Activity game, String uri) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        settle();
    }

    /** The player presses back on the topmost window (a dialog, else the activity). */
    public static void back() {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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

    /**
     * The player picks a picture (a small PNG of that name, put into the device's album) in the
     * picker the topmost activity asked for.
     */
    public static void pickImage(String name) throws Exception {
        Activity top = top();
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(top).getNextStartedActivityForResult();
        } while (asked != null && !Intent.ACTION_PICK.equals(asked.intent.getAction())
                && !Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction()));
        if (asked == null) {
            throw new IllegalStateException("no picker open");
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(file)));
        settle();
    }

    /** The player answers the system's permission prompt the topmost activity asked for. */
    public static void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked == null) {
            throw new IllegalStateException("no permission prompt");
        }
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(top().getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
    }

    /** The topmost shown web view. The device has no web engine: the page's part is played below. */
    public static WebView webView() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            WebView w = findWebView(roots.get(i));
            if (w != null) {
                return w;
            }
        }
        throw new IllegalStateException("no shown web view");
    }

    private static WebView findWebView(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The shown page finishes loading: its clients hear start, progress 100 and finish. */
    public static void pageLoaded() {
        WebView w = webView();
        ShadowWebView shadow = shadowOf(w);
        String url = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageStarted(w, url, null);
        shadow.getWebChromeClient().onProgressChanged(w, 100);
        shadow.getWebViewClient().onPageFinished(w, url);
        settle();
    }

    /**
     * The shown page goes to url (a link or its script, e.g. jsbridge://name?callback=fn): its
     * client may take the url; one it lets through loads in place.
     */
    public static void pageNavigates(String url) {
        WebView w = webView();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request)) {
            w.loadUrl(url);
            pageLoaded();
        }
        settle();
    }

    /** The shown page's script calls window.name.exec(json) on an object the SDK put in. */
    public static void pageCallsJs(String name, String json) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface(name);
        if (bridge == null) {
            throw new IllegalStateException("the page has no " + name);
        }
        bridge.getClass().getMethod("exec", String.class).invoke(bridge, json);
        settle();
    }

    /** The script the SDK last ran in the shown page (e.g. a bridge's answer), or null. */
    public static String lastJs() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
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
