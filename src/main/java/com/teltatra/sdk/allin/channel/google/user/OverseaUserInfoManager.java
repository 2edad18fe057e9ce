/*
 * Fetches the signed-in user's info from the game host and caches it in one shared instance.
 * requestUserInfo sends a /user_info request, and a successful response replaces the cached
 * AllinUserInfo. getUserInfo then reads that cache, and clearUserInfo empties it.
 */
package com.teltatra.sdk.allin.channel.google.user;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.google.user.request.QueryUserInfoRequest;

import org.json.JSONObject;

/**
 * 查询用户信息
 */
public class OverseaUserInfoManager {
    private static final String TAG = "OverseaUserInfoManager";
    private AllinUserInfo mUserInfo;

    private OverseaUserInfoManager() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates the
     * instance lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final OverseaUserInfoManager INSTANCE = new OverseaUserInfoManager();
    }

    public static OverseaUserInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求用户信息 用来获取参数换取访问参数
     *
     * @param appId     分配的游戏id
     * @param gameId    游戏id,具体由gameToken获得
     * @param gameToken 游戏token
     * @param listener  回调
     */
    public void requestUserInfo(String appId, String gameId, String gameToken, QueryUserInfoListener listener) {
        KwaiHttp.ins().create(QueryUserInfoRequest.class)
                .requestUserInfo(ConstantHOST.getHostGame(), appId, gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Flog.d(TAG, "queryUserInfo: onResponse:" + jsonObject);
                        // optInt returns 0 when "result" is missing, so such a response is treated
                        // as a failure with code 0.
                        int result = jsonObject.optInt("result");
                        if (result == 1) {
                            // The cache is written before the listener runs, so a getUserInfo call
                            // from onSuccess already returns the new info.
                            mUserInfo = new AllinUserInfo(jsonObject);
                            if (listener != null) {
                                listener.onSuccess(mUserInfo);
                            }
                        } else {
                            if (listener != null) {
                                // For example, result 2 reaches the listener as onFailed(2,
                                // error_msg), with an empty message if that field is absent.
                                listener.onFailed(result, jsonObject.optString("error_msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, "queryUserInfo: onFailure:" + e.getMessage());
                        if (listener != null) {
                            listener.onFailed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /***
     * 获取账号基本信息
     * @return AllinUserInfo
     */
    public AllinUserInfo getUserInfo() {
        // Never returns null, but without a cached value each call builds a new empty
        // AllinUserInfo, so changes made to that object are not kept.
        return mUserInfo == null ? new AllinUserInfo() : mUserInfo;
    }

    /**
     * 清空用户信息数据
     */
    public void clearUserInfo() {
        this.mUserInfo = null;
    }
}
