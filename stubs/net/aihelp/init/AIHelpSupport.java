package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AIHelp customer-service SDK. Nothing is shown or sent: each call is printed and
 * kept. init completes on the main thread and tells the initialized callback. The unread-message
 * polling answers the number of support replies the player has not read: the system property
 * aihelp.unread at start, or a test's own setUnreadCount; show (the player opens the support
 * page) reads them all.
 */
public class AIHelpSupport {

    public static volatile boolean logging;
    public static volatile String appKey;
    public static volatile String domain;
    public static volatile String appId;
    public static volatile String uploadLogPath;
    public static volatile String pushToken;
    public static volatile PushPlatform pushPlatform;
    /** The user last given to updateUserInfo; null after resetUserInfo. */
    public static volatile UserConfig user;
    /** Entrance ids shown, in order. */
    public static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static OnMessageCountArrivedCallback unreadCallback;
    private static int unread = Integer.getInteger("aihelp.unread", 0);

    private static void print(String what) {
        System.out.println("[aihelp] " + what);
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void init(Context context, String key, String appDomain, String id) {
        appKey = key;
        domain = appDomain;
        appId = id;
        print("init appKey=" + key + " domain=" + appDomain + " appId=" + id);
        main.post(() -> {
            initialized = true;
            if (initializedCallback != null) {
                initializedCallback.onAIHelpInitialized();
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        if (initialized && callback != null) {
            main.post(callback::onAIHelpInitialized);
        }
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        unreadCallback = callback;
        answerUnread();
    }

    private static void answerUnread() {
        final OnMessageCountArrivedCallback callback = unreadCallback;
        final int count = unread;
        if (callback != null) {
            main.post(() -> callback.onMessageCountArrived(count));
        }
    }

    /** Stand-in only: the support team's replies the player has not read yet. */
    public static void setUnreadCount(int count) {
        unread = count;
        answerUnread();
    }

    public static void setUploadLogPath(String path) {
        uploadLogPath = path;
        print("setUploadLogPath " + path);
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
        print("setPushTokenAndPlatform " + token + " " + platform);
    }

    public static void updateUserInfo(UserConfig config) {
        user = config;
        print("updateUserInfo userId=" + config.getUserId() + " serverId=" + config.getServerId()
                + " userName=" + config.getUserName());
    }

    public static void resetUserInfo() {
        user = null;
        print("resetUserInfo");
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void show(String entranceId) {
        shown.add(entranceId);
        print("show entrance " + entranceId + " (support page; replies read)");
        if (unread != 0) {
            setUnreadCount(0);
        }
    }
}
