/*
 * Abstract set of activity event hooks, each receiving the activity; ActivityLifeCycleManager
 * extends it and relays each event to every registered instance.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Every method is package-private and abstract, so a concrete subclass can only be declared in
 * this package. onKeyDown returns true when a listener consumes the key.
 */
public abstract class ActivityLifeCycleListener {
    abstract void onCreate(Activity activity, Bundle bundle);
    abstract void onStart(Activity activity);
    abstract void onPause(Activity activity);
    abstract void onResume(Activity activity);
    abstract void onStop(Activity activity);
    abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);
    abstract void onDestroy(Activity activity);
    abstract void onRestart(Activity activity);
    abstract void onConfigurationChanged(Activity activity, Configuration newConfig);
    abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
    abstract void onNewIntent(Activity activity, Intent intent);
    abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
