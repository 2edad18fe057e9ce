/*
 * Lazy singleton that owns one GooglePay and wires configuration in before starting it.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.content.Context;

public class GooglePaySDK implements IGooglePaySDK {
    private final IGooglePay iGooglePay;

    private GooglePaySDK() {
        iGooglePay = new GooglePay();
    }

    /**
     * 获取核心的具体支付插件
     *
     * @return 支付插件
     */
    public static IGooglePay getIPay() {
        return getIns().iGooglePay;
    }

    @Override
    public void init(Context context, GooglePayConfig allinConfig) {
        AllinApiProxy.setContext(context);
        // Config must be stored before iGooglePay.init, because GooglePay.init reads the channel
        // from AllinApiProxy to pick its implementation.
        initGooglePayConfig(allinConfig);
        if (iGooglePay != null) {
            iGooglePay.init(context);
        }
    }

    /**
     * 初始化融合配置文件内参数
     *
     * @param allinConfig 融合实体配置类
     */
    private void initGooglePayConfig(GooglePayConfig allinConfig) {
        // allinConfig must not be null, since getHostPay is called on it directly.
        ConstantHOST.HOST_PAY = allinConfig.getHostPay();
        AllinApiProxy.setGooglePayConfig(allinConfig);
    }

    public static GooglePaySDK getIns() {
        return Holder.INS;
    }

    @Override
    public String getVersion() {
        return "";
    }

    /**
     * The holder class defers creating the instance to the first getIns call, guarded by the JVM's
     * class-initialization locking.
     */
    private static final class Holder {
        private static final GooglePaySDK INS = new GooglePaySDK();
    }
}
