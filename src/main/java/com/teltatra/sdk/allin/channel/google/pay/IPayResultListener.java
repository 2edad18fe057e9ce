/*
 * Callback that receives the single result of one pay call.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayResult;

public interface IPayResultListener {
    void onPayResult(GooglePayResult googlePayResult);
}
