/*
 * Finds the device's IP address according to the active network type. Wi-Fi reads it from
 * WifiManager, mobile takes the first non-loopback IPv4 address on any interface, and Ethernet
 * takes one from the interface named eth0. Other helpers return the first non-loopback IPv6
 * address and split a host's DNS results into IPv4 and IPv6 arrays. Failures are caught and yield
 * "unknown_ip", an empty string or empty arrays rather than exceptions.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IPUtil {

    private static final String TAG = "IPUtil";

    /**
     * Returned by the IPv4 lookups whenever no address is found or an error is caught.
     */
    private static final String UNKNOWN_IP = "unknown_ip";

    /**
     * Any other connected type, no active network, or a caught exception all give UNKNOWN_IP.
     */
    public static String getIP(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                Flog.d(TAG, "type:" + activeNetwork.getType());

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return getWifiIP(context);

                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return getLocalIpAddress();

                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    return getLocalOnLineIp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UNKNOWN_IP;
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." +

                ((i >> 8) & 0xFF) + "." +

                ((i >> 16) & 0xFF) + "." +

                (i >> 24 & 0xFF);
    }

    public static String getWifiIP(Context context) {
        try {

            // Uses the application context when there is one, falling back to the given context.
            WifiManager wifiManager = (WifiManager) (context.getApplicationContext() != null ? context.getApplicationContext() : context).getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ipAddress = wifiInfo.getIpAddress();

            return intToIp(ipAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UNKNOWN_IP;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, so on a device
     * with several interfaces the result depends on that order.
     */
    public static String getLocalIpAddress() {

        try {

            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {

                    if (inetAddress.isLoopbackAddress()) {

                        continue;
                    }

                    if (inetAddress instanceof Inet4Address) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Flog.e("localip", ex.toString());
        }
        return UNKNOWN_IP;
    }

    /**
     * Like getLocalIpAddress, but limited to the interface whose display name is exactly "eth0".
     */
    public static String getLocalOnLineIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                String name = nif.getDisplayName();
                Flog.d(TAG, "网络名字" + name);
                if (name.equals("eth0")) {
                    Enumeration<InetAddress> inet = nif.getInetAddresses();
                    while (inet.hasMoreElements()) {
                        InetAddress ip = inet.nextElement();
                        if (ip.isLoopbackAddress()) continue;
                        if (ip instanceof Inet4Address) {
                            Flog.d(TAG, ip.getHostAddress() + "   ");
                            return ip.getHostAddress();
                        }

                    }
                }
            }
        } catch (SocketException ex) {
            Flog.e(TAG, ex.getMessage());
        }

        return UNKNOWN_IP;
    }

    /**
     * Returns "" rather than UNKNOWN_IP when nothing is found. Link-local IPv6 addresses are not
     * filtered out, so one of those may be returned.
     */
    public static String getLocalIpV6() {
        try {
            Enumeration<NetworkInterface> enl = NetworkInterface.getNetworkInterfaces();
            while (enl.hasMoreElements()) {
                NetworkInterface nwface = enl.nextElement();
                Enumeration<InetAddress> inets = nwface.getInetAddresses();
                while (inets.hasMoreElements()) {
                    InetAddress inet = inets.nextElement();
                    if (!inet.isLoopbackAddress() && (inet instanceof Inet6Address)) {
                        return inet.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IPv6 Address", e.toString());
        }

        return "";
    }

    /**
     * Performs a blocking lookup through the system resolver. A failed lookup leaves both arrays
     * empty, and each array keeps the order returned by getAllByName.
     */
    public static Pair<String[], String[]> resolveHostByLocalDNS(String host) {
        List<String> ipv4List = new ArrayList<>(), ipv6List = new ArrayList<>();
        try {

            InetAddress[] inetAddresses = InetAddress.getAllByName(host);
            if (inetAddresses != null && inetAddresses.length > 0) {
                for (InetAddress inetAddress : inetAddresses) {
                    if (inetAddress instanceof Inet4Address) {
                        ipv4List.add(inetAddress.getHostAddress());
                    } else if (inetAddress instanceof Inet6Address) {
                        ipv6List.add(inetAddress.getHostAddress());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String[] ipv4s = ipv4List.toArray(new String[ipv4List.size()]);

        String[] ipv6s = ipv6List.toArray(new String[ipv6List.size()]);

        return Pair.create(ipv4s, ipv6s);

    }
}
