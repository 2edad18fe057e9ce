/*
 * Singleton that fetches privacy reminder text from the SDK host and keeps it in memory.
 * requestProtocolContent builds a GET URL from the host, the reminder path and query pairs
 * (language plus any extra parameters from the privacy init listener). It sends the request
 * asynchronously and, on a successful JSON reply, stores the URL-decoded data.content.
 * getProtocolContent returns that text, which is null until a reply is stored, while
 * getDefaultProtocolContent gives a built-in HTML notice with links under the same host.
 */
package com.teltatra.sdk.allin.plugin.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpConfig;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyModel {

    private static final String TAG = "PermissionModel";

    /**
     * Appended to the host; getHostUrl then adds "?" before a query or "/" for the default links.
     */
    private static final String Path = "/api/gm/service/sdk/reminder";

    /**
     * Written from the HTTP callback thread and read by callers on other threads, hence volatile.
     * It stays null until the first successful parse.
     */
    private volatile String protocolContent;

    private PrivacyModel() {
    }

    /**
     * Holder idiom: the instance is created when PrivacyModelHolder is first loaded.
     */
    public static PrivacyModel getInstance() {
        return PrivacyModelHolder.INSTANCE;
    }

    public void requestProtocolContent(Context context) {
        KwaiHttpConfig.Builder builder = new KwaiHttpConfig.Builder();
        // All three timeouts are set to 3, in whatever unit the config builder uses.
        builder.setReadTimeOut(3);
        builder.setConnectTimeOut(3);
        builder.setCallTimeout(3);
        KwaiHttpConfig kwaiHttpConfig = builder.build();
        OkHttpClient OkHttpClient = KwaiOKHttpManager.ins().createOKHttpClient(kwaiHttpConfig, Collections.emptyMap());
        // The URL ends in "?", so the query string is appended directly.
        String url = getHostUrl(false);
        StringBuilder encrepts = new StringBuilder();
        HashMap<String, String> hashMap = getProtocolParams(context);
        if (hashMap != null) {
            // Pairs are joined as key=value with "&" between them and none trailing, in HashMap
            // order. For example, {language=en-US} gives ".../reminder?language=en-US".
            Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                encrepts.append(key).append("=").append(value);
                if (iterator.hasNext()) {
                    encrepts.append("&");
                }
            }
        }

        // Building the Request throws for a malformed URL, and that is caught below and only
        // logged.
        try {
            url += encrepts.toString();
            Request request = new Request.Builder().url(url).build();
            OkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures are only logged; protocolContent keeps its previous value.
                    Flog.d(TAG, "PermissionModel onFailure:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Expects JSON shaped as {"data":{"content":...}}, with content
                        // URL-encoded as UTF-8. A missing key throws JSONException, which is
                        // logged, and the stored text stays unchanged.
                        String string = response.body().string();
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String content = data.getString("content");

                                // URLDecoder turns "+" into spaces and %XX escapes into UTF-8
                                // characters.
                                protocolContent = URLDecoder.decode(content, "utf-8");
                            } catch (JSONException e) {
                                Flog.d(TAG, "服务端数据异常");
                            }
                        }
                    }
                    // Also reached for unsuccessful responses, so their bodies are released too.
                    response.close();
                }
            });
        } catch (Exception e) {
            Flog.d(TAG, "url解析失败");
        }
    }

    public HashMap<String, String> getProtocolParams(Context context) {
        // Language goes in first and listener parameters are added after it, so a listener key
        // "language" overrides the locale value.
        HashMap<String, String> params = new HashMap<>();
        String language = getLanguage(context);
        params.put("language", language);

        PrivacyManager.PrivacyInitListener listener = PrivacyManager.getIns().getPrivacyInitListener();
        if (listener != null) {
            HashMap<String, String> requestParams = listener.getRequestParams();
            if (requestParams != null) {
                params.putAll(requestParams);
            }
        }
        return params;
    }

    public String getLanguage(Context context) {
        // For example, with a French locale whose privacy title equals the English one, "fr-FR"
        // becomes "en". Tags that already start with "en", such as en-GB, are left unchanged.
        String acceptLanguage = getAcceptLanguage(false);
        final String en = LanguageUtil.getStringByLocal(context, "allin_teltatra_privacy_title", Locale.ENGLISH);
        final String english = LanguageUtil.getString(context, "allin_teltatra_privacy_title");
        // 当前语言的文案与英文一致时，改用英文
        if (!TextUtils.isEmpty(english) && en.equals(english) && !acceptLanguage.startsWith(Locale.ENGLISH.getLanguage())) {
            Flog.d(PrivacyManager.TAG, "getLanguage:" + acceptLanguage + " replace to " + Locale.ENGLISH.getLanguage());
            acceptLanguage = Locale.ENGLISH.getLanguage();
        }
        return acceptLanguage;
    }

    /**
     * Builds language-country from the default locale, so en_US gives "en-US". It then overrides
     * for Chinese scripts: a tag containing Hans gives "zh-CN", and one containing Hant gives
     * "zh-TW" unless the pair is already zh-tw, zh-mo or zh-hk. For example, zh-Hant-HK keeps
     * "zh-HK", zh-Hant-SG becomes "zh-TW", and plain zh-Hant becomes "zh-TW".
     */
    public static String getAcceptLanguage(boolean lowerCase) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            language = language + "-" + country;
        }

        String languageTag = Locale.getDefault().toLanguageTag();
        Flog.d(TAG, "branch languageTag:" + languageTag);
        //区分简体中文和繁体中文
        if (!TextUtils.isEmpty(languageTag)) {
            if (languageTag.contains("Hans")) {
                language = "zh-CN";
            } else if (languageTag.contains("Hant")) {
                if (!HANTLIST.contains(language.toLowerCase())) {
                    language = "zh-TW";
                }
            }
        }

        // lowerCase affects only the returned string; the HANTLIST check lowercases on its own.
        return lowerCase ? language.toLowerCase() : language;
    }

    public String getProtocolContent() {
        return protocolContent;
    }

    /**
     * isDefault picks the suffix: "/" for the default page links, "?" before a query.
     */
    private String getHostUrl(boolean isDefault) {
        return PrivacyManager.getIns().getHost()
                + Path
                + (isDefault ? "/" : "?");
    }

    private static class PrivacyModelHolder {
        private static PrivacyModel INSTANCE = new PrivacyModel();
    }

    /**
     * Lowercase language-country pairs that keep their own value for traditional script instead of
     * becoming zh-TW.
     */
    public static List<String> HANTLIST = Arrays.asList("zh-tw", "zh-mo", "zh-hk");

    public String getDefaultProtocolContent() {

        // The links become host + path + "/policy?" and "/privacy?", with no query after the "?".
        String servicePath = getHostUrl(true) + "policy?";
        String privacyPath = getHostUrl(true) + "privacy?";

        // Each paragraph is wrapped in a grey font tag and indented with &nbsp; runs. The two
        // links use an orange colour and point to the paths built above.
        String sb = "<font color=#666666 >" + "Welcome to the game world! In order to provide you with fun game services and constantly improve and optimize yourself, we need to obtain the following permissions from your device:" + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "1.Access to network permissions [for the normal operation of games connected to the Internet, content updates, in-game props, reward acquisition and other functions]" + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp; " + "Note: this permission is the basic permission to ensure that you connect to the Internet and enjoy our game services. " + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "2. Read and write storage permissions [for game content reading, save your game progress and other game data function normal operation]" + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "Note: this permission is the basic permission for the game program to run normally on your device and ensure that you enjoy our game service normally." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "3.Get device identification code [for your normal operation of identification, data statistics and other functions]" + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "Note: This permission is to protect your account information security, optimize your game experience of the basic authority." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "We attach great importance to your privacy security, so we will not take advantage of the above permissions beyond the scope of use disclosed to you." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "But with the game play, the function increase or based on the technology upgrade to protect your information security and other reasons, we may add new access requirements, please pay attention to our relevant announcements." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "For specific information, please read our terms of service and privacy policy ." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "Special note: due to the game's play characteristics and content requirements and basic technical restrictions, if you do not agree to the above rights, will lead to the game can not run normally, we can not provide you with normal game services." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp; " + "If you no longer want to continue to play and enjoy our game service, you can go to the relevant settings page of your local device to close the relevant permissions switch of this game, or uninstall this game directly." + "</font>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "Thank you for your understanding and support! If you have any questions or suggestions, please contact our customer service. Contact information refers to our Terms of Service and Privacy Policy." + "</font>" + "<br>" + "<br>" +
                "<font color=#666666 >" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "I have read the above information as well as " + "</font>" + "<font color=#F84A0B>" + "<a href=" + servicePath + ">Terms of Service</a>" + "</font>" + "and " + "<font color=#F84A0B>" + "<a href=" + privacyPath + ">Privacy Policy</a>" + "</font>" + ", and agree to the relevant content." + "<br>";
        return sb;
    }
}
