/*
 * Answers the page's "accountDeleteSwitch" command. It puts the value of
 * AllinApiProxy.getAccountDeleteSwitch() under "result" and passes it to the JS function named in
 * the URL's "callback" query parameter.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountDeleteBridge extends BaseJSBridge {
	private static final String TAG = "AccountDeleteBridge";
	public static final String COMMAND = "accountDeleteSwitch";

	@Override
	public void executeIFrameJS(KwaiWebView baseWebView, String url) {
		Flog.d(TAG, "url:" + url);
		// Only a weak reference is kept, so a pending reply does not keep a closed web view in
		// memory.
		WeakReference weakReference = new WeakReference<>(baseWebView.getWebView());
		JSONObject response = new JSONObject();
		try {
			Uri uri = Uri.parse(url);
			response.put("result", AllinApiProxy.getAccountDeleteSwitch());
			evaluateJavascript(weakReference, uri.getQueryParameter("callback"), response, null);
		} catch (Exception e) {
			Flog.e(TAG, e.getMessage());
		}
	}

	@Override
	public String getBridgeCommand() {
		return COMMAND;
	}
}
