/*
 * Fetches the agreement text for the privacy dialog from the server, caches it in a singleton and
 * supplies a built-in English HTML fallback. requestProtocolContent builds a query from
 * getProtocolParams, which combines the resolved language with any parameters from
 * PrivacyManager's init listener. It sends the request asynchronously and, on success, stores the
 * URL-decoded content together with the language that was requested. needRefreshProtocol compares
 * that stored language with the current one, so callers should check it before reusing
 * getProtocolContent.
 */
package com.teltatra.sdk.allin.plugin.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

/**
 * 请求用户协议以及网络解析
 */
public class PermissionModel {
    private static final String TAG = "PermissionModel";

    /**
     * Written on the HTTP callback thread and read by callers on other threads; volatile makes a
     * new value visible without locking. It is null until the first successful response.
     */
    private volatile String protocolContent;
    // 获取服务端协议时的入参语言
    private String cLanguage;
    // 港澳台获取中文的语言列表
    public static List<String> HANTLIST  = Arrays.asList("zh-tw", "zh-mo", "zh-hk");

    public static PermissionModel getInstance() {
        return PermissionModel.MockPermissionHolder.INSTANCE;
    }

    private PermissionModel() {

    }

    /**
     * Returns at once, and the result shows up later only through getProtocolContent. A failure, a
     * non-2xx response or bad JSON is logged and leaves the previous content and language in
     * place. A new client with short timeouts is built on each call.
     */
    public void requestProtocolContent(Context context) {
        KwaiHttpConfig.Builder builder = new KwaiHttpConfig.Builder();
        builder.setReadTimeOut(3);
        builder.setConnectTimeOut(3);
        builder.setCallTimeout(3);
        KwaiHttpConfig config = builder.build();
        OkHttpClient mOkHttpClient = KwaiOKHttpManager.ins().createOKHttpClient(config, Collections.emptyMap());
        String host = PrivacyManager.getIns().getHost();
        // The path already ends with '?', so the joined parameters are appended directly. The host
        // comes from PrivacyManager.
        String url = host + "/api/gm/service/sdk/reminder?";


        StringBuilder builderUrl = new StringBuilder();
        HashMap<String, String> paramMap = getProtocolParams(context);

        //添加参数
        if (paramMap != null) {
            // Pairs are joined as key=value with '&' between them. HashMap order is not fixed, so
            // {language=en-US, k=v} can give either language=en-US&k=v or k=v&language=en-US.
            Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                builderUrl.append(entry.getKey()).append("=").append(entry.getValue());
                if (it.hasNext()) {
                    builderUrl.append("&");
                }
            }
        }

