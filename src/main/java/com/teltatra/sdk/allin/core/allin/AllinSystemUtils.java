/*
 * Static helpers that report device, locale, app and network facts for the SDK, mostly through the
 * context held by AllinBaseManager and the identifiers held by DeviceIdManager. Several results
 * are cached in static fields after the first successful lookup: package name, version pair, CPU
 * type (also persisted in the SDK shared preferences), signature MD5, GPU info and user agent.
 * Some getters return an empty string until AllinDataManager reports privacy agreement. GPU info
 * and user agent load asynchronously, so the first call starts the load and returns null or empty,
 * and a later call sees the result. It also reads a channel string appended to the tail of the
 * installed APK.
 */
package com.teltatra.sdk.allin.core.allin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.base.allinbase.utils.RomUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllinSystemUtils {

    /**
     * Lowercase language-country tags that keep their own region when the default locale tag
     * contains "Hant"; any other Traditional-script locale is reported as zh-TW.
     */
    public static List<String> HANTLIST = Arrays.asList("zh-tw", "zh-mo", "zh-hk");

    /**
     * Builds language-country from LanguageUtil, then on API 21+ lets the script subtag of the
     * default Locale override it. For example, language "zh", country "HK" and tag "zh-Hant-HK"
     * keep "zh-HK" because "zh-hk" is in HANTLIST. With country "SG" and tag "zh-Hant-SG", the
     * result is "zh-TW". Any tag containing "Hans" gives "zh-CN". Passing true lowercases the
     * final value.
     */
    public static String getAcceptLanguage(boolean lower) {
        String accept;
        //定义语言
        String currentLanguage = LanguageUtil.getLanguage();
        String currentCountry = LanguageUtil.getCountry();

        // With an empty country only the language is used, e.g. "en".
        if (!TextUtils.isEmpty(currentCountry)) {
            currentLanguage = currentLanguage + "-" + currentCountry;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String languageTag = Locale.getDefault().toLanguageTag();
            if (!TextUtils.isEmpty(languageTag)) {
                if (languageTag.contains("Hans")) {
                    currentLanguage = "zh-CN";
                } else {
                    // The lookup lowercases first because HANTLIST entries are lowercase.
                    if (languageTag.contains("Hant") && !HANTLIST.contains(currentLanguage.toLowerCase())) {
                        currentLanguage = "zh-TW";
                    }
                }
            }
        }
        if (lower) {
            accept = currentLanguage.toLowerCase();
        } else {
            accept = currentLanguage;
        }
        return accept;
    }

    public static final String KEY_LOCAL_CPU_TYPE = "allin_sdk_cpu_type";
    /**
     * Width in bytes of the little-endian length field that sits just before the magic string at
     * the end of the APK.
     */
    static final int LEN_BYTE_DATA = 2;
    private static GPUInfoLoader.GPUInfo gpuInfo;
    private static String mSign;
    private static String mUserAgent;
    /**
     * Slot 0 holds versionName and slot 1 holds versionCode as a string; both are refilled while
     * either is empty and a context exists.
     */
    private static String[] version = new String[2];
    private static String packageName = "";
    private static String cpuType = "";
    private static final String TAG = AllinSystemUtils.class.getSimpleName();
    /**
     * Prevents starting a second user-agent fetch while one is pending or has succeeded; it is
     * cleared only when a fetch yields an empty string.
     */
    private static AtomicBoolean isRequestUserAgent = new AtomicBoolean(false);

    public static String getDeviceID() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    /**
     * @return oaId
     */
    public static String getOaid() {
        return DeviceIdManager.getInstance().getOaid();
    }


    /**
     * 设置oaid
     */
    public static void setOaid(String oaid) {
        Flog.d("AllinSystemUtils", "setOaid:" + oaid);
        DeviceIdManager.getInstance().setOaid(oaid);
    }

    /**
     * @return afId
     */
    public static String getAfId() {
        return DeviceIdManager.getInstance().getAfId();
    }


    /**
     * 设置afId
     */
    public static void setAfId(String afId) {
        Flog.d("AllinSystemUtils", "setAfId:" + afId);
        DeviceIdManager.getInstance().setAfId(afId);
    }

    /**
     * @return uuid
     */
    public static String getRandomId() {
        return DeviceIdManager.getInstance().getRandomId();
    }

    /**
     * 设置uuid
     */
    public static void setRandomId(String uuid) {
        Flog.d("AllinSystemUtils", "setRandomId:" + uuid);
        DeviceIdManager.getInstance().setRandomId(uuid);
    }

    /**
     * @return ga Client ID
     */
    public static String getGAId() {
        return DeviceIdManager.getInstance().getGAId();
    }

    /**
     * 设置ga Client ID
     */
    public static void setGAId(String gaId) {
        Flog.d("AllinSystemUtils", "setGAId:" + gaId);
        DeviceIdManager.getInstance().setGAId(gaId);
    }

    public static String getDeviceName() {
        return "" + Build.BRAND + "-" + Build.MODEL;
    }

    /**
     * Joins with an underscore, unlike getAcceptLanguage, and always includes the separator, so an
     * empty country gives e.g. "en_".
     */
    public static String getLocationStr() {
        String mLanguage = LanguageUtil.getLanguage();
        String mCountry = LanguageUtil.getCountry();

        String locationStr = mLanguage + "_" + mCountry;

        return locationStr;
    }

    //系统版本
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWorkType() {
        // Returns "" before the base manager has been given a context.
        if (AllinBaseManager.getInstance().getContext() == null) {
            return "";
        }
        return NetworkUtil.getNetworkType();
    }

    public static String getNetWorkIsp() {
        Context context = AllinBaseManager.getInstance().getContext();
        if (context == null)
            return "";
        return NetworkUtil.getISP(context);
    }

    public static String getDeviceType() {
        String deviceType = "Android Phone";  //默认手机
        Context context = AllinBaseManager.getInstance().getContext();

        // Without a context the default phone label is kept.
        if (null != context && isPad(context)) {
            deviceType = "Android Pad";
        }
        return deviceType;
    }

    public static String getPackageName() {
        Context context = AllinBaseManager.getInstance().getContext();
        // Cached once non-empty; until a context is available this returns "".
        if (TextUtils.isEmpty(packageName) && null != context) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String[] getPackageVersion() {
        Context context = AllinBaseManager.getInstance().getContext();
        // The package lookup repeats only while a slot is empty. A failure leaves the previous
        // values in place, and the shared array itself is returned.
        if ((TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1])) && null != context) {
            try {
                PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version[0] = mPackageInfo.versionName;
                // The int versionCode is stored as text; getVersionCode parses it back.
                version[1] = mPackageInfo.versionCode + "";
            } catch (Exception e) {
                Flog.e("AllinSystemUtils", "getPackageVersion:" + e.getMessage());
            }
        }
        return version;
    }

    /**
     * 获取整数形式versionCode
     */
    public static int getVersionCode() {
        // If no versionCode was ever read, slot 1 is null, parseInt throws, and 0 is returned.
        String versionCodeStr = getPackageVersion()[1];
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(versionCodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getDeviceModel() {
        // The model is only exposed after privacy agreement; otherwise "".
        if (AllinDataManager.getInstance().isPrivacyAgree()) {
            return Build.MODEL;
        }
        return "";
    }

    public static String getDeviceRom() {
        if (AllinDataManager.getInstance().isPrivacyAgree()) {
            return RomUtil.getRom();
        }
        return "";
    }


    /**
     * 获取CPU型号
     */
    public static String getCpuType() {
        //已获取到，直接返回
        if (!TextUtils.isEmpty(cpuType)) {
            return cpuType;
        }
        //取之前缓存的值
        cpuType = AllinDataManager.getInstance().getAllinSDKSP().getString(KEY_LOCAL_CPU_TYPE, "");
        // The preference value is loaded into the static field first, so the in-memory cache is
        // filled by this path as well.
        if (!TextUtils.isEmpty(cpuType)) {
            return cpuType;
        }
        //获取一遍并缓存
        cpuType = DeviceUtil.getCpuType();
        // The fresh value is committed even when empty. Because every check treats empty as
        // missing, an empty result is read again on the next call.
        AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(KEY_LOCAL_CPU_TYPE, cpuType);
        return cpuType;
    }

    /**
     * Returns null until GPUInfoLoader calls back and the listener stores the info in the static
     * field. Each call made before that callback starts another load.
     */
    public static GPUInfoLoader.GPUInfo getGPUInfo(Activity activity) {
        if (activity == null) {
            return null;
        }

        if (gpuInfo != null) {
            return gpuInfo;
        }
        GPUInfoLoader.load(activity, new GPUInfoLoader.OnLoadGPUInfoListener() {
            @Override
            public void onFinish(GPUInfoLoader.GPUInfo info) {
                gpuInfo = info;
            }
        });
        return null;
    }

    /**
     * @param context 上下文参数
     * @return true的话表示是pad
     */
    public static boolean isPad(Context context) {
        // The mask isolates the screen-size bits, so LARGE and XLARGE layouts both count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getManufacturer() {
        return "" + Build.MANUFACTURER + "(" + Build.MODEL + ")";
    }

    /**
     * Reads a trailer at the end of the installed APK, laid out as [channel info][2-byte
     * little-endian length][magic], working backward from the file end. Example: file length 1000
     * and magic length 8 put the magic at 992 and the length at 990. A length of 20 then puts the
     * info at 970 through 989.
     */
    public static String readAppendInfoInAPKFile(String magicStr) {

        Context context = AllinBaseManager.getInstance().getContext();
        if (context == null) {
            return "";
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                return "";
            } else {

                String apkPath = applicationContext.getPackageResourcePath();

                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    RandomAccessFile raf = null;
                    try {
                        ByteBuffer buffer;

                        // 1. 读取魔数
                        raf = new RandomAccessFile(apkFile, "r");
                        FileChannel fc = raf.getChannel();
                        // magicStr.length() counts chars, so this offset matches the byte count
                        // only when every char of the magic is one UTF-8 byte.
                        long magicIndex = raf.length() - magicStr.length();
                        fc.position(magicIndex);
                        buffer = ByteBuffer.allocate(magicStr.length());
                        fc.read(buffer);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        String magic = new String(buffer.array(), Charset.forName("UTF-8"));
                        // A missing or different tail means no trailer was appended, and "" is
                        // returned.
                        if (!magic.equals(magicStr)) {
                            Flog.e("AllIn_", "！！magic sign in " + apkPath + " is " + magic);
                            return "";
                        }

                        // 2. 读取渠道信息长度
                        long channelInfoLengthIndex = magicIndex - LEN_BYTE_DATA;
                        fc.position(channelInfoLengthIndex);
                        buffer = ByteBuffer.allocate(LEN_BYTE_DATA);
                        fc.read(buffer);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        // The length is read as a signed short, so a stored value above 32767
                        // becomes negative. ByteBuffer.allocate then throws, and the catch below
                        // returns "".
                        short channelInfoLength = buffer.getShort(0);

                        // 3. 读取渠道信息
                        fc.position(channelInfoLengthIndex - channelInfoLength);
                        buffer = ByteBuffer.allocate(channelInfoLength);
                        fc.read(buffer);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        String channelInfo = new String(buffer.array(), Charset.forName("UTF-8"));
                        if (TextUtils.isEmpty(channelInfo)) {
                            return "";
                        } else {
                            Flog.d(TAG, "ChannelInfo, read channelInfo from apk comment, channelInfo: " + channelInfo);
                            return channelInfo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    } finally {
                        // The finally block closes the file on every exit path, including the
                        // early returns above.
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }

            return "";
        }
    }


    public static String getIMEI() {
        return DeviceIdManager.getInstance().getIMEI();
    }

    public static String getAppName(Context mContext) {
        if (null == mContext) {
            return "";
        }

        // The app label is only read after privacy agreement.
        if (!AllinDataManager.getInstance().isPrivacyAgree()) {
            return "";
        }

        try {
            // The empty-string prefix turns the CharSequence label into a String.
            return "" + mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).loadLabel(mContext.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取签名的方式
     *
     * @param context 上下文参数
     * @return String类型的签名信息
     */
    public static String getApkSign(Context context) {
        //已获取到，直接返回
        if (!TextUtils.isEmpty(mSign)) {
            // The first non-empty hash is cached; an empty result is retried on the next call.
            return mSign;
        }
        if (null == context) {
            return "";
        }
        mSign = getSignMd5Str(context);
        return mSign;
    }

    private static String getSignMd5Str(Context context) {
        if (null == context) {
            return "";
        }

        try {
            // Uses the cached package name from getPackageName(). A failed lookup or an empty
            // signature array is caught and yields "". Only the first signature is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            return encryptionMD5(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            // Each byte is masked to 0..255 and written as two lowercase hex digits, e.g. 0x0A
            // becomes "0a", so the 16-byte MD5 digest gives 32 characters.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable the buffer is still empty, so "" is returned.
        return md5StrBuff.toString();
    }

    /**
     * Returns "" until the background fetch has stored a value. The result is URL-encoded with the
     * single-argument URLEncoder.encode, which uses the platform default charset.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(mUserAgent)) {
            if (AllinDataManager.getInstance().isPrivacyAgree()) {
                initUserAgent();
            }
        }
        return TextUtils.isEmpty(mUserAgent) ? "" : URLEncoder.encode(mUserAgent);
    }

    private static void initUserAgent() {
        // The flag is set before the task runs, so repeated calls while a fetch is pending do not
        // queue another one.
        if (isRequestUserAgent.get()) {
            Flog.d(TAG, "already request user-agent, no need to request again");
            return;
        }
        isRequestUserAgent.set(true);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mUserAgent = WebSettings.getDefaultUserAgent(AllinBaseManager.getInstance().getContext());
                    if (!TextUtils.isEmpty(mUserAgent)) {
                        // Posts the value under the "received_user_agent" tag so event-bus
                        // listeners receive it as soon as it is known.
                        KwaiEventBus.buildEvent().put("user-agent", mUserAgent).setTag("received_user_agent").post();
                    } else {
                        // Clearing the flag lets the next getUserAgent call try again. If the
                        // fetch throws, the flag stays set and no retry happens.
                        isRequestUserAgent.set(false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
