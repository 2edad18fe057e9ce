/*
 * Shows or hides the red dot on the title bar's right button, as the page asks through the
 * "hasNew" query parameter, by calling the web view's TitleBarListener.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.internaltools.web.BaseWebView;
import com.teltatra.sdk.allin.internaltools.web.WebViewJsBridgeProxyManager;

/**
 * 设置切换账户按钮的新消息提醒
 * 1显示
 * 其他隐藏
 */

public class SetTopRightBtnStyleBridge extends BaseJSBridge {

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Uri uri = Uri.parse(url);
        String hasNew = uri.getQueryParameter("hasNew");
        // Only the exact text "1" shows the dot; "true", "01" or a missing value hide it.
        boolean showDot = "1".equals(hasNew);
        // Without a web view or a title bar listener the call does nothing.
        if (baseWebView == null) {
            return;
        }
        if (baseWebView.getTitleBarListener() == null) {
            return;
        }
        WebViewJsBridgeProxyManager.TitleBarListener titleBarListener = baseWebView.getTitleBarListener();
        if (showDot) {
            titleBarListener.setRightRedDotVisible(true);
        } else {
            titleBarListener.setRightRedDotVisible(false);
        }
    }

    @Override
    public String getBridgeCommand() {
        return "setTopRightBtnStyle";
    }
}
