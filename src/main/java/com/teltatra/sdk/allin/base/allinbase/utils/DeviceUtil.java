/*
 * Collects device, display, codec and network facts for reports as static one-shot reads of Build,
 * StatFs, system services and display metrics, with CPU facts passed through from CpuUtil. Only
 * the mobile signal level is kept between calls, in a static field that updateSignalLevel fills
 * and getSignalLevel reads or refreshes. Methods that take an Activity read its window's display,
 * so they need a live activity.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;

/**
 * Device facts for reports. Sizes are in bytes. Readings the system refuses (missing permission or
 * service) give "", 0 or false.
 */
public class DeviceUtil {

    /**
     * MIME type of H.265 video, compared with each codec's supported types.
     */
    private static final String HEVC = "video/hevc";
    /**
     * Stays -1 until a level has been read, and is set back to -1 after any failed read.
     */
    private static int signalLevel = -1;

    public interface OnGetProcessMemoryCallback {
        void onGet(int memoryInBytes);
    }

    /**
     * The preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCpuType() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the most preferred ABI; an empty
        // array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuModel() {
        return CpuUtil.getCpuName();
    }

    public static int getCpuCores() {
        return CpuUtil.getNumberOfCPUCores();
    }

    /**
     * Highest frequency of cpu0 in kHz.
     */
    public static long getCpuFreq() {
        return CpuUtil.getMaxCpuFreq();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getAllDisk() {
        // Both disk methods measure the partition holding the app data directory, not external
        // storage.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getResidueDisk() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getAllMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Memory (total PSS) of this process.
     */
    public static long getAppMemorySync(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getTotalPss is in kB, so 150000 kB becomes 153600000 bytes, and the 1024L keeps the
            // product in long. Index 0 is used because only one pid is asked for.
            return am.getProcessMemoryInfo(new int[]{Process.myPid()})[0].getTotalPss() * 1024L;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Calls back on the calling thread, before returning.
     */
    public static void getAppMemory(Context context, OnGetProcessMemoryCallback callback) {
        // Runs synchronously and passes on the same value getAppMemorySync returns, which is 0 on
        // failure.
        long memory = getAppMemorySync(context);
        if (callback != null) {
            // The long reading is narrowed to int for the callback.
            callback.onGet((int) memory);
        }
    }

    public static boolean isH265DecoderSupport() {
        return hasHevcCodec(false);
    }

    public static boolean isH265EncoderSupport() {
        return hasHevcCodec(true);
    }

    private static boolean hasHevcCodec(boolean encoder) {
        try {
            // REGULAR_CODECS lists the codecs suited to normal playback and encoding; the loop
            // returns on the first codec of the wanted side that lists HEVC.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    // Compared ignoring case, so a differently cased type string still matches.
                    if (HEVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHDRSupport(Activity activity) {
        // getHdrCapabilities exists from API 24 (N), so older systems report no HDR.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        Display.HdrCapabilities caps = activity.getWindowManager().getDefaultDisplay().getHdrCapabilities();
        return caps != null && caps.getSupportedHdrTypes().length > 0;
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics cover the whole display, including areas used by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static double getScreenSizeOfDevice2(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        // Inches per side are pixels over pixels per inch: 1080/400 = 2.7 and 2400/400 = 6 give
        // sqrt(7.29 + 36) ≈ 6.58.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Full screen size in pixels as "widthxheight", e.g. "1080x2400".
     */
    public static String getResolutions(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static float getDensity(Activity activity) {
        // Scale factor from dp to px for the activity's resources, 1.0 at 160 dpi.
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isPad(Activity activity) {
        // The mask leaves only the screen size class; LARGE and XLARGE count as a pad, while
        // NORMAL and SMALL do not.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * e.g. "3.2".
     */
    public static String getGLESVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone permission getImei throws a SecurityException, which is caught and
            // gives "".
            String imei = tm.getImei();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getWifiRssi(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // RSSI in dBm of the current Wi-Fi connection.
            return wm.getConnectionInfo().getRssi();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the mobile signal level (0-4) and keeps it for getSignalLevel.
     */
    public static void updateSignalLevel(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm.getSignalStrength();
            // getLevel gives 0 (none) to 4 (great); a missing strength object leaves -1.
            signalLevel = strength != null ? strength.getLevel() : -1;
        } catch (Exception e) {
            signalLevel = -1;
        }
    }

    /**
     * The level last read by updateSignalLevel (read now if never read); -1 when unknown.
     */
    public static int getSignalLevel(Context context) {
        // Any negative level, including one left by a failed read, triggers a fresh read, so an
        // unknown level is retried on each call.
        if (signalLevel < 0) {
            updateSignalLevel(context);
        }
        return signalLevel;
    }

    /**
     * Whether an HTTP proxy is set for the process.
     */
    public static boolean getProxyState(Context context) {
        // Reads the JVM http.proxyHost property, not the system network settings; an empty or
        // absent value means no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * DNS servers of the active network, comma separated.
     */
    public static String getDns(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the link properties may be null, which gives ""; a thrown
            // error also gives "".
            LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
            StringBuilder sb = new StringBuilder();
            if (lp != null) {
                for (InetAddress address : lp.getDnsServers()) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(address.getHostAddress());
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The local DNS servers, as getDns.
     */
    public static String getLDNS(Context context) {
        return getDns(context);
    }
}
