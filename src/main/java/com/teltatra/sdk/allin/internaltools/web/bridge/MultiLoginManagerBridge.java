/*
 * Handles the multiLogin command by opening the login management page in a separate titled web
 * activity. The request URL is only logged, and the page gets no callback.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.KwaiGameConstant;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouter;
import com.teltatra.sdk.allin.internaltools.router.KwaiRouterCatalog;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;

public class MultiLoginManagerBridge extends BaseJSBridge {
    private static final String TAG = "MultiLoginManagerBridge";
    public static final String COMMAND = "multiLogin";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Flog.d(TAG, "url:" + url);
        // AllinDataManager.isOverseaEnv() picks which of the two KwaiGameConstant page addresses
        // is loaded.
        String multiLoginManagerUrl = AllinDataManager.getInstance().isOverseaEnv() ? KwaiGameConstant.getOverseaMultiLoginManagerUrl() : KwaiGameConstant.getMultiLoginManagerUrl();
        String multiLoginManagerTitle = ResourceManager.getString(baseWebView.getContext(), "allin_teltatra_multi_login_title");
        // A missing or empty string resource falls back to a fixed built-in title, so the title
        // bar is never blank.
        if (TextUtils.isEmpty(multiLoginManagerTitle)) {
            multiLoginManagerTitle = "登录管理";
        }
        // The route is opened with request() and no handler, so nothing the opened page does is
        // reported back here.
        KwaiRouter.getInstance()
                .get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_title", multiLoginManagerTitle)
                .with("extra_need_show_title", true)
                .with("extra_url", multiLoginManagerUrl)
                .request();
    }
}
