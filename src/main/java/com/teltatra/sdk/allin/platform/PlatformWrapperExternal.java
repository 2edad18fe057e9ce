/*
 * Entry points the game calls for language, login, pay, role data, enter-game, exit and logout.
 * Each routes through PlatformDistribution.distribute, which picks the account and pay templates.
 * Login and pay run on the game activity's UI thread, with error callbacks that report failures
 * back through PlatformCallback. The others run on the calling thread with errors swallowed. Role
 * and enter-game calls also store the role data in AllinDataManager and post an event before
 * handing the data to the templates.
 */
package com.teltatra.sdk.allin.platform;

import android.text.TextUtils;

import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.platform.allin.PayManager;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.listener.ICallback;

import java.util.HashMap;
import java.util.Map;

public class PlatformWrapperExternal {

    private PlatformWrapperExternal() {
    }

    private static class InstanceImpl {
        private static final PlatformWrapperExternal mInstance = new PlatformWrapperExternal();
    }

    public static PlatformWrapperExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public void setLang(Map<String, Object> params) {
        params.get("lang");
        // Only the account template receives the language.
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.setLang(params);
            }
        }, false);
    }

    public void login(Map<String, Object> params) {
        // Login is refused with code 10041 until AllinDataManager reports the upgrade as complete.
        if (AllinDataManager.getInstance().getUpgradeCompletedStatus()) {
            // Uses the UI-thread variant; if no template exists or no game activity is available,
            // nothing runs and no login callback is sent.
            PlatformDistribution.getInstance()
                    .distribute((accountTemplate, payTemplate) ->
                            {
                                if (accountTemplate != null) {
                                    accountTemplate.login(params);
                                }
                            },
                            e -> {
                                // An exception thrown by the template's login becomes a 10042
                                // login callback carrying the exception message.
                                PlatformCallback.getInstance().loginCallback(10042, e.getMessage(), null);
                            });
        } else {
            PlatformCallback.getInstance().loginCallback(10041, "App update, please wait", null);
        }
    }

    public void pay(Map<String, Object> params) {
        PlatformDistribution.getInstance()
                .distribute((accountTemplate, payTemplate) -> PayManager.INS().pay(params, payTemplate, new ICallback<PayModel>() {
                            @Override
                            public void onSuccess(PayModel payInfo) {
                                PlatformReport.payReport(PlatformReport.ALLIN_SDK_PAY_CHANNEL_CALL, null);
                                payTemplate.pay(payInfo);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                PlatformCallback.getInstance().payCallback(code, msg, null, null);
                            }
                        }),
                        (e) -> {
                            // Exceptions thrown while the pay lambda runs become code 10016, with
                            // the message prefixed by the class name.
                            PlatformCallback.getInstance().payCallback(10016, "PlatformWrapperExternal:" + e.getMessage(), null, null);
                            e.printStackTrace();
                        });

    }

    public void updateRoleData(Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            // Built even when params is null; in that case the templates get an empty object and
            // nothing is stored, reported or posted.
            AllinSDKGameData data = new AllinSDKGameData();
            if (params != null) {
                // Missing keys get defaults. For example, params {roleId: 42} gives roleId "42",
                // roleName "NULL", level "0", serverId "0" and an empty extension. A key present
                // with a null value gives "null" via String.valueOf.
                data.roleId = params.containsKey("roleId") ? String.valueOf(params.get("roleId")) : "NULL";
                data.roleName = params.containsKey("roleName") ? String.valueOf(params.get("roleName")) : "NULL";
                data.roleLevel = params.containsKey("level") ? String.valueOf(params.get("level")) : "0";
                data.serverId = params.containsKey("serverId") ? String.valueOf(params.get("serverId")) : "0";
                data.roleSex = params.containsKey("role_sex") ? String.valueOf(params.get("role_sex")) : "NULL";
                data.serverName = params.containsKey("serverName") ? String.valueOf(params.get("serverName")) : "NULL";
                data.rolePower = params.containsKey("role_power") ? String.valueOf(params.get("role_power")) : "NULL";
                data.extension = params.containsKey("extension") ? String.valueOf(params.get("extension")) : "";
                data.updateTiming = params.containsKey("update_timing") ? String.valueOf(params.get("update_timing")) : "";
                reportGameDetail(data);
                // Stored before the templates run, so they can read the new data from
                // AllinDataManager.
                AllinDataManager.getInstance().updateGameData(data);
                KwaiEventBus.buildEvent().setTag("platform_role_update").putAll(params).post();
            }
            if (accountTemplate != null) {
                accountTemplate.updateRoleData(data);
            }
            // When both slots fall back to the same general template, this check stops it from
            // receiving the data twice.
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.updateRoleData(data);
            }
        }, false);
    }

    /**
     * 上报游戏信息
     */
    private void reportGameDetail(AllinSDKGameData gameData) {
        // Only non-empty server and zone ids are added, so the event may carry no fields.
        if (gameData == null) {
            return;
        }
        Map<String, Object> customData = new HashMap<>();
        if (!TextUtils.isEmpty(gameData.serverId)) {
            customData.put("game_server_id", gameData.serverId);
        }
        if (!TextUtils.isEmpty(gameData.zoneId)) {
            customData.put("game_zone_id", gameData.zoneId);
        }
        AllinReport.report("allin_sdk_game_detail", customData);
    }

    public void enterGame(Map<String, Object> parmas) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            AllinSDKGameData data = new AllinSDKGameData();
            if (parmas != null) {
                data.roleId = parmas.containsKey("roleId") ? String.valueOf(parmas.get("roleId")) : "NULL";
                data.roleName = parmas.containsKey("roleName") ? String.valueOf(parmas.get("roleName")) : "NULL";
                data.roleLevel = parmas.containsKey("level") ? String.valueOf(parmas.get("level")) : "0";
                data.serverId = parmas.containsKey("serverId") ? String.valueOf(parmas.get("serverId")) : "0";
                data.roleSex = parmas.containsKey("role_sex") ? String.valueOf(parmas.get("role_sex")) : "NULL";
                data.serverName = parmas.containsKey("serverName") ? String.valueOf(parmas.get("serverName")) : "NULL";
                // Unlike updateRoleData, a missing role_power becomes an empty string,
                // updateTiming is fixed at "0", and no game-detail report is sent.
                data.rolePower = parmas.containsKey("role_power") ? String.valueOf(parmas.get("role_power")) : "";
                data.extension = parmas.containsKey("extension") ? String.valueOf(parmas.get("extension")) : "";
                data.updateTiming = "0";
                AllinDataManager.getInstance().updateGameData(data);
                KwaiEventBus.buildEvent().setTag("platform_enter_game").putAll(parmas).post();
            }
            if (accountTemplate != null) {
                accountTemplate.enterGame(data);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.enterGame(data);
            }
        }, false);
    }

    public void exit(Map<String, Object> parmas) {
        // Reported before distribute, so it is sent even when no template exists.
        PlatformReport.report("allin_sdk_exitapp_call", null);
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            boolean showAllinExitDialog = false;
            if (accountTemplate != null) {
                accountTemplate.exit();
                showAllinExitDialog = accountTemplate.showAllinExitDialog;
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.exit();
                // When the pay template is distinct, its flag replaces the account template's; the
                // event then says allin if that flag is set and channel otherwise.
                showAllinExitDialog = payTemplate.showAllinExitDialog;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("exitType", showAllinExitDialog ? "allin" : "channel");
            PlatformReport.report("allin_sdk_exitapp_show", map);
        }, false);
    }

    public void logout(Map<String, Object> parmas) {
        // Reported before distribute; only the account template is told to log out.
        PlatformReport.reportCallLogout();
        PlatformDistribution.getInstance()
                .distribute((accountTemplate, payTemplate) -> {
                            if (accountTemplate != null) {
                                accountTemplate.logout();
                            }
                        },
                        false);
    }

}
