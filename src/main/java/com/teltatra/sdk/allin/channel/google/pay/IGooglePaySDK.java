/*
 * Entry contract: init with a Context and config, plus a version query.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import android.content.Context;

public interface IGooglePaySDK {
    void init(Context context, GooglePayConfig allinGoogleConfig);

    /**
     * google支付版本
     */
    String getVersion();
}
