package com.teltatra.sdk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import backend.Backend;

/**
 * Does the host's part for the start and the tests: runs the backend stand-in, launches the game
 * activity (the manifest's Application runs first), and plays the engine and the player.
 */
public final class GameHarness {
    public static final String GAME_OBJECT = "AllinSDKGameObject";
    /** Activities other than the game's shown by open() or a tap, until they finish. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The address and HTML of the page each web view shows, as the player's taps loaded them. */
    private static final Map<WebView, String[]> pages = new WeakHashMap<>();

    private static ActivityController<? extends Activity> game;
    private static boolean gameStopped;
    /** Time passed through passTime, in milliseconds. */
    private static long timePassed;

    private GameHarness() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        Backend.start();
        // a device that has been up a while (the simulated clock starts near 0)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // the SDK logs to logcat too (shown with -Drobolectric.logging=stdout)
        ShadowLog.setLoggable("All_", Log.VERBOSE);
        // frames run as the clock advances: unpaused, Robolectric runs a frame callback that posts
        // itself again (the performance monitor's FPS sampler) back to back and idling never ends
        ShadowChoreographer.setPaused(true);
        installProviders();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup().visible();
        game = controller;
        settle();
        return controller.get();
    }

    /** Android creates the manifest's content providers when the app's process starts. */
    @SuppressWarnings("unchecked")
    private static void installProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player leaves the game for the home screen. */
    public static void home() {
        game.pause().stop();
        gameStopped = true;
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop();
        }
        opened.clear();
        settle();
    }

    /** Time passes: the main looper's clock moves on, and the alarms due in that time go off. */
    public static void passTime(long seconds) {
        // second by second, so that the SDK's background work (HTTP) answers between its timers
        for (long s = seconds; s > 0; s--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        timePassed += seconds * 1000;
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (boolean fired = true; fired; ) {
            fired = false;
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // wall-clock alarms compare with the JVM's clock, which the looper's does not move
                boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
                if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() + timePassed : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(a);
                    fired = true;
                    break;
                }
            }
        }
        settle();
    }

    /** The notification shown with this title, or null. */
    public static StatusBarNotification notification(String title) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            CharSequence t = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && title.equals(t.toString())) {
                return sbn;
            }
        }
        return null;
    }

    /** The player taps the notification with this title: Android opens what it points at. */
    public static void tapNotification(String title) {
        StatusBarNotification sbn = notification(title);
        Notification n = sbn == null ? null : sbn.getNotification();
        if (n == null || n.contentIntent == null) {
            throw new IllegalStateException("no notification to tap: " + title);
        }
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                    .cancel(sbn.getTag(), sbn.getId());
        }
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // an activity the notification opens may open others in turn (e.g. the game's own)
        while (intent != null) {
            open(intent);
            settle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void open(Intent intent) {
        String target = intent.getComponent().getClassName();
        if (game != null && target.equals(game.get().getClass().getName())) {
            if (gameStopped) {
                game.restart();
                gameStopped = false;
            }
            game.newIntent(intent).resume();
            return;
        }
        try {
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).create();
            if (!c.get().isFinishing()) {
                c.start().resume().visible();
                opened.add(c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A remote (FCM) message reaches the device: Android hands it to the app's messaging service. */
    @SuppressWarnings("unchecked")
    public static void remoteMessage(String title, String body, Map<String, String> data) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = FirebaseMessaging.messageIntent(title, body, data).setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        try {
            Robolectric.buildService((Class<Service>) Class.forName(service.serviceInfo.name), intent)
                    .create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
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
            quiet = shadowOf(main).isIdle() && !closeFinished() ? quiet + 1 : 0;
        }
        shadowOf(main).idle();
    }

    /** Settles until the condition holds (e.g. a reply from the backend stand-in), at most 10 s. */
    public static void await(BooleanSupplier condition, String what) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Android takes a finished activity shown by open() off the screen. */
    private static boolean closeFinished() {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get().isFinishing()) {
                opened.remove(c);
                c.pause().stop().destroy();
                return true;
            }
        }
        return false;
    }

    /** Shows the activity the SDK asked Android to start last (earlier asks are dropped). */
    public static Activity open() throws Exception {
        // the latest ask comes first
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        if (intent == null) {
            throw new IllegalStateException("no activity was started");
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible();
        opened.add(c);
        settle();
        return c.get();
    }

    /**
     * The player taps the link with this id on the topmost web page: its address goes to the web
     * view's client, and an http page it does not take is fetched (with the web view's cookies),
     * shown, and followed on if it refreshes to another address. Returns the JavaScript the SDK
     * sent back to the page meanwhile, or null.
     */
    public static String tapLink(String id) throws Exception {
        WebView web = null;
        for (View root : windows()) {
            web = root.getVisibility() == View.VISIBLE ? webView(root) : web;
        }
        if (web == null) {
            throw new IllegalStateException("no web page shown");
        }
        String url = shadowOf(web).getLastLoadedUrl();
        String[] page = pages.get(web);
        if (page == null || !page[0].equals(url)) {
            page = new String[] {url, fetch(url)};
            pages.put(web, page);
        }
        String html = page[1];
        Matcher m = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        if (!m.find()) {
            throw new IllegalStateException("no link " + id + " on " + url);
        }
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String href = m.group(1).replace("&amp;", "&");
        navigate(web, href.startsWith("/") ? new URL(new URL(url), href).toString() : href);
        String now = shadowOf(web).getLastEvaluatedJavascript();
        return now == js ? null : now;
    }

    private static void navigate(WebView web, String url) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            String html = fetch(url);
            web.loadUrl(url);
            pages.put(web, new String[] {url, html});
            Matcher refresh = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]*)\"").matcher(html);
            if (refresh.find()) {
                navigate(web, refresh.group(1).replace("&amp;", "&"));
            }
        }
        settle();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            http.setRequestProperty("Cookie", cookies);
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Clicks the shown text (a list row, say): the nearest clickable view holding it. */
    public static void tap(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no shown text " + text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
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
