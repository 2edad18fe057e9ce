/*
 * Application subclass that hooks the SDK into app startup. Base context attachment registers the
 * SDK with the managers and activity tracking, and onCreate runs the SDK's app setup before the
 * parent class's own onCreate.
 */
package com.teltatra.sdk.allin.core;

import android.content.Context;

import com.ano.gshell.AnoApplication;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;

public class AllinSDKApplication extends AnoApplication {


  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    AllinSDKInternal.getInstance().attachBaseContext(this, base);
    ActivityStackManager.getInstance().register(this);
    AppUtils.setWebViewSuffix(this);
  }

  @Override
  public void onCreate() {
    AllinSDKInternal.getInstance().appOnCreate(getApplicationContext());
    super.onCreate();

  }
}
