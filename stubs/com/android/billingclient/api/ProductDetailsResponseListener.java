/* Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient.api); not the real library. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
