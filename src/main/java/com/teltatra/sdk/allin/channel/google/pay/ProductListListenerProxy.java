/*
 * Follows the same pattern as the pay proxy, for product lists: logs each non-null result, then
 * passes it to the original listener from a Runnable given to ThreadUtil.executeUI.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductResult;

public class ProductListListenerProxy implements IProductListListener {

    private IProductListListener originListener;

    public ProductListListenerProxy(IProductListListener productListListener) {
        this.originListener = productListListener;
    }

    @Override
    public void onGetProductListResult(GoogleProductResult productResult) {
        if (productResult != null) {
            Flog.d("onGetProductListResult", productResult.toString());
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // With no original listener the result is discarded; a null result skips logging
                // but is still delivered.
                if (originListener != null) {
                    originListener.onGetProductListResult(productResult);
                }
            }
        });
    }
}
