/*
 * Wraps a caller's pay listener: it logs each non-null result, then hands delivery to
 * ThreadUtil.executeUI in a Runnable.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayResult;

public class PayResultListenerProxy implements IPayResultListener {

    private IPayResultListener originListener;

    public PayResultListenerProxy(IPayResultListener payResultListener) {
        this.originListener = payResultListener;
    }

    @Override
    public void onPayResult(GooglePayResult payResult) {
        if (payResult != null) {
            Flog.d("PayResultListenerProxy", payResult.toString());
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // A null original listener means the result is dropped; a null result is still
                // passed on, just not logged.
                if (originListener != null) {
                    originListener.onPayResult(payResult);
                }
            }
        });
    }
}
