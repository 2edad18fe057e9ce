package com.teltatra.sdk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessaging;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.allin.AllinPropertiesParams;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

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
        // the installed app's signing certificate (its bytes made up: nothing here checks them)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("AllinSDK game signing certificate".getBytes(StandardCharsets.UTF_8))};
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
        // a device with Google Play (the Play Store app): -Ddevice.playStore=true
        if (Boolean.getBoolean("device.playStore")) {
            installPlayStore();
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup().visible();
        game = controller;
        // the game's package for another channel (-Dgame.channel=...) than its config names
        String channel = System.getProperty("game.channel");
        if (channel != null) {
            BaseWrapperManager.getInstance().getProperties().setProperty(AllinPropertiesParams.KEY_CHANNEL_ID, channel);
        }
        settle();
        // the player starts playing once what the app showed at its start (its splash) has closed
        await(opened::isEmpty, "the app's start screens to close");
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

    /** The app's own activities the system shows over the game, oldest first. */
    public static List<Activity> startedActivities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : opened) {
            list.add(controller.get());
        }
        return list;
    }

    /** The device gets the Google Play Store app. */
    public static void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Google Play Store";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(store);
        // its store page opens market:// links and its https links
        ComponentName page = new ComponentName(store.packageName, "com.google.android.finsky.activities.MainActivity");
        pm.addActivityIfNotPresent(page);
        for (String[] link : new String[][] {{"market", null}, {"https", "play.google.com"}}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(link[0]);
            if (link[1] != null) {
                filter.addDataAuthority(link[1], null);
            }
            pm.addIntentFilterForActivity(page, filter);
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
            quiet = shadowOf(main).isIdle() && !sdkBusy() ? quiet + 1 : 0;
        }
        shadowOf(main).idle();
        runActivities();
        answerScripts();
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

    /** The activity the SDK asked Android to start last, as shown (see runActivities). */
    public static Activity open() {
        if (opened.isEmpty()) {
            throw new IllegalStateException("no activity was started");
        }
        return top();
    }

    /**
     * The player taps the link with this id on the topmost web page: its address goes to the web
     * view's client, and an http page it does not take is fetched (with the web view's cookies),
     * shown, and followed on if it refreshes to another address. Returns the JavaScript the SDK
     * sent back to the page meanwhile, or null.
     */
    public static String tapLink(String id) throws Exception {
        WebView web = webView();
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

    /**
     * Clicks the shown text: a link in a text first (through the text view's movement method), else
     * the nearest clickable view holding it, or the list row holding it (the list's item click).
     */
    public static void tap(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text, true);
            if (v != null && touchLink((TextView) v, text)) {
                settle();
                return;
            }
            for (v = findText(roots.get(i), text, false); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    settle();
                    return;
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no shown text " + text);
    }

    /** The link span covering exactly this text, or null. */
    private static ClickableSpan link(TextView v, String text) {
        if (!(v.getText() instanceof Spanned)) {
            return null;
        }
        Spanned s = (Spanned) v.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (text.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                return span;
            }
        }
        return null;
    }

    /** Touches the middle of the link with this text through the view's movement method, if any. */
    private static boolean touchLink(TextView v, String text) {
        ClickableSpan span = link(v, text);
        if (span == null || v.getMovementMethod() == null || v.getLayout() == null || !(v.getText() instanceof Spannable)) {
            return false;
        }
        Spanned s = (Spanned) v.getText();
        int middle = (s.getSpanStart(span) + s.getSpanEnd(span)) / 2;
        Layout layout = v.getLayout();
        int line = layout.getLineForOffset(middle);
        float x = layout.getPrimaryHorizontal(middle) + v.getTotalPaddingLeft() - v.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + v.getTotalPaddingTop() - v.getScrollY();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            v.getMovementMethod().onTouchEvent(v, (Spannable) v.getText(), MotionEvent.obtain(now, now, action, x, y, 0));
        }
        return true;
    }

    /** The shown text view holding text: as a link in it (link), else as its whole text. */
    private static View findText(View v, String text, boolean link) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // a field's content is the player's, not shown text to press
        if (v instanceof TextView && !(v instanceof EditText)
                && (link ? link((TextView) v, text) != null : text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text, link);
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

    /** Who asked for the result of an activity shown over the game, and with which request code. */
    private static final Map<ActivityController<? extends Activity>, Object[]> resultTo = new HashMap<>();

    /** The intents of the app's own activities the system showed, oldest first. */
    public static final List<Intent> started = new ArrayList<>();

    /** The activity on top: the last one shown over the game, else the game. */
    public static Activity top() {
        return opened.isEmpty() ? game.get() : opened.get(opened.size() - 1).get();
    }

    private static final List<Intent> asked = new ArrayList<>();
    private static final Set<Intent> askedSeen = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Every intent the app asked the system to start so far (its own activities' too), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Intent> askedToStart() {
        try {
            Field list = ShadowInstrumentation.class.getDeclaredField("startedActivities");
            list.setAccessible(true);
            for (Intent i : (List<Intent>) list.get(shadowOf(InstrumentationRegistry.getInstrumentation()))) {
                if (askedSeen.add(i)) {
                    asked.add(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return asked;
    }

    /** The text of each toast shown since the first `from` ones (a custom toast's: its view's texts). */
    public static List<String> toasts(int from) throws ReflectiveOperationException {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (Toast t : shown.subList(Math.min(from, shown.size()), shown.size())) {
            texts.add(t.getView() == null ? (String) text.get(shadowOf(t)) : texts(t.getView()));
        }
        return texts;
    }

    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inner = texts(((ViewGroup) v).getChildAt(i));
            s = s.isEmpty() || inner.isEmpty() ? s + inner : s + " " + inner;
        }
        return s;
    }

    /**
     * The system's part for this app's own activities: shows each one the app started (an intent
     * naming one of them), and destroys each one that finished. Other intents stay recorded.
     */
    private static void runActivities() {
        Application app = RuntimeEnvironment.getApplication();
        askedToStart();
        Intent next;
        while ((next = shadowOf(app).peekNextStartedActivity()) != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())
                && app.getPackageManager().resolveActivity(next, 0) != null) {
            started.add(shadowOf(app).getNextStartedActivity());
            Activity caller = top();
            ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).create();
                if (asked != null && asked.requestCode >= 0) {
                    resultTo.put(c, new Object[]{caller, asked.requestCode});
                }
                if (c.get().isFinishing()) {
                    finish(c);
                } else {
                    opened.add(c.start().postCreate(null).resume().visible());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(opened)) {
            // settle() below runs this again: an activity it took down is no longer in the list
            if (opened.contains(c) && c.get().isFinishing()) {
                opened.remove(c);
                c.pause().stop();
                finish(c);
                settle();
            }
        }
    }

    /** Takes a finished activity down; its result goes to the activity that asked for it. */
    private static void finish(ActivityController<? extends Activity> c) {
        c.destroy();
        Object[] asker = resultTo.remove(c);
        if (asker != null) {
            shadowOf((Activity) asker[0]).callOnActivityResult((int) asker[1],
                    shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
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
        // the prompt's answer comes back as Android hands it over, which ends the pending request
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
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
