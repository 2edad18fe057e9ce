/* Stand-in for Google Play Billing's PurchasesResponseListener (com.android.billingclient.api); not the real library. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
