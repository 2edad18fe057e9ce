package com.kwai.middleware.azeroth.configs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Stand-in for the Kwai analytics middleware (Azeroth): the app, device and user facts the middleware asks the host for. */
public interface InitCommonParams {
    Application getContext();

    String getProductName();

    String getAppVersion();

    String getVersion();

    String getDeviceId();

    String getOaid();

    String getGlobalId();

    String getManufacturerAndModel();

    String getSysRelease();

    String getChannel();

    String getLanguage();

    String getCountryIso();

    String getUserId();

    boolean isLogined();

    boolean isDebugMode();

    SharedPreferences getSharedPreferences(String name, int mode);

    boolean isAgreePrivacy();

    Intent createIntentWithAnyUri(Context context, Uri uri);

    Intent createIntentWithAnyUri(Context context, Uri uri, boolean b, boolean b1);

    boolean enableSyncConfig();

    String getHotFixPatchVersion();

    double getLatitude();

    double getLongitude();

    String getPassportPassToken();

    String getPassportServiceID();

    String getPassportServiceSecurity();

    String getPassportServiceToken();

    String getPlatform();

    boolean isLowPhone();

    boolean isSensitiveParamsEncrypted();

    boolean isTestMode();
}
