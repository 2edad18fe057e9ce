/*
 * OkHttp interceptor that gives a 5-second connect, read and write timeout to requests whose URL
 * contains the privacy reminder path, and passes every other request through unchanged.
 */
package com.teltatra.sdk.allin.privacy.google;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PrivacyTimeoutInterceptor implements Interceptor {
    private static final int TIME_OUT_IN_SECONDS = 5;

    public PrivacyTimeoutInterceptor() {
    }

    public Response intercept(Chain chain) throws IOException {
        boolean isPrivacy = false;
        Request request = null;

        // If getting the request or its URL string throws, the error is printed and the call
        // proceeds with the chain's usual timeouts.
        try {
            request = chain.request();
            String url = request.url().toString();
            if (!TextUtils.isEmpty(url) && url.contains("/api/gm/service/sdk/reminder?")) {
                isPrivacy = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPrivacy ? chain.withConnectTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS).withReadTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS).withWriteTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS).proceed(request) : chain.proceed(request);
    }
}
