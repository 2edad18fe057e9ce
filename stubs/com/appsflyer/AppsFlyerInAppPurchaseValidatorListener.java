package com.appsflyer;

/** Stand-in for AppsFlyer's in-app purchase validation callback. */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
