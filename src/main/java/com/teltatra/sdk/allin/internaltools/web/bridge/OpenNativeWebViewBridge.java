/*
 * Opens a URL given by the page in a new KwaiWebViewActivity. executeIFrameJS reads the "url"
 * query parameter. When that parameter is present and the web view's context is an Activity, it
 * starts the activity with a bundle holding the URL, title flags and a cookie map built by
 * getProtocolCookies. getLanguage supplies the language entry of that map. Nothing is sent back to
 * the page.
 */
package com.teltatra.sdk.allin.internaltools.web.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.internaltools.ToolsImpl;
import com.teltatra.sdk.allin.internaltools.web.BaseWebView;
import com.teltatra.sdk.allin.internaltools.web.KwaiWebViewActivity;

import java.util.HashMap;
import java.util.Locale;

public class OpenNativeWebViewBridge extends BaseJSBridge {

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        Uri uri = Uri.parse(url);
        String targetUrl = uri.getQueryParameter("url");
        // With no target URL the call does nothing.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        // Starting the activity needs an Activity context; with any other context the request is
        // dropped silently.
        if (baseWebView.getContext() instanceof Activity) {
            try {
                Activity activity = (Activity) (baseWebView.getContext());
                Intent intent = new Intent(activity, KwaiWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", targetUrl);
                bundle.putBoolean("extra_need_show_title", true);
                bundle.putBoolean("isRequestedOrientation", false);
                // HashMap is Serializable, which lets the whole cookie map go into the bundle
                // through putSerializable.
                bundle.putSerializable("game_cookie", getProtocolCookies());
                bundle.putBoolean("web_extra_need_show_title", false);//去掉webview的title名字
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // pb中第三方渠道协议header关键字段
    private HashMap<String, String> getProtocolCookies() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("channel", AllinDataManager.getInstance().getChannel());
        // "package_channel" and "distribution_channel" both get the same publish app market value.
        cookies.put("package_channel", AllinDataManager.getInstance().getPublishAppMarket());
        // Stored as the text "true" or "false".
        cookies.put("is_oversea", String.valueOf(AllinDataManager.getInstance().isOverseaEnv()));
        cookies.put("distribution_channel", AllinDataManager.getInstance().getPublishAppMarket());
        cookies.put("appid", AllinDataManager.getInstance().getAppId());
        cookies.put("language", getLanguage());
        cookies.put("os", "android");
        cookies.put("mod", AllinSystemUtils.getManufacturer());
        cookies.put("sys", AllinSystemUtils.getSystemVersion());
        cookies.put("sdk_version", ToolsImpl.getInstance().getVersion());
        return cookies;
    }

    /**
     * Starts from the system accept language; outside the oversea environment that value is
     * returned unchanged.
     */
    private String getLanguage() {
        String language = AllinSystemUtils.getAcceptLanguage(true);
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            // The English text of a resource string, compared below with the same string taken
            // from the current resources.
            String locale = LanguageUtil.getStringByLocal(AllinBaseManager.getInstance().getContext(),
                    "allin_teltatra_dialog_privacy_title", Locale.ENGLISH);
            String res = ResourceManager.getString(AllinBaseManager.getInstance().getContext(), "allin_teltatra_dialog_privacy_title");
            // A language that already starts with "en" is kept as it is.
            if (language.startsWith(Locale.ENGLISH.getLanguage())) {
                return language;
            }
            // If the current resources give the same text as the English one, "en" is reported
            // instead of the system language. For example, with a system language of "de-DE" and
            // the string resolving to its English text, "en" is sent.
            if (!TextUtils.isEmpty(res) && locale.equals(res)) {
                Flog.d("Language", "getLanguage:" + language + " replace to " + Locale.ENGLISH.getLanguage());
                language = Locale.ENGLISH.getLanguage();
            }
        }
        return language;
    }

    @Override
    public String getBridgeCommand() {
        return "openNativeWebview";
    }

}