        try {
            // An unparsable URL, such as one built from an empty host, makes url() throw
            // IllegalArgumentException. The outer catch logs it, and no request is sent.
            Request request = new Request.Builder()
                .url(url + builderUrl)
                .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "PermissionModel onFailure:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 2xx responses are parsed, and the body must have the shape
                    // {"data":{"content":"..."}}. string() consumes and closes the body.
                    if (response.isSuccessful()) {
                        final String body = response.body().string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject jObject = jsonObject.getJSONObject("data");
                                String resultData = jObject.getString("content");
                                // The content arrives URL-encoded, so '+' becomes a space and %XX
                                // sequences become UTF-8 characters.
                                resultData = URLDecoder.decode(resultData, "utf-8");
                                // Content and its request language are recorded only after parsing
                                // succeeds, so a bad response never changes either one.
                                protocolContent = resultData;
                                // 记录单次请求协议的入参语言
                                cLanguage = paramMap != null ? paramMap.get("language") : "";

                            } catch (JSONException jsonException) {
                                Log.d(TAG, "服务端数据异常");
                            }
                        }
                    } else {
                        // Unsuccessful responses are closed without being read.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "url解析失败");
        }

    }

    /**
     * Never returns null. Listener parameters are added after the language, so a "language" key
     * from the listener replaces the detected value, and cLanguage then records that replaced
     * value.
     */
    public HashMap<String, String> getProtocolParams(Context context) {
        HashMap<String, String> paramMap = new HashMap<>();
        // 1.语言参数
        paramMap.put("language", getLanguage(context));

        // 2.外部初始化获取的参数集合
        PrivacyManager.PrivacyInitListener listener = PrivacyManager.getIns().getPrivacyInitListener();
        if (listener != null) {
            HashMap<String, String> initParams = listener.getRequestParams();
            if (initParams != null) {
                paramMap.putAll(initParams);
            }
        }
        return paramMap;
    }

    /**
     * 获取的语言环境
     */
    public String getLanguage(Context context) {
        // If "allin_privacy_title" resolves to the same text under the current locale as under
        // English, the locale is treated as untranslated and "en" is sent instead. For example,
        // "th-TH" without a Thai string gives "en", while "fr-FR" with its own French title stays
        // "fr-FR". Locales already starting with "en" are returned unchanged.
        String language = getAcceptLanguage(false);
        // 获取key对应的英文文字描述
        String enStr = LanguageUtil.getStringByLocal(context, "allin_privacy_title", Locale.ENGLISH);
        // 获取key对应本地环境的描述
        String localStr = LanguageUtil.getString(context, "allin_privacy_title");
        // 本地描述与英文描述一致且语言环境不为英语时，改用英语
        if (!TextUtils.isEmpty(localStr) && enStr.equals(localStr) && !language.startsWith(Locale.ENGLISH.getLanguage())) {
            Flog.d(PrivacyManager.TAG, "getLanguage:" + language + " replace to " + Locale.ENGLISH.getLanguage());
            return Locale.ENGLISH.getLanguage();
        }
        return language;
    }

    /**
     * 获取适配的多语言
     *
     * @param isToLowerCase 是否需要小写
     */
    public static String getAcceptLanguage(boolean isToLowerCase) {
        // Builds language-country from the default locale, for example "en" and "US" give "en-US",
        // or just "en" when the country is empty.
        String mLang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            mLang += "-" + country;
        }
        String languageTag = Locale.getDefault().toLanguageTag();
        Log.d("branch languageTag", languageTag);
        // The script subtag takes precedence: any tag containing "Hans" becomes "zh-CN". For a tag
        // containing "Hant", zh-TW, zh-MO and zh-HK are kept when they match HANTLIST
        // case-insensitively. Any other Hant locale, such as "zh-Hant" with no country (which
        // gives "zh"), becomes "zh-TW".
        if (!TextUtils.isEmpty(languageTag)) {
            // Chinese zh  Simplified “CN”  Hans    "zh-CN"
            if (languageTag.contains("Hans")) {
                mLang = "zh-CN";
                // Chinese zh  Traditional 香港台湾等地区  Hant "zh-TW" "zh-HK"
            } else if (languageTag.contains("Hant")) {
                // 获取参数的语言值
                if (!HANTLIST.contains(mLang.toLowerCase())) {
                    mLang = "zh-TW";
                }
            }
        }
        // Lower-casing is applied last, so it also changes the Chinese results, for example to
        // "zh-cn".
        if (isToLowerCase) {
            mLang = mLang.toLowerCase();
        }
        return mLang;
    }


    /**
     * Returns null until a request has succeeded; it never starts a request itself.
     */
    public String getProtocolContent() {
        return protocolContent;
    }

    /**
     * 判断协议内容是否需要重新从服务端获取
     */
    public boolean needRefreshProtocol(Context context) {
        // True when nothing is cached or the language resolved now differs from the one last
        // fetched. For example, content fetched as "en-US" followed by a switch to "de-DE" gives
        // true. The method only reports; the caller must call requestProtocolContent.
        if (TextUtils.isEmpty(protocolContent) || !getLanguage(context).equals(cLanguage)) {
            return true;
        } else {
            return false;
        }
    }

    // 默认英文
    public String getDefaultProtocolContent() {
        // Returns English HTML with font colours, non-breaking-space indents and two links built
        // from the current host, so it needs an HTML-aware renderer to show as written.
        String policyUrl = PrivacyManager.getIns().getHost() + "/api/gm/service/sdk/reminder/policy?";
        String privacyUrl = PrivacyManager.getIns().getHost() + "/api/gm/service/sdk/reminder/privacy?";
        return "<font color=#666666 >Welcome to the game world! In order to provide you with fun game services and constantly improve and optimize yourself, we need to obtain the following permissions from your device:</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;1.Access to network permissions [for the normal operation of games connected to the Internet, content updates, in-game props, reward acquisition and other functions]</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp; Note: this permission is the basic permission to ensure that you connect to the Internet and enjoy our game services. </font><br>" +

            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;2. Read and write storage permissions [for game content reading, save your game progress and other game data function normal operation]</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Note: this permission is the basic permission for the game program to run normally on your device and ensure that you enjoy our game service normally.</font><br>" +

            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;3.Get device identification code [for your normal operation of identification, data statistics and other functions]</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Note: This permission is to protect your account information security, optimize your game experience of the basic authority.</font><br>" +

            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;We attach great importance to your privacy security, so we will not take advantage of the above permissions beyond the scope of use disclosed to you.</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;But with the game play, the function increase or based on the technology upgrade to protect your information security and other reasons, we may add new access requirements, please pay attention to our relevant announcements.</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;For specific information, please read our terms of service and privacy policy .</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Special note: due to the game's play characteristics and content requirements and basic technical restrictions, if you do not agree to the above rights, will lead to the game can not run normally, we can not provide you with normal game services.</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp; If you no longer want to continue to play and enjoy our game service, you can go to the relevant settings page of your local device to close the relevant permissions switch of this game, or uninstall this game directly.</font><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Thank you for your understanding and support! If you have any questions or suggestions, please contact our customer service. Contact information refers to our Terms of Service and Privacy Policy.</font><br><br>" +
            "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;I have read the above information as well as </font><font color=#F84A0B><a href=" + policyUrl + ">Terms of Service</a></font>"
            + "and <font color=#F84A0B><a href=" + privacyUrl + ">Privacy Policy</a></font>, and agree to the relevant content.<br>";
    }

    public interface ProtocolListener {
        void callback();
    }

    /**
     * Loaded on the first getInstance call, which creates the instance lazily and only once.
     */
    private static class MockPermissionHolder {
        private static PermissionModel INSTANCE = new PermissionModel();
    }
}
