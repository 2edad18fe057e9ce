/*
 * Wraps Unity's UnityPlayerActivity and reports lifecycle, activity-result, permission,
 * configuration and key events to AllinSDK.lifecycle. Each override except onKeyDown lets Unity's
 * activity handle the event first, then tells the SDK. For key presses the SDK gets the first
 * chance and can stop Unity from seeing the key.
 */
package com.teltatra.sdk.allin.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.unity3d.player.UnityPlayerActivity;

public class AllinSDKUnityPlayerActivity extends UnityPlayerActivity {

    /**
     * Unity sets itself up in super.onCreate before the SDK is handed the activity and its
     * saved-state bundle, which is null on a fresh start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AllinSDK.lifecycle.onCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AllinSDK.lifecycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AllinSDK.lifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AllinSDK.lifecycle.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AllinSDK.lifecycle.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AllinSDK.lifecycle.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllinSDK.lifecycle.onNewIntent(this, intent);
    }

    /**
     * Results are forwarded for every request code without filtering.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllinSDK.lifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllinSDK.lifecycle.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        AllinSDK.lifecycle.onConfigurationChanged(this, config);
    }

    /**
     * The SDK is notified after Unity's own teardown in super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllinSDK.lifecycle.onDestroy(this);
    }

    /**
     * A true return from the SDK consumes the key, so UnityPlayerActivity never receives it;
     * otherwise Unity handles it as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AllinSDK.lifecycle.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
