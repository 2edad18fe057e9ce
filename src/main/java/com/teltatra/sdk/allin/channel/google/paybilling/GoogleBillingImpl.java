/*
 * Adapts the IGooglePay interface to the BillingManager singleton. Each call is logged and then
 * forwarded unchanged, so all billing state and behaviour live in BillingManager. getProductList
 * is the only optional method this class reports as supported.
 */
package com.teltatra.sdk.allin.channel.google.paybilling;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.pay.IGooglePay;
import com.teltatra.sdk.allin.channel.google.pay.IPayResultListener;
import com.teltatra.sdk.allin.channel.google.pay.IProductListListener;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductParams;

public class GoogleBillingImpl extends IGooglePay {

    private static final String TAG = "GoogleBillingImpl";

    @Override
    public void init(Context context) {
        Flog.d(TAG, "init...");
        // The context given to init is passed to BillingManager here; this class keeps no
        // reference to it.
        BillingManager.getInstance().initBilling(context);

    }

    @Override
    public void onLoginSuccess() {
        Flog.d(TAG, "onLoginSuccess...");
        // Login success is the point at which BillingManager is asked to handle failed orders.
        BillingManager.getInstance().handleFailOrder();
    }

    @Override
    public void pay(GooglePayParams googlePayParams, IPayResultListener listener) {
        Flog.d(TAG, "pay...");
        BillingManager.getInstance().pay(googlePayParams, listener);
    }


    @Override
    public void getProductList(GoogleProductParams params, IProductListListener listener) {
        Flog.d(TAG, "getProductList...");
        BillingManager.getInstance().getProductList(params, listener);
    }


    @Override
    public boolean isMethodSupport(String methodName) {

        // Compared on the constant side, so a null methodName returns false. Example:
        // FUN_GETPRODUCTLIST gives true and any other name gives false.
        if (FUN_GETPRODUCTLIST.equals(methodName)) {
            return true;
        }

        return false;
    }
}
