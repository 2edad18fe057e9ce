/*
 * Wires the quick-jump plugin into the common component layer and relays its results back to the
 * game wrapper. init fills a QuickJumpInitConfig with the game host, app id and channel, read from
 * shared SDK singletons, plus three callbacks, then hands it with the base context to
 * QuickJumpManager. quickJump and checkQuickJumpEnable pass the caller's parameter map straight
 * through. They report each result through BaseWrapperManager on the "commonComp" channel, with
 * the method name as the callback name. init should run before either call, since the manager is
 * configured there.
 */
package com.teltatra.sdk.allin.comp.quickjump;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpManager;
import com.teltatra.sdk.allin.plugin.quickjump.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.OnInnerJumpListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpInitConfig;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpListener;

import java.util.Map;

import org.json.JSONObject;

public class QuickJump extends CommonCompTemplate {

    private static final String TAG = QuickJump.class.getSimpleName();

    /**
     * Creates the single instance lazily: the nested Holder class is initialised only on the first
     * call, and JVM class initialisation makes that creation happen once even across threads.
     */
    public static QuickJump getInstance() {
        return Holder.INS;
    }

    private static class Holder {
        private static final QuickJump INS = new QuickJump();
    }

    @Override
    public void init() {
        super.init();
        QuickJumpInitConfig quickJumpInitConfig = new QuickJumpInitConfig();
        quickJumpInitConfig.setHost(AllinHostConstant.getINS().getHostGame())
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setChannel(AllinDataManager.getInstance().getChannel())
                .setOnClickAppMarketListener(new OnClickAppMarketListener() {
                    @Override
                    public void onClick(int action, Map<String, Object> params) {
                        Flog.d(TAG, "onClickAppMarket, action = " + action + ", params = " + params);
                        // Action -1 is the only case acted on here; it opens the custom feedback
                        // page through the customService component, and every other action is only
                        // logged.
                        if (action == -1) {
                            AllinSDK.invoke("customService", "showCustomFeedbackPage", null);
                        }
                    }
                }).setQuickJumpDynamicParamListener(new QuickJumpInitConfig.IQuickJumpDynamicParamListener() {
                    @Override
                    public Object getParam(String param) {
                        // Answers the plugin's on-demand lookups by key, reading values at call
                        // time so later changes to game data, such as a new role level, are seen;
                        // any unrecognised key yields null.
                        if ("getServerId".equals(param)) {
                            return AllinDataManager.getInstance().getGameData().serverId;
                        }
                        if ("getRoleLevel".equals(param)) {
                            return AllinDataManager.getInstance().getGameData().roleLevel;
                        }
                        if ("getGlobalConfig".equals(param)) {
                            return ConfigTask.getConfigAsJSONString();
                        }
                        if ("getAppName".equals(param)) {
                            return AllinSystemUtils.getAppName(AllinBaseManager.getInstance().getContext());
                        }
                        if ("isFeedBackEnable".equals(param)) {
                            // Asks the customService component whether it supports the custom
                            // feedback page, the same page the action -1 handler above opens.
                            boolean isSupportCustomFeedbackPage = AllinSDK.invokeBool("customService", "isSupportCustomFeedbackPage", null);
                            Flog.d(TAG, "isFeedbackEnable = " + isSupportCustomFeedbackPage);
                            return isSupportCustomFeedbackPage;
                        }
                        return null;
                    }
                }).setOnInnerJumpListener(new OnInnerJumpListener() {
                    @Override
                    public void onInnerJump(JSONObject paramsJSONObject) {
                        // Inner jumps are forwarded with a fixed code 1 and an empty message,
                        // carrying the plugin's JSON parameters unchanged.
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onInnerJumpCallback", 1, "", paramsJSONObject);
                    }
                });
        // Uses the base manager's context rather than the one passed to attachBaseContext, which
        // this component leaves unused.
        QuickJumpManager.getInstance().init(AllinBaseManager.getInstance().getContext(), quickJumpInitConfig);
    }

    @Override
    public void attachBaseContext(Context context, String config) {

    }

    @Override
    public String getName() {
        // Component identifier used by the template; unlike Sensitive, this is a fixed string
        // rather than the class name.
        return "comp-quick-jump";
    }

    @Override
    public String getVersion() {
        return "3.3.0";
    }

    /**
     * The plugin's code, message and JSON are passed to the wrapper as they are, under the
     * callback name quickJump.
     */
    public void quickJump(final Map<String, Object> params) {
        QuickJumpManager.getInstance().quickJump(params, new QuickJumpListener() {
            @Override
            public void result(int code, String message, JSONObject resultJSONObject) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "quickJump", code, message, resultJSONObject);
            }
        });
    }

    /**
     * Same relay as quickJump, but the callback is named checkQuickJumpEnable so the game can tell
     * the two answers apart.
     */
    public void checkQuickJumpEnable(Map<String, Object> params) {
        QuickJumpManager.getInstance().checkQuickJumpEnable(params, new QuickJumpListener() {
            @Override
            public void result(int code, String message, JSONObject resultJSONObject) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "checkQuickJumpEnable", code, message, resultJSONObject);
            }
        });
    }
}
