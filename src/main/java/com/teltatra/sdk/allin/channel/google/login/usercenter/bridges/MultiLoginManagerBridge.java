/*
 * Handles the page's "multiLogin" command by opening the multi-login screen through
 * OverseaUserManager. The URL is only logged, and the page gets no reply.
 */
package com.teltatra.sdk.allin.channel.google.login.usercenter.bridges;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.webview.bridge.BaseJSBridge;

public class MultiLoginManagerBridge extends BaseJSBridge {
	private static final String TAG = "MultiLoginManagerBridge";
	public static final String COMMAND = "multiLogin";

	@Override
	public void executeIFrameJS(KwaiWebView baseWebView, String url) {
		Flog.d(TAG, "url:" + url);
		// No exception handling here, so a failure reaches the caller.
		OverseaUserManager.getInstance().showMultiLogin();
	}

	@Override
	public String getBridgeCommand() {
		return COMMAND;
	}
}
