/*
 * Collects HTTP customizations that plugins register, through one process-wide instance reached
 * with Ins(). Callers register HttpConfigProvider subclasses with addHttpConfigProvider. The
 * gather methods then walk the copy-on-write list in registration order: interceptor lists are
 * joined end to end, but the DNS comes only from the last registered provider.
 * HttpConfigProvider's defaults return empty lists, a null DNS and an empty name, so a subclass
 * overrides only what it customizes.
 */
package com.teltatra.sdk.allin.core.allin.config;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import okhttp3.Dns;
import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpConfigCollector {

    private static final String TAG = "HttpConfigCollector";

    /**
     * 采集了自定义 Http 配置的集合
     */
    private List<HttpConfigProvider> mHttpConfigProviders = new CopyOnWriteArrayList<>();

    /**
     * Private, so the holder's instance is the only one.
     */
    private HttpConfigCollector() {
    }

    /**
     * The JVM initializes Holder on the first call, which gives one shared instance without
     * explicit locking.
     */
    public static HttpConfigCollector Ins() {
        return Holder.INS;
    }

    /**
     * Providers are appended and never deduplicated, so registering the same provider twice makes
     * its interceptors appear twice. The copy-on-write list lets registration run while another
     * thread iterates in a gather method.
     */
    public void addHttpConfigProvider(HttpConfigProvider configProvider) {
        if (mHttpConfigProviders == null) {
            mHttpConfigProviders = new CopyOnWriteArrayList<>();
        }
        mHttpConfigProviders.add(configProvider);
    }

    /**
     * Example: provider A returns [a1, a2] and B returns [b1]; registered A then B, the result is
     * [a1, a2, b1]. Each call builds a fresh list. Providers must return a non-null list, because
     * addAll rejects null.
     */
    public List<Interceptor> gatherAppInterceptors() {
        List<Interceptor> interceptorList = new ArrayList<>();
        if (mHttpConfigProviders != null) {
            for (HttpConfigProvider provider : mHttpConfigProviders) {
                interceptorList.addAll(provider.getAppInterceptors());
            }
        }
        return interceptorList;
    }

    public List<Interceptor> gatherNetworkInterceptors() {
        List<Interceptor> interceptorList = new ArrayList<>();
        if (mHttpConfigProviders != null) {
            for (HttpConfigProvider provider : mHttpConfigProviders) {
                interceptorList.addAll(provider.getNetworkInterceptors());
            }
        }
        return interceptorList;
    }

    public Dns gatherDns() {
        Dns dns = null;
        // 只使用最后被配置的 dns 配置
        if (mHttpConfigProviders != null && !mHttpConfigProviders.isEmpty()) {
            // Example: with providers A then B registered, B's dns is returned even when it is
            // null, and A's is never consulted.
            HttpConfigProvider provider = mHttpConfigProviders.get(mHttpConfigProviders.size() - 1);
            dns = provider.getDns();
            Flog.d(TAG, "providerName = " + provider.getProviderName() + ", dns = " + dns);
        }
        return dns;
    }

    private static class Holder {
        private static HttpConfigCollector INS = new HttpConfigCollector();
    }


    /**
     * 开放给插件的 HttpConfigProvider 结构，插件可以根据需求添加自己的定制 Http 配置
     */
    public static class HttpConfigProvider {

        /**
         * 返回自定义的 AppInterceptors
         *
         * @return AppInterceptors
         */
        public List<Interceptor> getAppInterceptors() {
            return new ArrayList<>();
        }

        /**
         * 返回自定义的 NetworkInterceptors
         *
         * @return NetworkInterceptors
         */
        public List<Interceptor> getNetworkInterceptors() {
            return new ArrayList<>();
        }

        /**
         * 返回自定义的 Dns
         *
         * @return Dns
         */
        public Dns getDns() {
            // Null means no custom DNS, and gatherDns passes it through unchanged.
            return null;
        }

        /**
         * 获取自定义 HttpConfigProvider 提供者的名称，用来在日志中区分自定义 HttpConfigProvider 的标识
         *
         * @return HttpConfigProvider 提供者的名称
         */
        public String getProviderName() {
            return "";
        }

        /**
         * 提供数据到 SDK。
         *
         * @return 提供的数据
         */
        public Object provideData() {
            return null;
        }
    }
}
