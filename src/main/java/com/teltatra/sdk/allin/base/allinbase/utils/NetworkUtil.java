/*
 * Reports network and carrier details from Android system services. The network type string is not
 * detected here; it is held in a static field that callers set and read. getISP maps the SIM
 * operator code to a carrier name through a fixed prefix table. It gets that code from
 * TelephonyManager and, when that is empty, from a per-slot reflective lookup, and it caches the
 * first usable answer. The remaining methods read the active NetworkInfo and turn a missing
 * service, a missing network or an exception into a fixed fallback value.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * Holds whatever setNetWorkType last stored; both getters return null until it is called.
     */
    private static String mNetWorkType;

    /**
     * Cached carrier name; getISP returns it directly once it is non-empty.
     */
    private static String isp = null;
    /**
     * Keys are the first five characters of the SIM operator code, and several codes map to the
     * same carrier name.
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<>();

    static {
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    public static void setNetWorkType(String netWorkType) {
        mNetWorkType = netWorkType;
    }

    @Deprecated
    public static String getNetWorkType(Context context) {
        return mNetWorkType;
    }

    public static String getNetworkType() {
        return mNetWorkType;
    }

    public static String getISP(Context context) {
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }
        String imsi = getIMSI(context);
        if (imsi == null) {
            isp = "N/A";
            return isp;
        }
        // Covers the empty string that getIMSI returns on an exception or when no slot reports an
        // operator; the resulting "N/A" is cached.
        if (imsi.length() < 5) {
            isp = "N/A";
            return isp;
        }
        // An unmatched prefix stores null in the cache, so "Unknown" is returned and the lookup
        // runs again on the next call, while a match is cached; for example "46001" yields
        // ChinaUnicom, which is then returned directly afterwards.
        String provider = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));
        isp = provider;
        if (provider != null) {
            return isp;
        } else {
            return "Unknown";
        }
    }

    public static String getIMSI(Context context) {
        try {
            // Tries the default SIM operator first, then slot 0 and slot 1 through
            // getDeviceIdBySlot, keeping the first non-empty value.
            String iMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getSimOperator();
            if (TextUtils.isEmpty(iMSI)) {
                iMSI = getDeviceIdBySlot(context, 0);
            }
            if (TextUtils.isEmpty(iMSI)) {
                iMSI = getDeviceIdBySlot(context, 1);
            }
            return iMSI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceIdBySlot(Context context, int slotID) {
        if (context == null) {
            return "";
        }
        String imei = "";
        // Only slots 0 and 1 are supported; any other ID yields an empty string.
        if (slotID < 0 || slotID > 1) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            // getSimOperatorGemini is looked up by reflection; when the device's TelephonyManager
            // lacks it, the exception is caught and an empty string is returned.
            java.lang.reflect.Method getSubscriberId = telephonyClass.getMethod("getSimOperatorGemini", int.class);
            Object obj = getSubscriberId.invoke(telephonyManager, slotID);
            if (obj != null) {
                imei = obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static boolean hasNetwork(final Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                // -1 stands for no network, since the real type constants start at 0.
                return -1;
            }
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null) {
                return -1;
            }
            return networkInfo.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getActiveNetworkSubType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                // 0 is returned for no service, no active network or an exception.
                return 0;
            }
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null) {
                return 0;
            }
            return networkInfo.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isWIFIConnected(final Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static int getNetType(final Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return 0;
            }
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return 0;
            }
            // Wi-Fi reports 1, any other active network reports its subtype, and 0 means no
            // network or an error.
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                return 1;
            } else {
                return info.getSubtype();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
