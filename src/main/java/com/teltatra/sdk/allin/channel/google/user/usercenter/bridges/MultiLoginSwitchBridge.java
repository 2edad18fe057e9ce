/*
 * Returns the device management switch to the page. The "device_management_switch" option, false
 * by default, is sent as a boolean "result" to the callback named in the request.
 */
package com.teltatra.sdk.allin.channel.google.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MultiLoginSwitchBridge extends BaseBridge {
  /**
   * Bridge name returned by getBridgeName; because it is public, other classes can reach it too.
   */
  public static final String COMMAND = "multiLoginSwitch";
  private static final String TAG = "MultiLoginBridge";

  @Override
  public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
    Flog.d(TAG, "url:" + uri);
    WeakReference webViewWeakReference = new WeakReference<>(allinWebView.getWebView());
    JSONObject resultJson = new JSONObject();
    try {
      resultJson.put("result", AllinApiProxy.getMultiLoginSwitch());
      evaluateJavascript(
          webViewWeakReference, uri.getQueryParameter("callback"), resultJson, null);
    } catch (Exception e) {
      // Any failure while building or sending the reply is logged by its message only, and the
      // page gets no callback.
      Flog.e(TAG, e.getMessage());
    }
  }

  @Override
  public String getBridgeName() {
    return COMMAND;
  }
}
