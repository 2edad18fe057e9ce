/*
 * Adapter for the activity lifecycle listener. Each callback receives the Activity it concerns
 * first, then the same arguments as the matching Activity method, so one listener can serve many
 * activities.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * ActivityLifeCycleListener with every callback public and empty, so classes outside this package
 * can subclass it and override only what they need. onKeyDown consumes nothing.
 */
public class ActivityLifeCycleListenerImpl extends ActivityLifeCycleListener {
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * Matches the activity's onSaveInstanceState; outState is the bundle the activity's state is
     * written into.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * permissions and grantResults are parallel arrays, with one result per requested permission
     * at the same index.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // A subclass that handles a key overrides this and returns true.
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
