/*
 * Fetches gateway data through two flows that share one local key-value cache: the game zone, then
 * the server group list for that zone, plus a separate role list request. Zone and server list
 * lookups each try the HTTP gateway first, then a CDN JSON file, then the last copy saved locally,
 * and report which source answered. getGameZone must succeed before getServerList, which checks
 * its zoneId against the loaded zone and pages through the gateway, merging pages into one object.
 * mServerListPageIndex is both the busy flag and the identity of the current paging run, and each
 * path that ends a run clears it.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;
import com.teltatra.sdk.allin.plugin.gateway.request.CdnGameZoneRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.CdnServerListRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.GMRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.RoleListRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.ServerListRequest;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayModel {

    private static final String TAG = "GatewayModel";
    private static final String SP_NAME = "gateway_sp_cache";
    private static final String SAVE_GATEWAY_GAME_ZONE = "SAVE_GATEWAY_GAME_ZONE";
    /**
     * Cache key for the merged server list object; getServerListByCache reads back exactly the
     * string cacheServerListInfo wrote under it.
     */
    private static final String SAVE_GATEWAY_SERVER_LIST = "SAVE_GATEWAY_SEVERLIST_V2";

    /**
     * Extra attempts allowed after a socket timeout, compared against the caller's counter: a
     * counter starting at 0 gets one retry, one starting at 1 gets none, and non-timeout failures
     * never retry.
     */
    private static final int RETRY_TIMES = 1;

    private String mAppId;
    private String mAppVersion;
    private String mChannel;

    /**
     * Gateway host for the zone and server list requests; mCdnHost is the base of the fallback
     * files, built as cdnHost/gm/appId/channel/hotfix.json and server_group.json.
     */
    private String mHost;
    private String mCdnHost;

    //当前跨区游戏分区ID
    private long mZoneId;
    // zoneInfo
    private JSONObject mZoneInfo;

    // 群组请求index
    private AtomicInteger mServerListPageIndex;
    // group data
    private JSONObject mLocalResult;
    // group data page size
    private int mServerListPageSize = 0;

    /**
     * Store named gateway_sp_cache, opened in init, that keeps the zone and server list between
     * sessions for the cache fallbacks.
     */
    private KwaiSP mKwaiSP;
    /**
     * Asked for values by key at call time (page size, game id, token, host); it may be null, in
     * which case the defaults in those methods apply.
     */
    private IDynamicParameterListener mParameterListener;

    /**
     * A null config is replaced by a default GatewayConfig. The fetch methods read the ids, hosts
     * and store set here, so init has to run before any of them.
     */
    public void init(Context context, GatewayConfig config, IDynamicParameterListener listener) {
        if (config == null) {
            config = new GatewayConfig();
        }
        this.mAppId = config.getAppId();
        this.mChannel = config.getChannel();
        this.mAppVersion = config.getAppVersion();
        this.mHost = config.getHost();
        this.mCdnHost = config.getCdnHost();
        mKwaiSP = KwaiSPFactory.getInstance().newSP(context, SP_NAME);
        mParameterListener = listener;
    }

    /**
     * 拉取大区
     */
    public void getGameZone(final ZoneListener listener, final AtomicInteger retryTime) {
        // retryTime is the same counter passed to the retries this method schedules, so one
        // counter bounds the whole chain.
        Flog.d(TAG, "getGameZone retryTime=" + retryTime);
        GatewayReport.report("allin_sdk_gate_getpublic_call", null);
        // Starting a zone fetch abandons any server list paging run: the cleared index makes that
        // run's pending page callbacks return early, and a later getServerList is no longer
        // rejected as busy.
        resetPageIndex();
        KwaiHttp.ins().create(GMRequest.class)
                .requestGmInfo(mHost, mAppId, mAppVersion)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Flog.d(TAG, "getGameZone onResponse: " + result.toString());
                            int code = result.optInt("code");
                            String msg = result.optString("msg");
                            JSONObject dataJson = result.optJSONObject("data");
                            // Only code 0 with a data object counts; any other code, a missing
                            // data object or an exception while handling it falls to the CDN copy,
                            // carrying the reason into its report.
                            if (code == 0 && dataJson != null) {
                                // getServerList later compares its zoneId argument against this
                                // value; optLong gives 0 when the key is absent.
                                mZoneInfo = dataJson;
                                mZoneId = mZoneInfo.optLong("zoneId");
                                // Saved before the listener runs, so the cache fallback returns
                                // the most recent zone that any source delivered.
                                cacheGameZoneInfo(mZoneInfo);
                                reportGetGameZoneResult(1, "getGameZone success! ", "http");
                                listener.onSuccess(dataJson);
                            } else {
                                String errorMsg = "getGameZone result.msg=" + msg + " or result data is null! ";
                                getGameZoneByCdn(listener, errorMsg);
                            }
                        } catch (Exception exception) {
                            String errorMsg = "getGameZone parse data error:" + exception.getMessage();
                            getGameZoneByCdn(listener, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getGameZone onFailure: " + exception.getMessage());
                        String failMsg = "getGameZoneAction fail:" + exception.getMessage();
                        // Only socket timeouts are retried, and the retry replaces this attempt;
                        // with a counter starting at 0, a second timeout goes on to the CDN.
                        if (exception.getException() instanceof SocketTimeoutException) {
                            if (retryTime.get() < RETRY_TIMES) {
                                retryTime.incrementAndGet();
                                getGameZone(listener, retryTime);
                                Flog.d(TAG, "获取大区接口重试 最大重试次数：" + retryTime);
                                return;
                            }
                        }
                        getGameZoneByCdn(listener, failMsg);
                    }
                });
    }

    /**
     * 通过CDN拉取大区
     */
    private void getGameZoneByCdn(final ZoneListener listener, final String failMsg) {
        Flog.d(TAG, "getGameZoneByCdn");
        // Unlike the gateway response, the CDN file is not checked for a code field, only for the
        // presence of a data object.
        String url = mCdnHost + "/gm/" + this.mAppId + "/" + this.mChannel + "/hotfix.json";
        KwaiHttp.ins().create(CdnGameZoneRequest.class)
                .getGameZoneInfo(url)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Flog.d(TAG, "getGameZoneByCdn onResponse: " + result.toString());
                            JSONObject dataJson = result.optJSONObject("data");
                            if (dataJson != null) {
                                mZoneInfo = dataJson;
                                mZoneId = mZoneInfo.optLong("zoneId");
                                cacheGameZoneInfo(dataJson);
                                String errorMsg = failMsg + ", getGameZoneByCdn success!";
                                // Reported as a success with the gateway failure text prefixed, so
                                // the report shows why the CDN was used.
                                reportGetGameZoneResult(1, errorMsg, "cdn");
                                listener.onSuccess(dataJson);
                            } else {
                                String errorMsg = failMsg + "getGameZoneByCdn result.data is null! ";
                                getGameZoneByCache(listener, errorMsg);
                            }
                        } catch (Exception exception) {
                            String errorMsg = "getGameZoneByCdn parse data error:" + exception.getMessage();
                            getGameZoneByCache(listener, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getGameZoneByCdn: onFailure: " + exception.getMessage());
                        String errorMsg = failMsg + ", getGameZoneByCdn fail:" + exception.getMessage();
                        getGameZoneByCache(listener, errorMsg);
                    }
                });
    }

    /**
     * 通过缓存中拉取大区
     */
    private void getGameZoneByCache(final ZoneListener listener, final String failMsg) {
        // A null listener ends the chain here without any report, whereas the gateway and CDN
        // paths call the listener without this check.
        if (listener == null) {
            return;
        }
        //从缓存拿数据
        String gameZone = mKwaiSP.getString(SAVE_GATEWAY_GAME_ZONE, "");
        // Nothing saved yet: fails with 20028 and sends no result report, unlike the parse failure
        // below, which reports -1.
        if (gameZone == null || "".equals(gameZone)) {
            //缓存数据为空
            listener.onFail(20028,
                    "cache game zone data null");
            return;
        }
        try {
            JSONObject zoneInfo = new JSONObject(gameZone);
            mZoneInfo = zoneInfo;
            mZoneId = mZoneInfo.optLong("zoneId");
            String errorMsg = failMsg + ", getGameZoneByCache success!";
            reportGetGameZoneResult(1, errorMsg, "local");
            listener.onSuccess(mZoneInfo);
        } catch (Exception exception) {
            // Clearing the zone on an unreadable cache makes a later getServerList fail with 20020
            // instead of using a zone held from an earlier fetch.
            mZoneInfo = null;
            String errorMsg = failMsg + ", getGameZoneByCache fail:" + exception.getMessage();
            reportGetGameZoneResult(-1, errorMsg, "local");
            listener.onFail(20025,
                    "zoneInfo parse data error");
        }
    }

    /**
     * 拉取服务器列表
     */
    public void getServerList(long zoneId, final AtomicInteger retryTime, final ServerListListener listener) {
        // mLocalResult is cleared before the checks below, so even a call that is rejected drops
        // the merged pages held so far.
        Flog.d(TAG, "getServerList--start");
        //先清除上次的数据
        mLocalResult = null;

        Flog.d(TAG, "getServerList zoneId:" + zoneId);
        GatewayReport.report("allin_sdk_gate_getserverlist_call", null);
        // Preconditions, each failing with its own code and an empty JSON object: a zone must be
        // loaded, its zoneId must equal the argument, and no paging run may be active, meaning the
        // index is null.
        if (mZoneInfo == null) {
            Flog.d(TAG, "getServerList  ZoneInfo is null");
            listener.onFail(20020, "ZoneInfo is null", new JSONObject());
            return;
        }
        if (mZoneId != zoneId) {
            Flog.d(TAG, "getServerList  parameter zoneId incorrect, please check value");
            listener.onFail(20021, "parameter zoneId incorrect, please check value!", new JSONObject());
            return;
        }
        if (mServerListPageIndex != null) {
            Flog.d(TAG, "serverListPageIndex is not null is getServerList ing!");
            listener.onFail(20022, "getServerList is working please wait！", new JSONObject());
            return;
        }
        doGetServerList(retryTime, listener);
    }

    /**
     * 拉取服务器列表
     */
    private void doGetServerList(final AtomicInteger retryTime, final ServerListListener listener) {
        Flog.d(TAG, "doGetServerList--start");
        // Page size is resolved once per model: the dynamic parameter if it is a nonzero Integer,
        // otherwise 100; later runs reuse the stored value even if the parameter changes.
        if (mServerListPageSize == 0) {
            //分页大小
            Object pageSizeParam = mParameterListener != null
                    ? mParameterListener.getParams("getServerListPageSize") : null;
            int pageSize = pageSizeParam != null ? (int) pageSizeParam : 0;
            if (pageSize != 0) {
                mServerListPageSize = pageSize;
            } else {
                mServerListPageSize = 100;
            }
        }
        // Creates the counter at page 1 only for a new run; a timeout retry or the next-page call
        // finds it already set and keeps both the page number and the run's identity.
        synchronized (this) {
            if (mServerListPageIndex == null) {
                Flog.d(TAG, "init mServerListPageIndex = " + 1);
                mServerListPageIndex = new AtomicInteger(1);
            }
        }
        // Responses are ignored once this paging run has been reset or replaced by a newer one.
        final AtomicInteger pageIndex = mServerListPageIndex;
        KwaiHttp.ins().create(ServerListRequest.class)
                .requestServerListInfo(mHost, mAppId, mAppVersion, pageIndex.get(), mServerListPageSize, "", "", "", 0, 0)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (pageIndex != mServerListPageIndex) {
                            return;
                        }
                        Flog.d(TAG, "doGetServerList onResponse: " + result.toString());
                        int code = result.optInt("code");
                        String msg = result.optString("msg");
                        JSONObject dataJson = result.optJSONObject("data");
                        // Code 0 with data continues paging; codes 200001 or 200002 without data
                        // end the run with 20023 and the server's msg and skip the CDN; anything
                        // else ends the run and falls back to the CDN.
                        if (code == 0 && dataJson != null) {
                            //执行处理逻辑
                            handleResponse(dataJson, retryTime, listener);
                        } else if ((code == 200001 || code == 200002)
                                && dataJson == null) {
                            resetPageIndex();
                            listener.onFail(20023, msg, null);
                        } else {
                            resetPageIndex();
                            String errorMsg = "getServerList result.msg=" + msg;
                            //拉取cdn数据
                            getServerListByCdn(listener, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (pageIndex != mServerListPageIndex) {
                            return;
                        }
                        Flog.d(TAG, "ServerListRequest onFailure code=" + exception.getErrorCode() + ", Exception=" + exception.getException());
                        if (exception.getException() instanceof SocketTimeoutException) {
                            if (retryTime.get() < RETRY_TIMES) {
                                retryTime.incrementAndGet();
                                // The retry keeps the same counter and page number, so it requests
                                // the same page again rather than restarting at page 1.
                                doGetServerList(retryTime, listener);
                                Flog.d(TAG, "获取大区接口重试 最大重试次数：" + retryTime);
                                return;
                            }
                        }
                        // The run is ended before the CDN fallback so a new getServerList is
                        // accepted and late callbacks for this run return early.
                        resetPageIndex();
                        String errorMsg = "doGetServerList fail:" + exception.getMessage();
                        //拉取cdn数据
                        getServerListByCdn(listener, errorMsg);
                    }
                });
    }

    /**
     * Handles one successful page, where pages is the total page count from the gateway and the
     * run's index is compared with it. With pages=3, page 1 is merged and the index goes to 2,
     * page 2 is merged and it goes to 3, then page 3 is merged, matches pages, and the combined
     * mLocalResult is cached, the run ended and onSuccess called once.
     */
    private void handleResponse(JSONObject pageBean, AtomicInteger retryTime, ServerListListener listener) {
        int count = pageBean.optInt("count");
        int pages = pageBean.optInt("pages");
        // A zero count or page count is treated as an empty list and sent to the CDN rather than
        // delivered.
        if (count == 0 || pages == 0) {
            //空数据判断
            resetPageIndex();
            String errorMsg = "getServerList pages=0 or count=0!";
            //拉取cdn数据
            getServerListByCdn(listener, errorMsg);
            return;
        }
        try {
            //数据转化为本地存储的数据
            convertLocalData(pageBean);
        } catch (Exception exception) {
            String errorMsg = "doGetServerList serverList parse data error:" + exception.getMessage();
            // Pages merged so far stay in mLocalResult; getServerListByCdn discards them before
            // building its own result.
            resetPageIndex();
            //拉取cdn数据
            getServerListByCdn(listener, errorMsg);
            return;
        }
        // The index is read directly here; the identity check in onResponse just before this call
        // is what ensures the run is still active.
        if (mServerListPageIndex.get() == pages) {
            //缓存分服信息
            cacheServerListInfo(mLocalResult);
            //回调数据
            resetPageIndex();
            // The run was ended just above, before onSuccess, so the listener may start a new
            // getServerList from inside its callback.
            reportGetServerListResult(1, "getServerList success!", "http");
            listener.onSuccess(mLocalResult);
        } else {
            mServerListPageIndex.getAndIncrement();
            doGetServerList(retryTime, listener);
        }

    }

    /**
     * 拼接本地数据模型
     */
    private void convertLocalData(JSONObject pageBean) throws JSONException {
        // Merges one page into mLocalResult, creating it on first use: recommendData is copied
        // from the page's recommend object only while the key is absent, and each page's datas
        // entries are appended to groupDatas in page order, so pages of 100 and 37 groups leave
        // 137 entries.
        if (mLocalResult == null) mLocalResult = new JSONObject();
        //初始化推荐组
        if (!mLocalResult.has("recommendData")) {
            mLocalResult.put("recommendData", pageBean.optJSONObject("recommend"));
        }

        //分组列表
        JSONArray groupList = pageBean.optJSONArray("datas");
        //本地存储组对象
        if (!mLocalResult.has("groupDatas")) {
            JSONArray groupDatas = new JSONArray();
            mLocalResult.put("groupDatas", groupDatas);
        }
        JSONArray localGroupList = mLocalResult.optJSONArray("groupDatas");
        // A page without a datas array is only logged and adds no groups; no exception is thrown,
        // so paging still continues.
        if (groupList == null || localGroupList == null) {
            Flog.e(TAG, "groupList or localGroupList parse failed");
        } else {
            for (int i = 0; i < groupList.length(); i++) {
                //组成员合并
                localGroupList.put(groupList.optJSONObject(i));
            }
            Flog.d(TAG, "当前群组数:" + localGroupList.length());
        }
    }

    /**
     * 通过CDN拉取服务器列表分组信息(fallback用)
     */
    private void getServerListByCdn(final ServerListListener listener, final String errorMsg) {
        // The CDN file goes through convertLocalData, so it must have the same shape as a gateway
        // page, with recommend and datas.
        String url = mCdnHost + "/gm/" + mAppId + "/" + mChannel + "/server_group.json";

        KwaiHttp.ins().create(CdnServerListRequest.class)
                .getServerListInfo(url)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            JSONObject dataJson = result.optJSONObject("data");
                            if (dataJson != null) {
                                // Drops partial pages from an abandoned gateway run so the CDN
                                // result is built from the file alone.
                                if (mLocalResult != null) {
                                    //将上次的分组数据进行清空
                                    mLocalResult = null;
                                }

                                convertLocalData(dataJson);
                                //内部没有分组不能回调
                                JSONArray groupList = mLocalResult.optJSONArray("groupDatas");
                                // A CDN file that yields no groups is not delivered; the local
                                // cache is tried instead.
                                if (groupList == null || groupList.length() == 0) {
                                    String msgLog = errorMsg + ", getServerListByCdn group data is null or size=0! ";
                                    getServerListByCache(listener, msgLog);
                                } else {
                                    // Here the listener is called before the result is cached and
                                    // reported, the reverse of the order on the gateway path.
                                    listener.onSuccess(mLocalResult);
                                    //缓存分服信息
                                    cacheServerListInfo(mLocalResult);
                                    reportGetServerListResult(1, "getServerListByCdn success!", "cdn");
                                }
                            } else {
                                String msgLog = "getServerListByCdn data is null";
                                getServerListByCache(listener, msgLog);
                            }
                        } catch (JSONException exception) {
                            String msgLog = "getServerListByCdn parse data error:" + exception.getMessage();
                            getServerListByCache(listener, msgLog);

                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getServerListByCdn fail: " + exception.getMessage());
                        String msgLog = errorMsg + ", getServerListByCdn fail:" + exception.getMessage();
                        getServerListByCache(listener, msgLog);
                    }
                });
    }

    /**
     * 通过本地缓存拉取服务器列表分组信息(fallback用)
     */
    private void getServerListByCache(final ServerListListener listener, final String errorMsg) {
        // As with the zone cache, a null listener ends the chain without a report.
        if (listener == null) {
            return;
        }
        String serverListInfo = mKwaiSP.getString(SAVE_GATEWAY_SERVER_LIST, "");
        try {
            // With nothing saved, the default empty string fails to parse and lands in the catch
            // with 20024; a saved object is delivered as stored, and mLocalResult is left
            // untouched.
            JSONObject jsonObject = new JSONObject(serverListInfo);
            String msgLog = errorMsg + ", getServerListByCache success!";
            reportGetServerListResult(1, msgLog, "local");
            listener.onSuccess(jsonObject);
        } catch (Exception exception) {
            Flog.d(TAG, "getServerListByCache Exception: " + exception.getMessage());
            String msgLog = errorMsg + ", getServerListByCache fail: " + exception.getMessage();
            reportGetServerListResult(-1, msgLog, "local");
            listener.onFail(20024, "serverList parse data error", new JSONObject());
        }
    }

    /**
     * Ends the current paging run: the null index lets getServerList start again and makes pending
     * page callbacks, which hold the old counter, return without acting.
     */
    private void resetPageIndex() {
        Flog.d(TAG, "resetPageIndex mServerListPageIndex=null");
        mServerListPageIndex = null;
    }

    /**
     * 缓存GM区信息
     */
    private void cacheGameZoneInfo(JSONObject gameZoneJsonObject) {
        if (gameZoneJsonObject == null || mKwaiSP == null) {
            return;
        }
        mKwaiSP.putStringAndCommit(SAVE_GATEWAY_GAME_ZONE, gameZoneJsonObject.toString());
    }

    /**
     * 缓存分组信息
     */
    private void cacheServerListInfo(JSONObject serverListInfo) {
        if (serverListInfo == null || mKwaiSP == null) {
            return;
        }
        mKwaiSP.putStringAndCommit(SAVE_GATEWAY_SERVER_LIST, serverListInfo.toString());
    }

    /**
     * Callers pass 1 for a delivered result and -1 for a failed cache read; the result is sent as
     * a string, and dataSource names the source as http, cdn or local.
     */
    private void reportGetGameZoneResult(int result, String errorMsg, String dataSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", "" + result);
        params.put("errorMsg", errorMsg);
        params.put("dataSource", dataSource);
        GatewayReport.report("allin_sdk_gate_getgamezone_result", params);
    }

    private void reportGetServerListResult(int result, String errorMsg, String dataSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", "" + result);
        params.put("errorMsg", errorMsg);
        params.put("dataSource", dataSource);
        GatewayReport.report("allin_sdk_gate_getserverlist_result", params);
    }

    /**
     * 使用动态传参获得游戏方GameId
     */
    private String getGameId() {
        // The listener's value is cast to String; without a listener the id is the empty string.
        if (mParameterListener != null) {
            return (String) mParameterListener.getParams("getGameId");
        }
        return "";
    }

    /**
     * 使用动态传参获得游戏方Token
     */
    private String getGameToken() {
        if (mParameterListener != null) {
            return (String) mParameterListener.getParams("getGameToken");
        }
        return "";
    }

    /**
     * 使用动态传参获得游戏域名
     */
    private String getGameHost() {
        if (mParameterListener != null) {
            return (String) mParameterListener.getParams("getGameHost");
        }
        return "";
    }

    /**
     * 拉取角色列表
     */
    public void getRoleList(final AtomicInteger retryTime, final GetRoleListListener listener) {
        // Host, id and token are read again on every call, including retries, so each attempt uses
        // the current values.
        String gameHost = getGameHost();
        String gameId = getGameId();
        String gameToken = getGameToken();

        // Unlike the zone and server list fetches, this one has no CDN or cache fallback, and the
        // response is passed on without checking its code.
        KwaiHttp.ins().create(RoleListRequest.class)
                .requestHistoryServerAndRoleList(gameHost, mAppId, gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (listener != null) {
                            listener.onResult(result);
                        } else {
                            Flog.e(TAG, "listener is null");
                        }
                        Flog.d(TAG, "getServerAndRoleList completed");
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // Same single-timeout retry rule as the other fetches, bounded by the
                        // caller's counter.
                        if (exception.getException() instanceof SocketTimeoutException) {
                            if (retryTime.get() < RETRY_TIMES) {
                                retryTime.incrementAndGet();
                                getRoleList(retryTime, listener);
                                Flog.d(TAG, "获取角色信息列表，重试 最大重试次数：" + retryTime);
                                return;
                            }
                        }
                        // Any other failure becomes an object shaped like a response, with result
                        // 20027, error_msg and an empty data array, so the listener gets both
                        // success and failure through onResult.
                        if (listener != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("result", 20027);
                                jsonObject.put("error_msg", exception.getMessage());
                                jsonObject.put("data", new JSONArray());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onResult(jsonObject);
                        } else {
                            Flog.e(TAG, "listener is null");
                        }
                    }
                });
    }
}
