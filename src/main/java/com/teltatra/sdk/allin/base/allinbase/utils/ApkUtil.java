/*
 * Answers questions about the running app and other installed packages through PackageManager,
 * ActivityManager and /proc. Version and signing-certificate lookups feed small getters, and the
 * MD5 of the app's own first certificate is cached in a static field once it is non-empty.
 * isMainProcess compares the current process name with the package name. validateApp joins an
 * install check with a match of any signature against one fixed certificate hex string. Most
 * methods catch their exceptions and return null, an empty string, 0 or false instead.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtil {

    /**
     * 返回 {versionName, versionCode}
     */
    public static String[] getPackageVersion(Context context) {
        // Both slots stay null when context is null or the lookup throws, so callers get null
        // elements rather than an exception.
        String[] versionStrs = new String[2];
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(),
                        0);
                versionStrs[0] = pInfo.versionName;
                versionStrs[1] = pInfo.versionCode + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionStrs;
    }

    public static int getPackageVersionCode(Context context) {
        try {
            // A null version code makes parseInt throw NumberFormatException, which is caught
            // here, so a failed lookup yields 0.
            return Integer.parseInt(getPackageVersion(context)[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPackageVersionName(Context context) {
        try {
            // A failed lookup returns the null element, not the empty string; the catch is reached
            // only if the call itself throws.
            return getPackageVersion(context)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Caches the signing-certificate digest for the process. An empty digest is recomputed on
     * every call, because the check below treats it as missing.
     */
    private static String mSign;

    public static String getApkSign(Context context) {
        if (!TextUtils.isEmpty(mSign)) {
            return mSign;
        }

        if (context == null) {
            return "";
        }

        mSign = getSignMd5Str(context);
        return mSign;
    }

    /**
     * MD5加密
     *
     * @param byteStr 需要加密的内容
     * @return 返回 byteStr的md5值
     */
    private static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            // Each byte is masked to 0–255 and written as two lowercase hex digits, so a 16-byte
            // MD5 gives 32 characters. For example, byte 0x0A gives "a", padded to "0a", and byte
            // -1 gives "ff".
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable the buffer stays empty and "" is returned.
        return md5StrBuff.toString();
    }

    private static String getSignMd5Str(Context context) {
        try {
            // Only the first signature is hashed. A lookup failure or an empty array is caught and
            // yields "".
            byte[] cert = context.getPackageManager()
                    .getPackageInfo(getPackageName(context),
                            PackageManager.GET_SIGNATURES).signatures[0]
                    .toByteArray();
            return encryptionMD5(cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMainProcess(Activity act) {
        if (act == null) {
            return false;
        }
        return isMainProcess(act.getApplication());
    }

    public static boolean isMainProcess(Application application) {
        if (application == null) {
            return false;
        }

        String processName = "";
        // From API 28 the framework reports the process name directly. Older versions read it from
        // /proc or ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = getProcessName(application);
        }

        // An app's main process carries the package name, while processes declared separately in
        // the manifest carry other names. A null name compares unequal and gives false.
        if (application.getPackageName().equals(processName)) {
            return true;
        }

        return false;
    }

    public static String getProcessName(Context context) {
        // /proc is read first, and ActivityManager is the fallback when that gives null or an
        // empty name.
        String processName = getProcessName(android.os.Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameImpl(context);
        }

        return processName;
    }

    public static String getProcessName(final int pid) {
        String processName = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            // trim removes every leading and trailing character up to U+0020, which includes the
            // NUL bytes that pad cmdline.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            // Any read failure, such as a missing /proc entry, returns null. An empty file also
            // gives null, from readLine.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                // Ignore
            }
        }
    }

    private static String getProcessNameImpl(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses may return null, and then there is nothing to scan.
            if (manager.getRunningAppProcesses() == null) {
                return null;
            }
            int myPid = android.os.Process.myPid();
            // Matches on this process's pid and skips entries with an empty name. No match returns
            // null.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == myPid) {
                    if (!TextUtils.isEmpty(process.processName)) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getMetaDataByKey(Context context, String key) {
        ApplicationInfo ai = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return null;
            }
            // Any value type becomes text by concatenation, for example an Integer 5 becomes "5".
            // An absent key or a missing metadata bundle yields null.
            return bundle.get(key) == null ? null : bundle.get(key) + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static boolean validateApp(Context context, String packageName){
        // The && short-circuits, so the signature check runs only for an installed package.
        return appInstalled(context,packageName) && validateSignature(context,packageName);
    }

    /**
     * Reads the integer metadata authorizationSdkVersionNumber of another package. It returns 0
     * when the context or name is missing, the package is not found, or the key is absent.
     */
    public static int getKwaiAppSupportAPILevel(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }

        int apiLevel = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // getInt also falls back to 0 when the value is stored under another type.
                apiLevel = bundle.getInt("authorizationSdkVersionNumber", 0);
            }
            Flog.d("ApkUtil", "kwai api level is " + apiLevel);
        } catch (PackageManager.NameNotFoundException e) {
            Flog.e("ApkUtil", "get kwai api level failed, " + e);
        }

        return apiLevel;
    }

    public static boolean appInstalled(Context context, String packageName){
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 fetch only basic info. Any throwable, such as NameNotFoundException, leaves
            // packageInfo null and gives false.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Throwable t) {

        }
        return packageInfo != null;
    }

    public static boolean validateSignature(Context context, String packageName){
        // A null or empty array counts as a failed check.
        Signature[] signatures = getPackageSignature(context, packageName);
        if (signatures == null || signatures.length == 0) {
            Flog.e("ApkUtil", "Get signature failed");
            return false;
        }

        for (int i = 0 ; i < signatures.length; ++i) {
            // toCharsString renders the certificate bytes as hex, and lowercasing lets the
            // comparison ignore case against the fixed lowercase string.
            String sign = signatures[i].toCharsString();
            String valid_sign = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";
            // One matching signature is enough, so a package signed with several certificates
            // passes if any one of them matches.
            if (valid_sign.equals(sign.toLowerCase())) {
                return true;
            }
        }
        Flog.e("ApkUtil", "Signature check failed.");
        return false;
    }

    public static Signature[] getPackageSignature(Context context, String packageName) {
        // A null or empty name returns null before PackageManager is touched.
        if (packageName == null || packageName.length() == 0) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Lookup failures are logged and reported as null, which validateSignature treats as a
            // failed check.
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            Flog.e("ApkUtil", e.getMessage());
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }

}
