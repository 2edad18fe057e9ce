/*
 * Identifies the device's vendor ROM from system properties and Build fields, and detects whether
 * the screen has a notch. check() probes a fixed order of vendor properties once and caches the
 * matched name and version in static fields, so the name and version getters and the is* helpers
 * reuse that first result. getRom() builds a separate "VENDOR/ROM/version" string with its own
 * cache. getProp() reads a property by reflection on android.os.SystemProperties and falls back to
 * running getprop. hasNotchInScreen() reads the platform cutout on API 28 and later, and below
 * that picks a vendor-specific probe by manufacturer.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 判断手机ROM的工具类
 */

public class RomUtil {
    /**
     * Cached ROM name, null until the first check() call; once set, check() never probes again and
     * only tests containment against it.
     */
    private static String sName;
    /**
     * Version paired with sName: the property value that matched, Build.DISPLAY for the
     * Build-based names, or "unknown" for the manufacturer fallback.
     */
    private static String sVersion;
    /**
     * Cached getRom() result, reused only while it is non-empty.
     */
    private static String sRom;

    /**
     * 判断是否是华为ROM
     */
    public static boolean isEmui() {
        return check("EMUI");
    }

    /**
     * 判断是否是小米Rom
     */
    public static boolean isMiui() {
        return check("MIUI");
    }

    /**
     * 判断是否是VIVO
     */
    public static boolean isVivo() {
        return check("VIVO");
    }

    /**
     * 判断是否是OPPO
     */
    public static boolean isOppo() {
        return check("OPPO");
    }

    /**
     * 判断是否是魅族Flyme系统
     */
    public static boolean isFlyme() {
        return check("FLYME");
    }

    /**
     * 判断是否是360手机
     *
     * @return true if 360, other false.
     */
    public static boolean is360() {
        // No property branch in check() produces these names, so this can only be true through the
        // uppercased-manufacturer fallback.
        return (check("QIKU") || check("360"));
    }

    /**
     * 判断是否是锤子手机
     *
     * @return true if Smartisan, other false.
     */
    public static boolean isSmartisan() {
        return check("SMARTISAN");
    }

    /**
     * 返回系统的名字
     */
    public static String getName() {
        if (sName == null) {
            // check("") fills both caches; its result is ignored, since contains("") is true for
            // any name.
            check("");
        }
        return sName;
    }

    /**
     * 获取系统的版本号
     */
    public static String getVersion() {
        if (sVersion == null) {
            check("");
        }
        return sVersion;
    }

