/*
 * Makes the visitor login network request. It first reports whether visitor account creation is
 * on, then calls the game host with the app ID through a KwaiHttp proxy built from
 * TouristLoginRequest. It passes the parsed JSON or the network error to the caller's
 * OAuthLoginCallback. A null callback is allowed, and the outcome is then dropped.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.models;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.request.TouristLoginRequest;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouristLoginModel implements TouristLoginContract.Model {


    private static final String TAG = "TouristLoginModel";

    @Override
    public void touristLogin(final OAuthLoginCallback callback) {
        Flog.d(TAG, "start request tourist login");

        Map<String, Object> params = new HashMap<>();
        // The same flag is read again in TouristOAuthLoginImpl to decide whether the credentials
        // dialog is shown. Here it is only reported, as the string "1" or "0".
        if (AllinApiProxy.isCreateAccountForVisitor()) {
            params.put("result", "1"); // 可以生成游客账号
        } else {
            params.put("result", "0");
        }
        GoogleReport.loginReport("allin_sdk_tourist_iscreate_result", params);
        // The host comes from ConstantHOST and the app ID from AllinApiProxy, both read again on
        // every call.
        KwaiHttp.ins().create(TouristLoginRequest.class)
                .touristLogin(ConstantHOST.getHostGame(), AllinApiProxy.getAppID())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject loginJSON) {
                        // 响应中包含游客账号密码，不输出响应内容
                        Flog.d(TAG, "touristLogin success");
                        // A null callback drops the response with nothing more than the log line
                        // above.
                        if (callback != null) {
                            callback.success(loginJSON);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // Only the message is logged. The error code and the message are both
                        // passed to the callback.
                        Flog.d(TAG, "touristLogin failed: " + exception.getMessage());
                        if (callback != null) {
                            callback.failed(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }
}
