/*
 * Builds OkHttp clients from the shared KwaiHttp config and prepares request builders and
 * callbacks for them. A single instance keeps one lazily built default client. createOKHttpClient
 * applies the config's timeouts, interceptors and DNS, or 10-second timeouts when there is no
 * config, then adds a cookie jar and a header-logging interceptor. The cookie jar never stores
 * server cookies; for each request it sends KwaiHttpRequest's default cookies plus the fixed map
 * given when the client was created. OkHttpCallBack logs failures, then hands the call to an inner
 * callback, or closes the response itself when there is none.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class KwaiOKHttpManager {

    private OkHttpClient mOkHttpClient;

    private KwaiOKHttpManager() {

    }

    public static KwaiOKHttpManager ins() {
        return KwaiOKHttpManagerHolder.INSTANCE;
    }

    private static class KwaiOKHttpManagerHolder {
        private static KwaiOKHttpManager INSTANCE = new KwaiOKHttpManager();
    }

    /**
     * Built once, on the first call, from the config at that moment and with no extra cookies;
     * later config changes do not reach the cached client.
     */
    public OkHttpClient getDefaultOKHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = createOKHttpClient(KwaiHttp.ins().getKwaiHttpConfig(), Collections.<String,String>emptyMap());
        }
        return mOkHttpClient;
    }

    public OkHttpClient createOKHttpClient(KwaiHttpConfig kwaiHttpConfig, Map<String, String> cookies) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (kwaiHttpConfig != null) {
            int callTimeout = kwaiHttpConfig.getCallTimeout();
            int connectTimeOut = kwaiHttpConfig.getConnectTimeOut();
            int readTimeOut = kwaiHttpConfig.getReadTimeOut();
            List<Interceptor> appInterceptors = kwaiHttpConfig.getAppInterceptors();
            List<Interceptor> networkInterceptors = kwaiHttpConfig.getNetworkInterceptors();
            Dns dns = kwaiHttpConfig.getDns();

            // Config values are taken as seconds; OkHttp treats 0 as no timeout.
            builder.callTimeout(callTimeout, TimeUnit.SECONDS);
            builder.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
            builder.readTimeout(readTimeOut, TimeUnit.SECONDS);
            if (Objects.nonNull(appInterceptors)) {
                for (Interceptor appInterceptor : appInterceptors) {
                    // App interceptors run once per call, in list order; network interceptors run
                    // around each network request, including redirects and retries.
                    builder.addInterceptor(appInterceptor);
                }
            }
            if (Objects.nonNull(networkInterceptors)) {
                for (Interceptor networkInterceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(networkInterceptor);
                }
            }
            if (Objects.nonNull(dns)) {
                builder.dns(dns);
            }

        } else {
            // Used when no config is given: every timeout is 10 seconds, there are no custom
            // interceptors, and OkHttp's own DNS is used.
            builder.callTimeout(10, TimeUnit.SECONDS);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
        }

        builder.cookieJar(createCookieJar(cookies));
        // Added after the config's app interceptors, so it logs the request as those interceptors
        // have changed it.
        builder.addInterceptor(getHttpLogInterceptor());
        return builder.build();
    }

    public OkHttpClient createOKHttpClient(Map<String, String> cookies) {
        return createOKHttpClient(KwaiHttp.ins().getKwaiHttpConfig(), cookies);
    }

    private Interceptor getHttpLogInterceptor() {
        // HEADERS level logs request and response lines and headers but no bodies, each through
        // Flog at debug level.
        Interceptor interceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Flog.d(KwaiHttp.TAG + " HttpLog", message);
                    }
                });
        ((HttpLoggingInterceptor)interceptor).setLevel(HttpLoggingInterceptor.Level.HEADERS);

        return interceptor;
    }

    private CookieJar createCookieJar(final Map<String, String> cookiesMap) {
        return new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Cookies set by the server are only logged and dropped, so each request sends
                // just the default cookies and the fixed map.
                Flog.v("KwaiOKHttpManager", "saveFromResponse");
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The map's cookies are appended to the list from getDefaultCookie, so that list
                // must accept additions.
                List<Cookie> cookies = KwaiHttpRequest.getDefaultCookie(url);
                for (Map.Entry<String, String> stringMaterialCookieEntry : cookiesMap.entrySet()) {
                    // hostOnlyDomain ties each cookie to the exact host of the current request, so
                    // the same map is sent to whatever host is called.
                    Cookie cookie = new Cookie.Builder()
                            .hostOnlyDomain(url.host())
                            .name(stringMaterialCookieEntry.getKey())
                            .value(stringMaterialCookieEntry.getValue())
                            .build();

                    cookies.add(cookie);
                }
                return cookies;
            }
        };
    }

    /**
     * Each call creates a new KwaiHttpRequest and returns its default headers.
     */
    public static Map<String, String> getDefaultHeaders() {
        final KwaiHttpRequest kwaiHttpRequest = new KwaiHttpRequest();
        return kwaiHttpRequest.getDefaultHeaders();
    }

    public static Request.Builder getDefaultRequestBuild() {
        return getDefaultRequestBuild(getDefaultHeaders());
    }

    private static Request.Builder getDefaultRequestBuild(Map<String, String> header) {
        final Request.Builder builder = new Request.Builder();
        // A null or empty map gives a builder with no headers.
        if (header != null && header.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // addHeader rejects null values, so a null value is sent as an empty string;
                // addHeader also keeps earlier headers that have the same name.
                builder.addHeader(next.getKey(), next.getValue() == null ? "" : next.getValue());
            }
        }
        return builder;
    }

    public static class OkHttpCallBack implements Callback {
        public Callback callback;
        public String tag;

        public OkHttpCallBack(String tag, Callback callback) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (!TextUtils.isEmpty(tag)) {
                Flog.e(tag, " 请求网络异常 " + e.getMessage());
            }
            if (this.callback != null) {
                this.callback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only non-2xx responses are logged; the response is still passed on to the inner
            // callback.
            if (response != null && !response.isSuccessful()) {
                if (!TextUtils.isEmpty(tag)) {
                    Flog.e(tag, " 请求网络异常 " + response.code() + " " + response.message());
                }
            }
            if (this.callback != null) {
                this.callback.onResponse(call, response);
            } else if (response != null) {
                response.close();
            }
        }
    }
}
