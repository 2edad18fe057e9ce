/*
 * Sets up the heartbeat channel, routes each heartbeat result to log-upload handling, and ties the
 * heartbeat task to platform login and logout. init configures HeartBeatSDK with the host and app
 * ID, registers a result listener, then subscribes to the event bus, which calls startTask on
 * platform_login and stopTask on platform_logout. When a log plugin exists, results are posted to
 * it over the event bus; otherwise this class reads the result's actions itself.
 */
package com.teltatra.sdk.allin.core.allin.heartbeat;

import com.teltatra.sdk.allin.channel.heartbeat.HeartBeatConfig;
import com.teltatra.sdk.allin.channel.heartbeat.HeartBeatSDK;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;

import org.json.JSONObject;

public class AllinHeartBeat {

    private KwaiEventHandler.FunEventListener eventListener;

    private AllinHeartBeat() {
    }

    public static AllinHeartBeat getInstance() {
        return Holder.INS;
    }

    public void init() {
        HeartBeatConfig config = new HeartBeatConfig();
        config.setHost(AllinHostConstant.getINS().getHost());
        config.setAppId(AllinDataManager.getInstance().getAppId());
        HeartBeatSDK.INS().init(config);
        HeartBeatSDK.INS().registerListener(new HeartBeatSDK.HeartBeatListener() {
            @Override
            public void onResult(JSONObject heartBeatResultJSON, boolean isForFront) {
                if (AllinLogManager.getInstance().hasLogPlugin()) {
                    // 当前版本存在日志插件，不需要自己上传日志
                    // 通知日志插件去处理后续的上传逻辑
                    KwaiEventBus.buildEvent()
                            .put("heartBeatResultJSON", heartBeatResultJSON)
                            .setTag("received_heart_beat_result")
                            .post();
                } else {
                    // 当前版本不存在日志插件，自己来处理上传日志的逻辑
                    if (heartBeatResultJSON.optInt("result") == 1) {
                        // Reached only when result is 1. A missing result reads as 0 through
                        // optInt and takes the retry branch.
                        JSONObject actionsJSON = heartBeatResultJSON.optJSONObject("actions");
                        // When actions is absent, nothing happens at all, not even the retry check
                        // that parseUploadLog would run.
                        if (actionsJSON != null) {
                            parseUploadLog(actionsJSON);
                        }
                    } else {
                        // 服务端返回结果不成功时，在客户端去触发重试逻辑
                        LogReportManager.checkNeedRetryReportLog();
                    }
                }
            }

        });
        registerEvent();
    }

    /**
     * An upload_log object triggers an upload; without one, pending retries are checked instead.
     * So a successful heartbeat that carries actions always leads to exactly one of the two.
     */
    private void parseUploadLog(JSONObject actionsJSON) {
        JSONObject uploadLogJSON = actionsJSON.optJSONObject("upload_log");
        if (uploadLogJSON != null) {
            LogReportManager.reportLog(uploadLogJSON);
        } else {
            // 没有上传日志的指令时，检查是否需要重试上传日志
            LogReportManager.checkNeedRetryReportLog();
        }
    }

    private void registerEvent() {
        // The null check stops repeated init calls from registering a second listener on the bus.
        if (eventListener == null) {
            eventListener = new KwaiEventHandler.FunEventListener() {
                @Override
                public void onFunEventReceive(KwaiEventHandler.FunEvent event) {
                    // Every other tag on the shared bus is ignored.
                    switch (event.tag()) {
                        case "platform_login":
                            HeartBeatSDK.INS().startTask();
                            break;
                        case "platform_logout":
                            HeartBeatSDK.INS().stopTask();
                            break;
                        default:
                            break;
                    }
                }
            };
            KwaiEventBus.register(eventListener);
        }
    }


    private static final class Holder {
        private static final AllinHeartBeat INS = new AllinHeartBeat();
    }
}
