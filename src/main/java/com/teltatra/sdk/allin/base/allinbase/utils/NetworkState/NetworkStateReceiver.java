/*
 * Turns each connectivity broadcast into a network type label. The active network is read from
 * ConnectivityManager; Wi-Fi is named by its connection type, and mobile by its radio subtype
 * grouped into generations. The label is stored before listeners are notified.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.NetworkState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;

/**
 * Registered by NetworkStateManager for CONNECTIVITY_ACTION (delivered once at registration and on
 * every change). Stores the current network type in NetworkUtil ("WIFI", "2G".."5G", "MOBILE",
 * "NONE" when there is no active network) and tells NetworkStateManager's listeners.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null intent are ignored, so the receiver does nothing if it is
        // registered for more broadcasts.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        String type = getNetworkTypeName(context);
        Flog.d(TAG, "network changed: " + type);
        // Stored before the notice so that a listener reading NetworkUtil sees the new type.
        NetworkUtil.setNetWorkType(type);
        NetworkStateManager.getInstance().onNetworkStateChange();
    }

    private static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that is still connecting counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any other connection type goes through the subtype switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Generations follow the radio technology: GPRS, EDGE, CDMA and similar data links are 2G,
        // and the UMTS, EVDO and HSPA families are 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Subtypes not listed, including unknown or newer ones, give MOBILE.
            default:
                return "MOBILE";
        }
    }
}
