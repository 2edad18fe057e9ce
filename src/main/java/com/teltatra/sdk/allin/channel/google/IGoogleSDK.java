/*
 * Public start-up and identity contract, implemented by GoogleSDK.
 */
package com.teltatra.sdk.allin.channel.google;

import android.content.Context;

public interface IGoogleSDK {
    void init(Context context, GoogleConfig googleConfig);

    String getChannel();

    String getVersion();

}
