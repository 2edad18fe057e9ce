/*
 * Base JavaScript bridge object. A page calls exec with a JSON string, which is passed to the
 * listener supplied by the subclass unless the game manager for this client id denies the page
 * URL. getBridgeName gives the name the object is exposed under.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

public class JavaScriptDefaultInterface {
    AllInWebViewListener mAllInWebViewListener;

    String mBridgeName;
    int mGameWebViewClientId;
    String mUrl;

    public JavaScriptDefaultInterface(String url, int gameWebViewClientId, String bridgeName,
                                      AllInWebViewListener allInWebViewListener) {
        mGameWebViewClientId = gameWebViewClientId;
        mAllInWebViewListener = allInWebViewListener;
        mBridgeName = bridgeName;
        mUrl = url;
    }

    @JavascriptInterface
    public void exec(final String jsonStr) {
        // With no manager or no listener registered for the client id, no deny check happens and
        // the message is delivered.
        if (WebViewToGameManager.getGameManager(mGameWebViewClientId)!=null
                && WebViewToGameManager.getGameManager(mGameWebViewClientId).getMyListener()!=null){
            boolean denyRequest = WebViewToGameManager.getGameManager(mGameWebViewClientId)
                    .getMyListener().shouldDenyRequest(mUrl);
            // A deny answer takes effect only when mUrl is non-empty; for an empty URL the message
            // still goes through.
            if (denyRequest && !TextUtils.isEmpty(mUrl)){
                return;
            }
        }
        // Methods marked JavascriptInterface run on a WebView background thread, so delivery is
        // handed to ThreadUtil.executeUI.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mAllInWebViewListener != null) {
                    mAllInWebViewListener.didReceiveJSMessage(jsonStr);
                }
            }
        });
    }

    public String getBridgeName() {
        // Prefixes a fixed string to the subclass's name, so each bridge object gets a distinct
        // name.
        return "KwaiGame" + mBridgeName;
    }
}
