/*
 * Process-wide entry point for the gateway. A single lazily created instance owns one GatewayModel
 * and forwards init, zone, server list and role list requests to it, logging each under the
 * Gateway tag. Results come back only through the listener passed to each method. All callers
 * share that one model, along with whatever the model keeps from init.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description : sdk 网关管理器
 */
public class GatewayManager {

    private static final String TAG = "Gateway";

    /**
     * The holder class is only initialized on the first getIns call, and JVM class initialization
     * guarantees that exactly one GatewayManager is created.
     */
    private static class GatewayManagerHolder {
        private final static GatewayManager INS = new GatewayManager();
    }

    public static GatewayManager getIns() {
        return GatewayManagerHolder.INS;
    }

    /**
     * Created once in the private constructor and never replaced.
     */
    private final GatewayModel modelGateway;

    private GatewayManager() {
        this.modelGateway = new GatewayModel();
    }

    /**
     * 网关初始化
     *
     * @param context           context
     * @param config            网关配置
     * @param parameterListener 动态请求参数 监听器
     */
    public void init(Context context, GatewayConfig config, final IDynamicParameterListener parameterListener) {
        Flog.d(TAG, "init");
        // Context, config and the dynamic parameter listener are handed straight to the model.
        this.modelGateway.init(context, config, parameterListener);
    }

    /**
     * 获取游戏分区信息
     *
     * @param zoneListener 分区信息监听
     */
    public void getGameZone(final ZoneListener zoneListener) {
        // 分区信息
        Flog.d(TAG, "getGameZone");
        // Each call gets a new counter starting at zero, so nothing is shared through it between
        // calls.
        AtomicInteger zoneAtomicInteger = new AtomicInteger(0);
        this.modelGateway.getGameZone(zoneListener, zoneAtomicInteger);
    }

    /**
     * 获取分区下的服务器列表
     *
     * @param zoneId         分区id 可从getGameZone 中获得
     * @param serverListener 服务器列表信息监听
     */
    public void getServerList(final long zoneId, final ServerListListener serverListener) {
        // 服务器列表
        Flog.d(TAG, "getServerList");
        // A fresh zero counter is created per request, as in getGameZone.
        AtomicInteger listAtomicInteger = new AtomicInteger(0);
        this.modelGateway.getServerList(zoneId, listAtomicInteger, serverListener);
    }

    /**
     * 获取角色列表信息
     *
     * @param param            请求参数
     * @param getRoleListlener 角色列表监听
     */
    public void getRoleList(Map<String, Object> param, final GetRoleListListener getRoleListlener) {
        // 历史服务器及角色列表
        Flog.d(TAG, "getHistoryServerAndRoleList");
        AtomicInteger roleListAtomicInteger = new AtomicInteger(0);
        // Only the new counter and the listener are passed to the model.
        this.modelGateway.getRoleList(roleListAtomicInteger, getRoleListlener);
    }
}
