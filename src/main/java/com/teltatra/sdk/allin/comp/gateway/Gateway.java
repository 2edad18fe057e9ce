/*
 * Registers the "gateway" component, which configures the shared GatewayManager once in init and
 * relays zone, server-list and role-list requests to it. The init step supplies a GatewayConfig
 * built from SDK data, the app's version name and a resolved CDN host. It also supplies a listener
 * that GatewayManager can query later by key name. Each request method wraps the caller's request
 * in a GatewayManager listener and reports the outcome through a common callback, with code 1
 * meaning success. Values in the config are read once at init, while the listener reads user id,
 * token and page size again on every lookup.
 */
package com.teltatra.sdk.allin.comp.gateway;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.gateway.GatewayConfig;
import com.teltatra.sdk.allin.plugin.gateway.GatewayManager;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Monitorable
public class Gateway extends CommonCompTemplate {
    /**
     * Fallback CDN host for the non-oversea environment, used by getGatewayCdnHost only when
     * remote config gives no usable value; it is not final, so it can be reassigned at runtime.
     */
    public static String HOST_DEFAULT_CDN_ONLINE = "https://cdn-online.example/pkg/sdk";
    public static final String HOST_OVERSEA_DEFAULT_CDN_ONLINE = "https://cdn-oversea.example/pkg/sdk";
    private final static String TAG = "GameGateway";
    /**
     * Eagerly created singleton, so every caller of getInstance shares the same component.
     */
    private static final Gateway sInstance = new Gateway();

    public static Gateway getInstance() {
        return sInstance;
    }

    @Override
    public String getName() {
        return "gateway";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void attachBaseContext(Context context, String channel) {
    }

    @Override
    public void init() {
        // The template's own init runs before GatewayManager is configured.
        super.init();
        Context context = AllinBaseManager.getInstance().getContext();
        GatewayConfig gatewayConfig = new GatewayConfig();
        gatewayConfig.setHost(AllinHostConstant.getINS().getHost())
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setAppVersion(getVersionName(context))
                .setCdnHost(getGatewayCdnHost()).setChannel(AllinDataManager.getInstance().getChannel());
        // The listener is consulted on demand, so values such as the SDK token reflect the state
        // at lookup time rather than at init.
        GatewayManager.getIns().init(context, gatewayConfig, new IDynamicParameterListener() {
            @Override
            public Object getParams(String keyName) {
                // keyName.equals means a null key throws NullPointerException; any key not matched
                // below yields null.
                if (keyName.equals("getServerListPageSize")) {
                    return getServerListPageSize();
                } else if (keyName.equals("getGameId")) {
                    return AllinDataManager.getInstance().getUserData().getSdkUserId();
                } else if (keyName.equals("getGameToken")) {
                    return AllinDataManager.getInstance().getUserData().getSdkToken();
                } else if (keyName.equals("getGameHost")) {
                    return AllinHostConstant.getINS().getHostGame();
                }
                return null;
            }
        });
    }

    /**
     * Resolution order: the remote config value for "cdn_gm_domain" wins if its text is non-empty,
     * otherwise the oversea or domestic default is chosen; for example, a missing key in an
     * oversea environment returns HOST_OVERSEA_DEFAULT_CDN_ONLINE.
     */
    private String getGatewayCdnHost() {
        Object gatewayCdnHost = ConfigTask.getConfigByKey("cdn_gm_domain");
        String result = null;
        if (gatewayCdnHost instanceof String) {
            result = (String) gatewayCdnHost;
        } else if (gatewayCdnHost != null) {
            // A non-String config value is turned into its text, so a number such as 12 becomes
            // "12" and is used as the host.
            result = String.valueOf(gatewayCdnHost);
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            result = HOST_OVERSEA_DEFAULT_CDN_ONLINE;
        } else {
            result = HOST_DEFAULT_CDN_ONLINE;
        }
        return result;
    }

    /**
     * Success is always reported with code 1 and a fixed message; failure passes the listener's
     * code and message with null zone data.
     */
    public void getGameZone(Map<String, Object> map) {
        GatewayManager.getIns().getGameZone(new ZoneListener() {
            @Override
            public void onSuccess(JSONObject gameZone) {
                CommonCompCallback.getGameZoneCallback(1, "Get GameZone success", gameZone);
            }

            @Override
            public void onFail(int code, String msg) {
                CommonCompCallback.getGameZoneCallback(code, msg, null);
            }
        });
    }

    public void getServerList(Map<String, Object> map) {
        // zoneId may arrive as any type; it is parsed from its text, so Integer 12 and "12" both
        // give 12L, while 12.0 or "abc" fail parsing and report 20026 with the exception message.
        Object zoneIdObj = map.get("zoneId");
        if (zoneIdObj == null) {
            CommonCompCallback.getServerListCallback(20026,
                    "parameter " + "zoneId" + " is null", null);
            return;
        }
        // The -1 only satisfies definite assignment, because the catch returns before the value
        // could be used.
        long zoneId = -1;
        try {
            zoneId = Long.parseLong(String.valueOf(zoneIdObj));
        } catch (Exception e) {
            CommonCompCallback.getServerListCallback(20026,
                    "zoneId is error:" + e.getMessage(), null);
            return;
        }
        GatewayManager.getIns().getServerList(zoneId, new ServerListListener() {

            @Override
            public void onSuccess(JSONObject serverList) {
                CommonCompCallback.getServerListCallback(1, "Get serverList success", serverList);
            }

            @Override
            public void onFail(int code, String msg, JSONObject cacheServerList) {
                CommonCompCallback.getServerListCallback(code, msg,
                        cacheServerList);
            }
        });
    }

    /**
     * Reads "game_server_page_size" from the stored option JSON; an empty string, unparsable JSON,
     * or a missing or non-numeric key all leave the result at 0. It is static so the parameter
     * listener can call it.
     */
    public static int getServerListPageSize() {
        String allinOption = AllinDataManager.getInstance().getAllinOptionJSON();
        int pageSize = 0;
        if (!TextUtils.isEmpty(allinOption)) {
            try {
                JSONObject respJson = new JSONObject(allinOption);
                pageSize = respJson.optInt("game_server_page_size");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "pageSize:" + pageSize);
        return pageSize;
    }

    /**
     * Returns the host app's version name; a null versionName becomes the text "null", and a
     * missing own package is rethrown unchecked, which aborts init.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The role-list response is reshaped before callback: "result" becomes the code, "error_msg"
     * the message, and the "data" array is wrapped under "roleList", with an empty array when
     * "data" is absent or not an array.
     */
    public void getRoleList(Map<String, Object> map) {
        GatewayManager.getIns().getRoleList(map, new GetRoleListListener() {

            @Override
            public void onResult(JSONObject result) {
                int code = result.optInt("result");
                String message = result.optString("error_msg");
                JSONArray roleList = result.optJSONArray("data");
                JSONObject data = new JSONObject();
                try {
                    data.put("roleList", null == roleList ? new JSONArray() : roleList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "getRoleList", code, message, data);
            }
        });
    }
}
