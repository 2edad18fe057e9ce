/*
 * Starts user certification for a page. It takes game_id and game_token from the request URL,
 * falling back to the stored SDK user id and token, then opens the certification route with the
 * app id and those values. The router's string response is parsed as JSON and handed to the page's
 * callback function. If either value is empty in both places, the bridge logs and returns, and the
 * page never hears back.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouter;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouterCatalog;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationBridge extends BaseJSBridge {

    public static final String COMMAND = "certification";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(final BaseWebView baseWebView, String url) {
        final Uri uri = Uri.parse(url);
        String gameId = uri.getQueryParameter("game_id");
        String gameToken = uri.getQueryParameter("game_token");
        // Example: a URL that carries only game_token=t keeps t as the token but takes the id from
        // AllinDataManager's user data.
        if (TextUtils.isEmpty(gameId)) {
            Flog.e("certification", "gameId from url is empty");
            // Fall back to the stored user data
            gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
            if (TextUtils.isEmpty(gameId)) {
                Flog.e("certification", "gameId in userDispatcher is empty");
                return;
            }
        }
        if (TextUtils.isEmpty(gameToken)) {
            Flog.e("certification", "gameToken from url is empty");
            // Fall back to the stored user data
            gameToken = AllinDataManager.getInstance().getUserData().getSdkToken();
            if (TextUtils.isEmpty(gameToken)) {
                Flog.e("certification", "gameToken in userDispatcher is empty");
                return;
            }
        }

        // Passes type 5 to the route as given. baseWebView and uri stay captured by the response
        // handler until the router answers.
        KwaiRouter.getInstance()
                .get(KwaiRouterCatalog.getUserCertificationRouter())
                .with("extra_appid", AllinDataManager.getInstance().getAppId())
                .with("extra_game_token", gameToken)
                .with("extra_game_id", gameId)
                .with("type", 5)
                .request(new KwaiRouter.RouterResponse() {

                    @Override
                    public void handleResponse(String routerResponse) {
                        try {
                            // A response that is not a JSON object throws here; it is logged, and
                            // the page gets no callback.
                            JSONObject json = new JSONObject(routerResponse);
                            evaluateJavascript(new WeakReference<>(baseWebView.getWebView()), uri.getQueryParameter("callback"), json, null);
                        } catch (JSONException e) {
                            Flog.e("certification", Log.getStackTraceString(e));
                        }
                    }
                });
    }
}
