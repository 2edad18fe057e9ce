/*
 * Holds network settings: three timeouts in seconds, app and network interceptor lists, an
 * optional DNS and a params proxy that supplies default headers and cookies. Instances come from
 * Builder, whose fields start at the defaults, so an untouched Builder yields 10 second timeouts,
 * empty interceptor lists, a null DNS and a proxy returning empty maps.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import okhttp3.Dns;
import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 初始化网络配置
 */

public class KwaiHttpConfig {


    public static final int DEFAULT_CONNECT_TIMEOUT_IN_SECONDS = 10;
    public static final int DEFAULT_READ_TIMEOUT_IN_SECONDS = 10;
    public static final int DEFAULT_CALL_TIMEOUT_IN_SECONDS = 10;

    private int callTimeout;
    private int connectTimeOut;
    private int readTimeOut;

    private KwaiHttpParamsProxy kwaiHttpProxy;

    private List<Interceptor> mAppInterceptors;
    private List<Interceptor> mNetworkInterceptors;

    private Dns mDns;

    KwaiHttpConfig(Builder builder) {
        this.callTimeout = builder.callTimeout;
        this.connectTimeOut = builder.connectTimeOut;
        this.readTimeOut = builder.readTimeOut;

        this.kwaiHttpProxy = builder.iKwaiHttpProxy;

        // The lists are stored as passed, not copied, so later changes the caller makes to them
        // show in this config.
        this.mAppInterceptors  = builder.mAppInterceptors;
        this.mNetworkInterceptors= builder.mNetworkInterceptors;

        this.mDns = builder.mDns;
    }

    public int getCallTimeout() {
        return this.callTimeout;
    }

    public int getConnectTimeOut() {
        return this.connectTimeOut;
    }

    public int getReadTimeOut() {
        return this.readTimeOut;
    }

    public List<Interceptor> getAppInterceptors(){
        return mAppInterceptors;
    }

    public List<Interceptor> getNetworkInterceptors(){
        return mNetworkInterceptors;
    }

    public Dns getDns(){
        return mDns;
    }


    /**
     * Never returns null: a proxy set to null through the Builder is replaced on first read by one
     * returning empty maps.
     */
    public KwaiHttpParamsProxy getKwaiHttpProxy() {
        if (kwaiHttpProxy == null) {
            kwaiHttpProxy = new KwaiHttpParamsProxy() {
            };
        }
        return kwaiHttpProxy;
    }


    /**
     * Declares no abstract methods, so the empty anonymous subclass serves as the default;
     * subclasses override either method, and KwaiHttpRequest asks for the values on every request,
     * so they may change over time.
     */
    public static abstract class KwaiHttpParamsProxy {

        /**
         * 业务层的头部信息
         */
        public HashMap<String, String> getDefaultHeaders() {
            return new HashMap<>();
        }

        /**
         * 业务层的cookie信息
         */
        public HashMap<String, String> getDefaultCookies() {
            return new HashMap<>();
        }

    }


    public static final class Builder{
        private int callTimeout = DEFAULT_CALL_TIMEOUT_IN_SECONDS;
        private int connectTimeOut = DEFAULT_CONNECT_TIMEOUT_IN_SECONDS;
        private int readTimeOut = DEFAULT_READ_TIMEOUT_IN_SECONDS;

        private KwaiHttpParamsProxy iKwaiHttpProxy = new KwaiHttpParamsProxy(){};
        private List<Interceptor> mAppInterceptors = new ArrayList();
        private List<Interceptor> mNetworkInterceptors = new ArrayList();

        private Dns mDns;

        public Builder() {

        }
        public Builder setCallTimeout(int callTimeout) {
            this.callTimeout = callTimeout;
            return this;
        }

        public Builder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setKwaiHttpParamsProxy(KwaiHttpParamsProxy iKwaiHttpProxy) {
            this.iKwaiHttpProxy = iKwaiHttpProxy;
            return this;
        }

        /**
         * Passing null stores null, and the getter returns it unchanged.
         */
        public Builder setAppInterceptors(List<Interceptor> appInterceptors){
            mAppInterceptors = appInterceptors;
            return this;
        }
        public Builder setNetworkInteceptors(List<Interceptor> networkInteceptors){
            mNetworkInterceptors = networkInteceptors;
            return this;
        }

        public Builder setDns(Dns dns){
            mDns = dns;
            return this;
        }

        public KwaiHttpConfig build() {
            return new KwaiHttpConfig(this);
        }
    }
}
