/*
 * Callback that receives the result of one product-list query.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductResult;

public interface IProductListListener {
    void onGetProductListResult(GoogleProductResult googleProductResult);
}
