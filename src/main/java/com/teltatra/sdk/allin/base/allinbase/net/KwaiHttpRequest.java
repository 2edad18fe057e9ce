/*
 * Collects one HTTP call's URL, method, parameters, path values, cookies, headers and response
 * type as the factory reads a service method, and derives the final URL from them. Setters ignore
 * empty keys. Default headers and cookies are not stored here but fetched from the shared KwaiHttp
 * config each time they are asked for.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 动态代理请求实体bean
 */

public class KwaiHttpRequest {

    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;

    private String url = "";
    private Map<String, Object> params = new HashMap<>();
    /**
     * Starts as GET, so a method with neither annotation is sent as GET.
     */
    private int requestMethod = METHOD_GET;
    private Map<String, String> cookies = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private List<String> paramsInPath = new ArrayList<>();
    private boolean isFormatParams2Json = false;

    private Type mResType;

    public void setPostUrl(String url) {
        this.url = url;
        this.requestMethod = METHOD_POST;
    }

    public void setGetUrl(String url) {
        this.url = url;
        this.requestMethod = METHOD_GET;
    }

    public void setHostUrl(String url) {
        this.url = url + this.url;
    }

    public void setRespType(Type type) {
        mResType = type;
    }

    public Type getResType() {
        return mResType;
    }

    /**
     * GET appends each non-null parameter as key=value& and then drops the last character: {a=1,
     * b=null} on "/p" gives "/p?a=1", and no parameters gives "/p" once the lone "?" goes. Values
     * are not encoded here, and HashMap order decides parameter order. POST fills format
     * placeholders from path values in order: "/user/%s" with ["42"] gives "/user/42".
     */
    public String url() {
        try {
            if (requestMethod == METHOD_GET) {
                StringBuilder getUrl = new StringBuilder(url);
                getUrl.append("?");
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    getUrl.append(entry.getKey()).append("=").append(entry.getValue().toString())
                            .append("&");
                }
                getUrl = getUrl.deleteCharAt(getUrl.length() - 1);
                return getUrl.toString();
            } else if (requestMethod == METHOD_POST) {
                if (paramsInPath.isEmpty()) {
                    return url;
                } else {
                    return String.format(url, paramsInPath.toArray());
                }
            }
        } catch (Exception e) {
            // A format error is logged and the unformatted URL is returned.
            Flog.e("KwaiHttpRequest", Log.getStackTraceString(e));
        }
        return url;
    }

    public int method() {
        return requestMethod;
    }

    public void setParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * An empty value is not added and so fills no placeholder.
     */
    public void setParamInPath(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        paramsInPath.add(value);
    }

    public Map<String, Object> params() {
        return params;
    }

    public void setCookie(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cookies.put(key, value);
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public void setHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isFormatParams2Json() {
        return isFormatParams2Json;
    }

    public void setFormatParams2Json(boolean formatParams2Json) {
        isFormatParams2Json = formatParams2Json;
    }

    /**
     * Builds host-only cookies for the URL's host from the config proxy on each call; a null map
     * from the proxy gives an empty list.
     */
    public static List<Cookie> getDefaultCookie(HttpUrl httpUrl) {
        HashMap<String, String> defaultCookies = KwaiHttp.ins().getKwaiHttpConfig()
                .getKwaiHttpProxy().getDefaultCookies();
        if (defaultCookies == null) {
            defaultCookies = new HashMap<>();
        }

        List<Cookie> cookie = new LinkedList<>();

        for (String key : defaultCookies.keySet()) {
            cookie.add(new Cookie.Builder()
                    .hostOnlyDomain(httpUrl.host())
                    .name(key)
                    .value(defaultCookies.get(key)).build());


        }

        return cookie;
    }

    public Map<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = KwaiHttp.ins()
                .getKwaiHttpConfig().getKwaiHttpProxy().getDefaultHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }
}
