/*
 * Wraps the AIHelp support library in one process-wide singleton. Initialization sets the
 * library's logging from isDebug and points its log upload at a log.zip under the given root. It
 * also registers a callback that starts unread-count polling once the library reports it is ready.
 * Unread counts and log-zip requests go to one shared IServiceListener, which callers can set or
 * replace at any time. show first queues a background log-zip request, then on the UI thread
 * pushes the user details and opens the AIHelp page, so those details are in place before the page
 * opens.
 */
package com.teltatra.sdk.allin.plugin.aihelp;

import android.app.Application;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;

import java.io.File;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONObject;

public class AIHelperManager {
    private static final String TAG = AIHelperManager.class.getSimpleName();

    /**
     * Set only by initAIHelper; while it is null, zipLogs skips its existence log.
     */
    private File logFile;
    /**
     * Read inside the polling and zip callbacks, so a new listener applies to every callback that
     * runs after it is set, including polling that started earlier.
     */
    private IServiceListener iServiceListener;

    private AIHelperManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once without explicit locking.
     */
    private static class AIHelperManagerHolder {
        private static final AIHelperManager INSTANCE = new AIHelperManager();
    }

    public static AIHelperManager getInstance() {
        return AIHelperManagerHolder.INSTANCE;
    }

    public void initAIHelper(Application app, String appKey, String appDomain, String appId, String logRoot) {
        Flog.d(OverseaCustomerService.TAG, String.format("initAIHelper: appKey=%s,appDomain=%s,appId=%s", appKey, appDomain, appId));
        // Library logging is on only when the "All_" tag is loggable at DEBUG level.
        AIHelpSupport.enableLogging(isDebug());
        AIHelpSupport.init(app, appKey, appDomain, appId);
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                Flog.d(OverseaCustomerService.TAG, "onAIHelpInitialized");

                // Polling starts only after the library reports readiness, so no counts arrive
                // before initialization completes.
                AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
                    @Override
                    public void onMessageCountArrived(int count) {
                        Flog.d(OverseaCustomerService.TAG, "onMessageCountArrived:" + count);
                        // Counts that arrive while no listener is set are logged and then dropped.
                        if (iServiceListener != null) {
                            iServiceListener.onMessageCountArrived(count);
                        }
                    }
                });
            }
        });

        // For example, logRoot "/data/app/logs" gives the upload path "/data/app/logs/log.zip".
        logFile = new File(logRoot, "log.zip");
        String sdkLogPath = logFile.getAbsolutePath();

        Flog.d(OverseaCustomerService.TAG, "sdkLogPath:" + sdkLogPath);
        AIHelpSupport.setUploadLogPath(sdkLogPath);
    }

    /**
     * 更新用户的网络推送token
     */
    public void onPushTokenAvailable(JSONObject data) {
        if (data == null) {
            Flog.e(TAG, "failed to refresh push token, data cannot be null");
            return;
        }

        // optString returns "" for a missing key, so the equals check below cannot throw. Only
        // "firebase" is forwarded; other push names are ignored without a log.
        String pushName = data.optString("push_name");
        String pushToken = data.optString("push_token");

        if (pushName.equals("firebase")) {
            AIHelpSupport.setPushTokenAndPlatform(pushToken, PushPlatform.FIREBASE);
            Flog.d(TAG, "setPushTokenAndPlatform:" + pushName + " " + pushToken);
        }
    }

    public boolean isDebug() {
        return Log.isLoggable("All_", Log.DEBUG);
    }

    /**
     * gameId becomes the AIHelp user id, gameServerId the server id and gameRoleName the user
     * name.
     */
    public void show(String entranceId, String gameId,
                     String gameServerId, String gameRoleName) {
        // The zip task runs on a background thread and nothing waits for it, so the page may open
        // before the listener has finished zipping.
        zipLogs();

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                updateUserInfo(gameId, gameServerId, gameRoleName);
                AIHelpSupport.show(entranceId);
            }
        });
    }

    /**
     * The listener does the actual zipping off the UI thread; the check afterwards only logs
     * whether log.zip is present.
     */
    private void zipLogs() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (iServiceListener != null) {
                    iServiceListener.onZipLogs();
                }

                if (logFile != null) {
                    Flog.d(OverseaCustomerService.TAG, "zipLogs file exists" + logFile.exists());
                }
            }
        });
    }

    /**
     * The three values go into a new UserConfig each time, so every call replaces the user the
     * library knows about.
     */
    public void updateUserInfo(String userId, String serverId, String userName) {
        Flog.d(OverseaCustomerService.TAG, "updateUserInfo");

        UserConfig.Builder builder = new UserConfig.Builder();
        builder.setUserId(userId);
        builder.setServerId(serverId);
        builder.setUserName(userName);

        AIHelpSupport.updateUserInfo(builder.build());
    }

    public void resetUserInfo() {
        Flog.d(OverseaCustomerService.TAG, "resetUserInfo");
        AIHelpSupport.resetUserInfo();
    }

    public String getVersion() {
        return  AIHelpSupport.getSDKVersion();
    }

    /**
     * Passing null stops forwarding of unread counts and zip requests.
     */
    public void setServiceListener(IServiceListener listener) {
        Flog.d(OverseaCustomerService.TAG, "setMessageCountListener invoke");
        this.iServiceListener = listener;
    }
}
