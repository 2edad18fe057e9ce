/*
 * Implements the customer-service plugin interface on top of AIHelperManager. Init runs only in
 * the main process: it stores the listener in a static field, then on the UI thread reads the
 * AIHelp credentials from the listener's Properties and initializes the manager. Two values from
 * the listener's JSON config, the entrance id and the feature switch, are read lazily and cached
 * once they are non-empty. The entrance id decides whether the page can be shown. The generic
 * event method dispatches string actions for push tokens, for replacing the message-count listener
 * and for fixed queries.
 */
package com.teltatra.sdk.allin.plugin.aihelp;

import android.app.Application;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerInitConfig;
import com.teltatra.sdk.allin.plugin.customerservice.ICustomerService;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;

import java.util.Properties;

import org.json.JSONObject;

public class OverseaCustomerService implements ICustomerService {

    /**
     * AIHelperManager also uses this as its log tag.
     */
    public static final String TAG = "KwaiCustomerService";

    /**
     * Starts as null and is cached from "entrance_id". While it is empty, every lookup parses the
     * config again.
     */
    private String entranceId;
    /**
     * Cached raw value of "ai_help_switch"; only "1", in any case, enables the page.
     */
    private String aiHelpSwitch;

    /**
     * Static, so the static getConfigAsJsonObject can read it, and every instance shares the
     * listener passed to the most recent main-process init.
     */
    private static IServiceListener serviceListener;

    @Override
    public void init(Application context, String logRoot, IServiceListener iServiceListener) {
        // Only the main process initializes. Elsewhere serviceListener stays unset, and
        // getConfigAsJsonObject then returns null.
        if (!ApkUtil.isMainProcess(context)) {
            return;
        }

        Flog.d(TAG, "onAppCreate: AiHelp version: " + AIHelperManager.getInstance().getVersion());
        this.serviceListener = iServiceListener;
        // Reading the properties and initializing AIHelp both happen on the UI thread, and any
        // throwable is caught and logged there, so a failed init never reaches the caller.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                try {
                    Properties properties = iServiceListener.onGetProperties();
                    if (properties != null) {
                        // A missing property yields null, which is passed to initAIHelper
                        // unchanged.
                        String appKey = properties.getProperty("aihelp_app_key");
                        String appDomain = properties.getProperty("aihelp_app_domain");
                        String appId = properties.getProperty("aihelp_app_id");

                        AIHelperManager.getInstance().initAIHelper(context, appKey, appDomain, appId, logRoot);
                        // The manager gets the listener only after initAIHelper, so any unread
                        // count delivered before this line runs is dropped by the manager's null
                        // check.
                        AIHelperManager.getInstance().setServiceListener(iServiceListener);
                    } else {
                        Flog.e(TAG, "客服插件初始化失败：配置文件不存在");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Flog.d(TAG, "客服插件初始化失败：" + throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void init(Application context, CustomerInitConfig initConfig, IServiceListener iServiceListener) {
        // Without a config the log root stays empty, and that empty root is what initAIHelper
        // receives.
        String logRoot = "";
        if (initConfig != null) {
            logRoot = initConfig.getRootDir();
        }
        init(context, logRoot, iServiceListener);
    }

    @Override
    public boolean isSupportCustomServicePage() {
        boolean isSupportCustomService = getAiHelpSwitch();
        return isSupportCustomService;
    }

    @Override
    public void updateUserInfo(String gameId, String gameServerId, String gameRoleName) {
        AIHelperManager.getInstance().updateUserInfo(gameId, gameServerId, gameRoleName);
    }

    @Override
    public void resetUserInfo() {
        AIHelperManager.getInstance().resetUserInfo();
    }

    @Override
    public boolean showCustomServicePage(JSONObject params) {
        // Returns without touching the manager, so no log zipping and no user update happen.
        if (params == null) {
            Flog.e(TAG, "failed to show customer service page, params cannot be null");
            return false;
        }

        // optString turns missing keys into "", so empty strings, not nulls, reach the user info.
        String gameId = params.optString("gameId");
        String gameServerId = params.optString("gameServerId");
        String gameRoleName = params.optString("gameRoleName");
        String gameToken = params.optString("gameToken");
        // the token itself is kept out of the log
        Flog.d(TAG, "showCustomServicePage: gameId = " + gameId +
                ", gameServerId = " + gameServerId +
                ", gameRoleName = " + gameRoleName +
                ", gameToken = " + (TextUtils.isEmpty(gameToken) ? "" : "***"));
        String entranceId = getEntranceId();
        Flog.d(TAG, "showCustomServicePage entranceId: " + entranceId);
        // true only means show was dispatched; the page itself opens later on the UI thread.
        if (!TextUtils.isEmpty(entranceId)) {
            AIHelperManager.getInstance().show(entranceId, gameId, gameServerId, gameRoleName);
            return true;
        }
        return false;
    }


    @Override
    public boolean showCustomerFeedbackPage(JSONObject params) {
        // Feedback pages are not offered by this service.
        return false;
    }

    /**
     * 处理一些事件
     */
    @Override
    public Object event(String action, Object... params) {
        switch (action) {
            // After the push-token case the switch breaks out, so this action returns "".
            case "onPushTokenAvailable":
                Flog.d(TAG, "onPushTokenAvailable");
                if (params != null && params.length > 0) {
                    if (params[0] instanceof JSONObject) {
                        JSONObject data = (JSONObject) params[0];
                        AIHelperManager.getInstance().onPushTokenAvailable(data);
                    } else {
                        Flog.d(TAG, "invalid type param[0]");
                    }
                } else {
                    Flog.d(TAG, "invalid params");
                }
                break;
            case "setMessageCountListener":
                // A missing or non-listener argument is ignored, yet true is still returned.
                if (params != null && params.length > 0 && params[0] instanceof IServiceListener) {
                    AIHelperManager.getInstance().setServiceListener((IServiceListener) params[0]);
                }
                return true;
            case "getEnv":
                // Fixed value, independent of params.
                return "2";
            case "getUrl":
                // May return null when the config is unavailable, or "" when it lacks
                // "entrance_id".
                String entranceId = getEntranceId();
                return entranceId;
        }

        // Unknown actions and the push-token action return "".
        return "";
    }


    /**
     * Example: the first call with config {"entrance_id":"E1"} caches "E1", and later calls skip
     * parsing. If the key is missing, optString gives "", so the next call parses again.
     */
    private String getEntranceId() {
        if (TextUtils.isEmpty(entranceId)) {
            JSONObject config = getConfigAsJsonObject();
            if (config != null) {
                entranceId = config.optString("entrance_id");
            }
        }

        return entranceId;
    }


    private boolean getAiHelpSwitch() {
        if (TextUtils.isEmpty(aiHelpSwitch)) {
            JSONObject config = getConfigAsJsonObject();
            if (config != null) {
                aiHelpSwitch = config.optString("ai_help_switch");
            }
        }

        Flog.d(TAG, "getAiHelpSwitch:" + aiHelpSwitch);
        // A null switch gives false, because equalsIgnoreCase(null) returns false.
        return "1".equalsIgnoreCase(aiHelpSwitch);
    }

    /**
     * Returns null when no listener is set, or the config is empty or not valid JSON.
     */
    private static JSONObject getConfigAsJsonObject() {
        JSONObject jsonObject = null;
        // onGetConfig is called twice, once for the emptiness check and once for parsing.
        if (serviceListener != null && !TextUtils.isEmpty(serviceListener.onGetConfig())) {
            try {
                jsonObject = new JSONObject(serviceListener.onGetConfig());
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return jsonObject;
    }
}
