/*
 * Front for the real pay implementation, which it picks by channel and creates by class name at
 * init. Every call forwards to that implementation when it exists and otherwise answers with a
 * fallback: ERROR_PLUGIN_NOT_ROUND results for pay and product queries, false or the empty string
 * for the rest. Listeners are wrapped in the proxy classes before either path, so fallback and
 * real results are delivered the same way.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.utils.JavaCalls;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayResult;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductResult;

public class GooglePay extends IGooglePay {

    private static final String PAY_BILLING = "com.teltatra.sdk.allin.channel.google.paybilling.GoogleBillingImpl";
    private static final String PAY_THIRD_CHANNEL = "com.teltatra.sdk.allin.channel.google.thirdchannel.ThirdChannelImpl";
    /**
     * Null until init runs, and still null after init if JavaCalls.newInstance gave null; every
     * method checks it before forwarding.
     */
    IGooglePay iGooglePay;

    @Override
    public void init(Context context) {
        String className;
        // The channel comes from the config held in AllinApiProxy, so that config must be set
        // before init; any value other than "thirdchannel", including the empty string, selects
        // the billing class.
        if (AllinApiProxy.getChannel().equals("thirdchannel")) {
            className = PAY_THIRD_CHANNEL;
        } else {
            className = PAY_BILLING;
        }
        iGooglePay = (IGooglePay) JavaCalls.newInstance(className);
        if (iGooglePay != null) {
            iGooglePay.init(context);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (iGooglePay != null) {
            iGooglePay.onLoginSuccess();
        }
    }

    @Override
    public void pay(GooglePayParams payParams, IPayResultListener payResultListener) {
        // Wrapping happens before the null check so the not-found error below also goes through
        // the proxy.
        PayResultListenerProxy proxy = new PayResultListenerProxy(payResultListener);
        if (iGooglePay != null) {
            iGooglePay.pay(payParams, proxy);
        } else {
            proxy.onPayResult(new GooglePayResult(Constant.ERROR_PLUGIN_NOT_ROUND, "pay plugin not found", payParams));
        }
    }

    @Override
    public void getProductList(GoogleProductParams productParams, IProductListListener productListListener) {
        ProductListListenerProxy proxy = new ProductListListenerProxy(productListListener);
        if (iGooglePay != null) {
            iGooglePay.getProductList(productParams, proxy);
        } else {
            proxy.onGetProductListResult(new GoogleProductResult(Constant.ERROR_PLUGIN_NOT_ROUND, "pay plugin not found"));
        }

    }

    @Override
    public boolean isMethodSupport(String function) {
        if (iGooglePay != null) {
            return iGooglePay.isMethodSupport(function);
        }
        return false;
    }

    @Override
    public String getPayPlugins() {
        if (iGooglePay != null) {
            return iGooglePay.getPayPlugins();
        }
        return "";
    }

    @Override
    public String getChannel() {
        if (iGooglePay != null) {
            return iGooglePay.getChannel();
        }
        return "";
    }
}
