package com.kwai.middleware.azeroth.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** Stand-in for the Kwai analytics middleware (Azeroth): how its API requests are made (the stand-in makes none). */
public interface InitApiRequesterParams {
    List<String> getHosts();

    boolean useStandardSSLSocketFactory();

    BaseApiParams getApiParams();

    List<Interceptor> getCustomApiInterceptors();

    String apiTraceContext();

    boolean enableSecuritySig3();

    void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder);

    boolean useHttps();
}
