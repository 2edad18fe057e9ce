package com.kwai.middleware.azeroth.configs;

import com.kwai.middleware.azeroth.network.InitApiRequesterParams;

/** Stand-in for the Kwai analytics middleware (Azeroth): what the host app hands to Azeroth.init. */
public interface InitParams {
    InitCommonParams getCommonParams();

    InitCameraSdkParams getCameraSdkParams();

    InitApiRequesterParams getApiRequesterParams();

    long sdkConfigRequestBkgIntervalMs();
}
