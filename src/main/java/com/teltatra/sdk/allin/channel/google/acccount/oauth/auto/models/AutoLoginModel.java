/*
 * Model for auto login. It sends the cached game id and token to the game backend's refresh
 * endpoint through KwaiHttp. On a response it adds the game id to the data, reports result and
 * error message with the login type, and passes the data on; on a network failure it reports the
 * error code and message and passes them on.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.request.LoginRequest;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 自动登录
 */
public class AutoLoginModel implements AutoLoginContract.Model {
    private static final String TAG = "AutoLoginModel";

    /**
     * 自动登录调用后台刷新token
     *
     * @param gameId 业务后台请求需要的参数
     * @param token  维护本地的token
     */
    @Override
    public void refreshToken(final String gameId, String token, final LoginType realLoginType, final OAuthLoginCallback callback) {
        // The request carries the game host, the app id from AllinApiProxy, the game id and the
        // cached token.
        KwaiHttp.ins().create(LoginRequest.class)
                .refreshToken(ConstantHOST.getHostGame(),
                        AllinApiProxy.getAppID(), gameId,
                        token)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            // The game id is put into the response so later steps can read it from
                            // the same object; if this put fails the error is only printed and the
                            // response is still used.
                            data.put("game_id", gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing "result" reads as 0 and a missing "error_msg" as an empty
                        // string, so the report still gets values.
                        int result = data.optInt("result");
                        String error_msg = data.optString("error_msg");
                        // Each response is reported, whatever its result code, before the callback
                        // runs.
                        reportAutoLogin(result, error_msg, realLoginType);
                        if (callback != null) {
                            callback.success(data);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // Transport failures are reported with the exception's error code in the
                        // same event as server responses.
                        reportAutoLogin(e.getErrorCode(), e.getMessage(), realLoginType);
                        if (callback != null) {
                            callback.failed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    private void reportAutoLogin(int result, String msg, LoginType loginType) {
        Map<String, String> params = new HashMap<>();
        // The result is stored as text, for example 0 becomes "0", because the report map holds
        // only strings.
        params.put("result", "" + result);
        params.put("error_msg", msg);
        // Without this a null login type would throw in value() below.
        if (loginType == null) {
            loginType = LoginType.UNKNOWN;
        }
        params.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_auto_login", params);
    }
}
