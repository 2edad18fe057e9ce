package com.teltatra.sdk.allin.plugin.monitor.performance.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;

/**
 * Registered by PerformanceManager for CONNECTIVITY_ACTION: on each network change the signal
 * level is read again.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PerformanceManager.get().updateSignalLevel();
    }
}
