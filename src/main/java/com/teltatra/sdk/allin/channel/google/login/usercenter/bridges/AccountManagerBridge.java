/*
 * Handles the page's "accountManager" command by opening the account manager through
 * OverseaUserManager with the flag true. It sends nothing back to the page, and the URL is not
 * read.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountManagerBridge extends BaseJSBridge {
	public static final String COMMAND = "accountManager";

	@Override
	public void executeIFrameJS(final KwaiWebView baseWebView, final String url) {
		try {
			// The call is wrapped so an exception while opening the account manager is printed
			// instead of reaching the bridge dispatcher.
			OverseaUserManager.getInstance().showAccountManager(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callbackToH5(KwaiWebView baseWebView, String url) {
		try {
			WeakReference weakReference = new WeakReference<>(baseWebView.getWebView());
			Uri uri = Uri.parse(url);

			JSONObject response = new JSONObject();
			evaluateJavascript(weakReference, uri.getQueryParameter("callback"), response, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBridgeCommand() {
		return COMMAND;
	}
}
