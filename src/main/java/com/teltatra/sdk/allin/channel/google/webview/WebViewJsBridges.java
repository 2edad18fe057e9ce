/*
 * Keeps the registered bridges by command name and decides whether a URL is a bridge call.
 * iFrameJSParser takes the URL's authority as the command. For a set of user-management commands
 * it reports a click event with a button code, whatever the scheme. After that, http and https
 * URLs are left to the web view, and jsbridge URLs with a registered command are run by that
 * bridge and consumed.
 */
package com.teltatra.sdk.allin.channel.google.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

import java.util.HashMap;
import java.util.Map;

public class WebViewJsBridges {
    private Map<String, BaseJSBridge> sIFrameJsBridges;  //手机端webview需要注册的jsbridge

    public WebViewJsBridges() {
        sIFrameJsBridges = new HashMap<>();
    }

    public void registerJSBridge(BaseJSBridge port) {
        // Bridges are keyed by getBridgeCommand; a duplicate command replaces the earlier bridge.
        sIFrameJsBridges.put(port.getBridgeCommand(), port);
    }

    public boolean iFrameJSParser(KwaiWebView baseWebView, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String bridgeCommand = uri.getAuthority();

        // A URL with no scheme or no authority cannot be a bridge call.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(bridgeCommand)) {
            return false;
        }

        Map<String, Object> valueMap = new HashMap<>();
        if (bridgeCommand.equals("switchAccount")) {
            valueMap.put("button", "0");
        } else if (bridgeCommand.equals("accountManager")) {
            valueMap.put("button", "1");
        } else if (bridgeCommand.equals("certification")) {
            valueMap.put("button", "2");
        } else if (bridgeCommand.equals("customFeedback")) {
            valueMap.put("button", "3");
        } else if (bridgeCommand.equals("customService")) {
            valueMap.put("button", "4");
        } else if (bridgeCommand.equals("community")) {
            valueMap.put("button", "5");
        }else if (bridgeCommand.equals("multiLogin")) {
            valueMap.put("button", "7");
        }
        // Unknown commands leave the map empty, so nothing is reported.
        if (valueMap.size() > 0) {
            GoogleReport.report("allin_sdk_user_management_click",valueMap);
        }

        if (scheme.equals("http") || scheme.equals("https")) { //web url不走此逻辑
            return false;
        }
        // Any other scheme, or a jsbridge URL whose command is unregistered, returns false, so the
        // client falls through to its next check.
        if (scheme.equals("jsbridge")) {
            BaseJSBridge port = sIFrameJsBridges.get(bridgeCommand);
            if (port != null) {
                port.executeIFrameJS(baseWebView, url);
                return true;
            }
        }
        return false;
    }


}
