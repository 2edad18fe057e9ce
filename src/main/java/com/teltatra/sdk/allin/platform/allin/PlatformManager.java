/*
 * Sends two platform requests through KwaiHttp to the game host: a user-info query built from the
 * stored app id, SDK user id and token, and a login call that carries the caller's params plus the
 * app and channel ids. Every outcome, success or network failure, is forwarded to the shared
 * PlatformCallback singleton. Login outcomes also go first to an optional per-call listener. The
 * class keeps no state and is reached through INS().
 */
package com.teltatra.sdk.allin.platform.allin;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.bean.GameLoginBean;
import com.teltatra.sdk.allin.platform.listener.OnPlatformLoginCallback;
import com.teltatra.sdk.allin.platform.request.PlatformLoginRequest;
import com.teltatra.sdk.allin.platform.request.UserInfoRequest;

import org.json.JSONObject;

public class PlatformManager {

    private PlatformManager() {
    }

    /**
     * Holder idiom: INS is created when Holder is first loaded, which the JVM does once, on the
     * first INS() call, so no locking is needed.
     */
    private static final class Holder {
        private static PlatformManager INS = new PlatformManager();
    }

    public static PlatformManager INS() {
        return Holder.INS;
    }

    public void requestUserInfo() {
        String appId = AllinDataManager.getInstance().getAppId();
        String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        String gameToken = AllinDataManager.getInstance().getUserData().getSdkToken();
        KwaiHttp.ins().create(UserInfoRequest.class).requestUserInfo(AllinHostConstant.getINS().getHostGame(), appId, gameId, gameToken).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultJSON) {
                // optInt and optString fall back to 0 and an empty string when result or error_msg
                // is absent, and the whole response is passed on so the callback can read further
                // fields.
                int result = resultJSON.optInt("result");
                String msg = resultJSON.optString("error_msg");
                PlatformCallback.getInstance().getAccountInfoCallback(result, msg, resultJSON);
            }

            @Override
            public void onFailure(KwaiNetException e) {
                int errorCode = e.getErrorCode();
                String errorMsg = e.getMessage();
                // An empty JSONObject is sent rather than null, so the callback can read fields
                // without a null check.
                PlatformCallback.getInstance().getAccountInfoCallback(errorCode, errorMsg, new JSONObject());
            }
        });
    }

    public void platformLoginRequest(JSONObject params, final OnPlatformLoginCallback loginCallback) {
        String appId = AllinDataManager.getInstance().getAppId();
        String channelId = AllinDataManager.getInstance().getChannel();
        KwaiHttp.ins().create(PlatformLoginRequest.class).login(AllinHostConstant.getINS().getHostGame(), channelId, appId, params).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The raw JSON is re-serialised and bound to GameLoginBean with Gson; any
                    // parsing problem or runtime error below lands in the catch with code -10002.
                    GameLoginBean loginBean = new Gson().fromJson(String.valueOf(jsonObject), GameLoginBean.class);
                    if (loginBean.isSuccess()) {
                        if (loginCallback != null) {
                            // The per-call listener is told before the global callback; an
                            // exception it throws is caught below, so that listener would then
                            // also get onError.
                            loginCallback.onSuccess(loginBean);
                        }
                        String msg = "登录成功";
                        // Success goes to PlatformCallback with the fixed code 1 and a message,
                        // and AllinUserResult extracts the user id, token and flags from the same
                        // raw JSON.
                        int result = 1;
                        AllinUserResult allinUserResult = new AllinUserResult(jsonObject);

                        PlatformCallback.getInstance().loginCallback(result, msg, allinUserResult);
                    } else {
                        if (loginCallback != null) {
                            loginCallback.onError(loginBean.getResult(), loginBean.getErrorMsg());
                        }
                        PlatformCallback.getInstance().loginCallback(loginBean.getResult(), loginBean.getErrorMsg(), null);
                    }
                } catch (Exception e) {
                    if (loginCallback != null) {
                        loginCallback.onError(-10002, e.getMessage());
                    }
                    PlatformCallback.getInstance().loginCallback(-10002, e.getMessage(), null);
                }

            }

            @Override
            public void onFailure(KwaiNetException e) {
                // Only the underlying exception is logged; both listeners then get the transport
                // error code and message with no user result.
                Flog.v("PlatformManager", "exception:" + e.getException());
                if (loginCallback != null) {
                    loginCallback.onError(e.getErrorCode(), e.getMessage());
                }
                PlatformCallback.getInstance().loginCallback(e.getErrorCode(), e.getMessage(), null);
            }
        });
    }

}
