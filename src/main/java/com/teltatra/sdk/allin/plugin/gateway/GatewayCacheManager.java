/*
 * Persists gateway zone and server lists as JSON text in one MMKV file, under separate keys for
 * the full zone list, the entire-zone list and the server list. Each cache method ignores a null
 * object and otherwise overwrites its key with the object's text, and each getter returns the
 * stored text or an empty string. The server list is wrapped in an object keyed by the zone ID so
 * that its getter can pick out that zone's entry.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 缓存管理类
 * package: com.teltatra.sdk.allin.plugin.gateway
 */
public class GatewayCacheManager {

    private static final String TAG = "GatewayCacheManager";

    private static final String FILE_NAME = "allin_sdk_gateway_data";    //基础数据文件名
    private static final String ALL_SERVER_KEY = "all_server_list";       //区服数据
    private static final String ALL_ZONE_KEY = "all_zone_list";      //大区数据
    private static final String ENTIRE_ZONE_KEY = "entire_zone_list";      //entire 大区数据

    private GatewayCacheManager(){

    }

    /**
     * The holder class gives lazy creation: the JVM builds INSTANCE once, on the first access to
     * InstanceHolder, without explicit locking.
     */
    public static GatewayCacheManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final GatewayCacheManager INSTANCE = new GatewayCacheManager();
    }

    /**
     * 缓存全部大区数据
     *
     * @param json data中的内容
     */
    public void cacheAllZoneListData(JSONObject json) {
        if (json == null) {
            return;
        }
        MMKVUtils.saveString(FILE_NAME, ALL_ZONE_KEY, json.toString());
    }

    /**
     * 获取缓存中的全部大区数据
     */
    public String getCacheAllZoneListData() {
        return MMKVUtils.getString(FILE_NAME, ALL_ZONE_KEY, "");
    }

    /**
     * 缓存某大区的全部区服数据
     *
     * @param zoneId 大区ID
     * @param json   内容
     */
    public void cacheAllServerListData(long zoneId, JSONObject json) {
        if (json == null) {
            return;
        }
        // Each call replaces the whole stored value, so only the latest zone's list is kept; e.g.
        // zoneId 7 stores {"7": json}, and a later call with zoneId 8 leaves zone 7 out.
        JSONObject cacheJsonObject = new JSONObject();
        try {
            cacheJsonObject.put(String.valueOf(zoneId), json);
        } catch (JSONException ignored) {
        }
        MMKVUtils.saveString(FILE_NAME, ALL_SERVER_KEY, cacheJsonObject.toString());
    }

    /**
     * 获取缓存中某大区的全部区服数据
     *
     * @param zoneId 大区ID
     */
    public String getCacheAllServerListData(long zoneId) {
        String servers = MMKVUtils.getString(FILE_NAME, ALL_SERVER_KEY, "");
        try {
            // When nothing is cached, the default value fails to parse and the catch returns an
            // empty string. When the stored object holds a different zone, optJSONObject gives
            // null, which also ends as an empty string.
            JSONObject json = new JSONObject(servers);
            JSONObject cacheServers = json.optJSONObject(String.valueOf(zoneId));
            if (cacheServers == null) {
                return "";
            }
            return cacheServers.toString();
        } catch (Exception e) {
            Flog.d(TAG, "cache all_server_list data string to json exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 缓存全部大区的ENTIRE数据
     *
     * @param json data中的内容
     */
    public void cacheEntireZoneListData(JSONObject json) {
        if (json == null) {
            return;
        }
        MMKVUtils.saveString(FILE_NAME, ENTIRE_ZONE_KEY, json.toString());
    }

    /**
     * 获取缓存中的ENTIRE大区数据
     */
    public String getCacheEntireZoneListData() {
        return MMKVUtils.getString(FILE_NAME, ENTIRE_ZONE_KEY, "");
    }
}