    public static boolean check(String rom) {
        if (sName != null) {
            // This is a substring match, not equality: check("UI") is true for both "MIUI" and
            // "EMUI", and check("") is always true.
            return sName.contains(rom);
        }

        // The first non-empty property wins, and each probe stores its value into sVersion as it
        // goes; for example, ro.miui.ui.version.name = "V125" gives sName "MIUI" and sVersion
        // "V125", after which isEmui() is false.
        if (!TextUtils.isEmpty(sVersion = getProp("ro.miui.ui.version.name"))) {
            sName = "MIUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.emui"))) {
            sName = "EMUI";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.build.version.opporom"))) {
            sName = "OPPO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.vivo.os.version"))) {
            sName = "VIVO";
        } else if (!TextUtils.isEmpty(sVersion = getProp("ro.smartisan.version"))) {
            sName = "SMARTISAN";
        } else {
            // When none of the vendor properties is set, the display build string and the Build
            // fields decide; FLYME is matched case-insensitively against Build.DISPLAY.
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains("FLYME")) {
                sName = "FLYME";
            } else if (isMeitu()) {
                sName = "MEITU";
            } else if (isSamsung()) {
                sName = "SAMSUNG";
            } else if (isM5()) {
                sName = "M5";
            } else {
                // Here the version is unknown and the name is the uppercased manufacturer, so
                // "Google" becomes "GOOGLE".
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.contains(rom);
    }

    /**
     * 得到当前系统属性:
     */
    public static String getProp(String name) {
        // Two strategies are tried in turn: reflective SystemProperties.get, then the getprop
        // shell command.
        String line = null;
        BufferedReader input = null;
        try {
            Class sysClass = Class.forName("android.os.SystemProperties");
            Method getMethod = sysClass.getDeclaredMethod("get", String.class);
            // get is a static method, so the Class object passed as receiver is ignored by
            // Method.invoke.
            line = (String) getMethod.invoke(sysClass, name);
        } catch (ClassNotFoundException e) {
            Flog.e("ROM", e + "");
        } catch (NoSuchMethodException e) {
            Flog.e("ROM", e + "");
        } catch (IllegalAccessException e) {
            Flog.e("ROM", e + "");
        } catch (InvocationTargetException e) {
            Flog.e("ROM", e + "");
        }

        // A non-empty reflected value is returned at once; an empty result or any reflection
        // failure falls through to the shell command.
        if (!TextUtils.isEmpty(line)) {
            return line;
        }

        Process p = null;
        try {
            // Only the first line of the command's output is read.
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            if (!TextUtils.isEmpty(line)) {
                return line;
            }
            // When the command prints nothing, the result is "" rather than null.
            return "";
        } catch (IOException ex) {
            Flog.e("ROM", ex + "");
        } finally {
            // The finally block closes the reader and destroys the process on every path,
            // including both early returns above.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Flog.e("Rom Error-IO:", e.getMessage());
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        // Reached only after an IOException; line still holds the reflected value, which here is
        // null or "".
        return line;
    }

    /**
     * 是否是美图手机
     */
    public static boolean isMeitu() {
        try {
            // Any exception is logged and treated as not matching.
            return Build.MANUFACTURER.toUpperCase().contains("MEITU");
        } catch (Exception e) {
            Flog.e("ROM", e + "");
        }
        return false;
    }

    /**
     * 是否是三星手机
     */
    public static boolean isSamsung() {
        try {
            return Build.MANUFACTURER.toUpperCase().contains("SAMSUNG");

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 是否是魅蓝手机
     */
    public static boolean isM5() {
        try {
            // This checks the model, not the manufacturer, for the substring "M5".
            return Build.MODEL.toUpperCase().contains("M5");
        } catch (Exception e) {
        }
        return false;
    }

    public static String getRom() {
        // Cache hit: later calls skip all property reads.
        if (!TextUtils.isEmpty(sRom)) return sRom;
        String temp = getProp("ro.miui.ui.version.name");
        // Each vendor is probed in order with isValid, and the first hit is cached; for example,
        // MIUI "V125" gives "XIAOMI/MIUI/V125".
        if (isValid(temp)) return sRom = "XIAOMI/MIUI/" + temp;
        temp = getProp("ro.build.version.emui");
        if (isValid(temp)) return sRom = "HUAWEI/EMOTION/" + temp;
        temp = getProp("ro.lenovo.series");
        if (isValid(temp)) {
            // For Lenovo the series property only detects the vendor; the version comes from the
            // incremental build property, which is used without validation.
            temp = getProp("ro.build.version.incremental");
            return sRom = "LENOVO/VIBE/" + temp;
        }
        temp = getProp("ro.build.nubia.rom.name");
        if (isValid(temp)) {
            // The result is the ROM name and ROM code joined by "_", as in
            // "ZTE/NUBIA/<name>_<code>".
            sRom = "ZTE/NUBIA/" + temp;
            temp = getProp("ro.build.nubia.rom.code");
            sRom += ("_" + temp);
            return sRom;
        }
        temp = getProp("ro.meizu.product.model");
        if (isValid(temp)) {
            temp = getProp("ro.build.display.id");
            return sRom = "MEIZU/FLYME/" + temp;
        }
        temp = getProp("ro.build.version.opporom");
        if (isValid(temp)) {
            return sRom = "OPPO/COLOROS/" + temp;
        }
        temp = getProp("ro.vivo.os.build.display.id");
        if (isValid(temp)) {
            return sRom = "VIVO/FUNTOUCH/" + temp;
        }
        temp = getProp("ro.aa.romver");
        if (isValid(temp)) {
            // Shape is "HTC/<romver>/<build description>"; the TCL and AMIGO branches below follow
            // the same pattern with the display id.
            sRom = "HTC/" + temp + "/";
            temp = getProp("ro.build.description");
            sRom += temp;
            return sRom;
        }
        temp = getProp("ro.lewa.version");
        if (isValid(temp)) {
            sRom = "TCL/" + temp + "/";
            temp = getProp("ro.build.display.id");
            sRom += temp;
            return sRom;
        }
        temp = getProp("ro.gn.gnromvernumber");
        if (isValid(temp)) {
            sRom = "AMIGO/" + temp + "/";
            temp = getProp("ro.build.display.id");
            sRom += temp;
            return sRom;
        }
        temp = getProp("ro.build.tyd.kbstyle_version");
        if (isValid(temp)) {
            return sRom = "DIDO/" + temp;
        }
        temp = getProp("ro.build.fingerprint");
        // Fallback: the fingerprint and the ROM id are joined with "/" without any validity check,
        // so either part may be empty.
        sRom = temp;

        temp = getProp("ro.build.rom.id");
        sRom += ("/" + temp);
        return sRom;
    }

    /**
     * 是否是刘海屏
     *
     * @param activity acitivity
     * @return true 是刘海屏
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // On API 28 and later the cutout is read from the window insets. getRootWindowInsets()
        // returns null until the decor view is attached to a window, and that reads as no notch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            final DisplayCutout displayCutout = insets == null ? null : insets.getDisplayCutout();
            return (displayCutout != null);
        } else {
            // Below API 28, the manufacturer is matched case-insensitively and exactly against
            // four vendors; any other vendor, or an empty manufacturer, reports no notch.
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasNotchHw(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasNotchVIVO(activity);
            } else {
                return false;
            }
        }
    }

    private static boolean hasNotchVIVO(Context activity) {
        try {
            Class ftFeature = Class.forName("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The feature query is made reflectively, and any exception, including a missing class
            // or method, yields false.
            return (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchOPPO(Context activity) {
        // OPPO devices report the notch as a declared system feature.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi(Context activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            //参数1表示有刘海，另外MIUI还可以通过修改参数设置是否开启刘海模式
            int result = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchHw(Context activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // The vendor class is loaded through the activity's class loader and its static method
            // is invoked; any failure leaves ret false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    private static boolean isValid(String temp) {
        // A value of "fail" is treated the same as an empty or missing property.
        return (!TextUtils.isEmpty(temp) && !temp.equals("fail"));
    }
}
