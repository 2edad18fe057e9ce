/*
 * Answers the getUserInfo command with the current user's profile. A background task reads the
 * stored SDK token. If the token is present, the task queries UserInfoManager with the user id and
 * token and posts the reply to the UI thread; otherwise it replies at once with no user. backToH5
 * serialises the User with Gson and sends it as {"result": jsonString}.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.User;
import com.teltatra.sdk.allin.internaltools.UserInfoManager;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetUserBridge extends BaseJSBridge {
    private static final String TAG = "GetUserBridge";
    public static final String COMMAND = "getUserInfo";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(final BaseWebView baseWebView, final String url) {
        final Uri uri = Uri.parse(url);
        // queryUserInfo runs inside this background task, so the UI thread never waits on it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String token = AllinDataManager.getInstance().getUserData().getSdkToken();
                if (!TextUtils.isEmpty(token)) {
                    String sdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();
                    final User user = UserInfoManager.queryUserInfo(sdkUserId, token);
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            backToH5(baseWebView, uri, user);
                        }
                    });
                } else {
                    // This call comes from the background thread, which works because
                    // evaluateJavascript posts the script to the UI thread itself.
                    backToH5(baseWebView, uri, null);
                }
            }
        });
    }

    private void backToH5(BaseWebView baseWebView, Uri uri, User user) {
        try {
            JSONObject json = new JSONObject();
            // The user is nested as a JSON string, not an object, so the page must parse it. Gson
            // turns a null user into the string "null".
            json.put("result", new Gson().toJson(user));
            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), uri.getQueryParameter("callback"), json, null);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

}
