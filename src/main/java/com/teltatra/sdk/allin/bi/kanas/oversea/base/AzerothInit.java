/*
 * Initializes the Azeroth middleware once per process and then installs a log factory for it.
 * init() passes an InitParams whose callbacks supply device, app, user and locale details from
 * AllinSystemUtils and AllinDataManager. The callbacks stub out camera-SDK and passport values and
 * configure the API requester with region-dependent hosts, HTTPS and a logging interceptor. Each
 * callback queries its source when the library invokes it, not at init time. All logging is
 * silenced unless TrackingConstants.isLoggable() is true.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class AzerothInit {
    private static final String TAG = "AzerothInit";
    /**
     * Cached result of the key_debug_mode lookup; null means the asset has not been read yet.
     */
    private static Boolean mIsDebug;
    /**
     * Guards init() so only the first call configures the library.
     */
    private static boolean isAzerothInit = false;
    private static Application mApplication;

    /**
     * Later calls return early even when they bring a different application or paramConfig. The
     * flag is set before Azeroth.get().init runs, so if that call throws, a retry still returns
     * early.
     */
    public static void init(final Application application, final KanasParamConfig paramConfig) {
        Flog.d(TAG, "begin base init Azeroth...");
        if (isAzerothInit) {
            Flog.d(TAG, "Azeroth has init");
            return;
        }
        isAzerothInit = true;
        mApplication = application;
        Azeroth.get().init(new InitParams() {
            @Override
            public InitCommonParams getCommonParams() {
                return new InitCommonParams() {

                    @Override
                    public Application getContext() {
                        return application;
                    }

                    @Override
                    public String getProductName() {
                        // The app id from paramConfig serves as the product name, with an empty
                        // string when no config was passed.
                        return paramConfig != null ? paramConfig.getAppId() : "";
                    }

                    @Override
                    public String getAppVersion() {
                        // getPackageVersion() is indexed as a pair: element 0 is the app version
                        // here and element 1 the version below.
                        return AllinSystemUtils.getPackageVersion()[0];
                    }

                    @Override
                    public String getVersion() {
                        // The + "" concatenation turns element 1 into a String whatever its type,
                        // e.g. a numeric code 120 becomes "120".
                        return AllinSystemUtils.getPackageVersion()[1] + "";
                    }

                    @Override
                    public String getDeviceId() {
                        return AllinSystemUtils.getDeviceID();
                    }

                    @Override
                    public String getOaid() {
                        return AllinSystemUtils.getOaid();
                    }

                    @Override
                    public String getGlobalId() {
                        // The global id reuses the OAID, so both report the same string.
                        return AllinSystemUtils.getOaid();
                    }

                    @Override
                    public String getManufacturerAndModel() {
                        // Manufacturer "Maker" and model "M1" give "Maker(M1)".
                        return Build.MANUFACTURER + "(" + Build.MODEL + ")";
                    }

                    @Override
                    public String getSysRelease() {
                        // Release 13 gives "ANDROID_13".
                        return "ANDROID_" + Build.VERSION.RELEASE;
                    }

                    @Override
                    public String getChannel() {
                        return AllinDataManager.getInstance().getChannel();
                    }

                    @Override
                    public String getLanguage() {
                        // Joins language and country with a hyphen, e.g. en and US give "en-US"; a
                        // locale without a country yields "en-".
                        Locale locale = Locale.getDefault();
                        return locale.getLanguage() + "-" + locale.getCountry();
                    }

                    @Override
                    public String getCountryIso() {
                        return Locale.getDefault().getCountry();
                    }

                    @Override
                    public String getUserId() {
                        // Read from AllinDataManager on every call, so a login or logout after
                        // init shows up in later reads.
                        return AllinDataManager.getInstance().getUserData().getSdkUserId();
                    }

                    @Override
                    public boolean isLogined() {
                        // Logged in means exactly a non-empty SDK user id, matching getUserId
                        // above.
                        return !TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId());
                    }

                    @Override
                    public boolean isDebugMode() {
                        //开启debug模式
                        boolean isDebug = TrackingConstants.isLoggable();
                        // Debug mode needs both isLoggable() and the asset flag; when isLoggable()
                        // is false the answer is false and nothing is cached.
                        if (isDebug) {
                            if (mIsDebug == null) {
                                // The kanas.properties asset is read once and cached.
                                // Boolean.valueOf gives true only for "true" in any case, so a
                                // missing key or other text gives false.
                                mIsDebug = Boolean.valueOf(KanasManager.getInstance()
                                        .getAssetConfigLines(AllinBaseManager.getInstance().getContext(),
                                                "kanas.properties").get("key_debug_mode"));
                            }
                            return mIsDebug;
                        }
                        return false;
                    }

                    @Override
                    public SharedPreferences getSharedPreferences(String name, int mode) {
                        // Opens preferences on the application captured from init().
                        return application.getSharedPreferences(name, mode);
                    }

                    @Override
                    public boolean isAgreePrivacy() {
                        //用户是否同意隐私协议
                        return AllinDataManager.getInstance().isPrivacyAgree();
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri) {
                        // No intent is built for any URI; both overloads return null.
                        return null;
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri, boolean b, boolean b1) {
                        return null;
                    }

                    @Override
                    public boolean enableSyncConfig() {
                        // Config sync is off, and the values from here down are constants: zero
                        // coordinates, empty passport fields, a fixed platform name and false
                        // flags.
                        return false;
                    }

                    @Override
                    public String getHotFixPatchVersion() {
                        return "";
                    }

                    @Override
                    public double getLatitude() {
                        return 0;
                    }

                    @Override
                    public double getLongitude() {
                        return 0;
                    }

                    public String getMcc() {
                        return null;
                    }

                    @Override
                    public String getPassportPassToken() {
                        return "";
                    }

                    @Override
                    public String getPassportServiceID() {
                        return "";
                    }

                    @Override
                    public String getPassportServiceSecurity() {
                        return "";
                    }

                    @Override
                    public String getPassportServiceToken() {
                        return "";
                    }

                    @Override
                    public String getPlatform() {
                        return "android";
                    }

                    @Override
                    public boolean isLowPhone() {
                        return false;
                    }

                    @Override
                    public boolean isSensitiveParamsEncrypted() {
                        return false;
                    }

                    @Override
                    public boolean isTestMode() {
                        return false;
                    }
                };
            }

            @Override
            public InitCameraSdkParams getCameraSdkParams() {
                // Every camera-SDK value is a placeholder: zero for numbers, null for strings and
                // boxed values.
                return new InitCameraSdkParams() {
                    @Override
                    public String getBoardPlatform() {
                        return null;
                    }

                    @Override
                    public int getCpuCoreCount() {
                        return 0;
                    }

                    @Override
                    public int getCpuMaxFrequency() {
                        return 0;
                    }

                    @Override
                    public Long getHardwareEncodeTestSuccessAverageCostTime() {
                        return null;
                    }

                    @Override
                    public Integer getHardwareEncodeTestSuccessResolution() {
                        return null;
                    }

                    @Override
                    public long getMemoryAvailableSize() {
                        return 0;
                    }

                    @Override
                    public long getMemoryTotalSize() {
                        return 0;
                    }

                    @Override
                    public long getRomAvailableSize() {
                        return 0;
                    }

                    @Override
                    public long getRomTotalSize() {
                        return 0;
                    }

                    @Override
                    public int getScreenHeight() {
                        return 0;
                    }

                    @Override
                    public int getScreenWidth() {
                        return 0;
                    }

                    @Override
                    public String getSocName() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeCrashHappened() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeTestResult() {
                        return null;
                    }
                };
            }

            @Override
            public InitApiRequesterParams getApiRequesterParams() {
                return new InitApiRequesterParams() {
                    @Override
                    public List<String> getHosts() {
                        // The host list follows AllinDataManager.isOverseaEnv() at the moment the
                        // library asks: one host when true, two otherwise.
                        if (AllinDataManager.getInstance().isOverseaEnv()) {
                            return ArrayUtils.asArrayList(new String[]{"g-zt.kwai-pro.com"});
                        } else {
                            return ArrayUtils.asArrayList(new String[]{"api.kuaishouzt.com", "api.kwaizt.com"});
                        }
                    }

                    @Override
                    public boolean useStandardSSLSocketFactory() {
                        // Equivalent to !Azeroth.get().isDebugMode(), so the standard SSL socket
                        // factory is requested only outside the library's debug mode.
                        return Azeroth.get().isDebugMode() ? false : true;
                    }

                    @Override
                    public BaseApiParams getApiParams() {
                        return new BaseApiParams();
                    }

                    @Override
                    public List<Interceptor> getCustomApiInterceptors() {
                        // Each call builds a new list holding one AzerothLogInterceptor at BASIC
                        // level. The interceptor routes messages to Flog.d and errors to Flog.e
                        // with an "error:" prefix, all under TAG.
                        List<Interceptor> list = new ArrayList<>();
                        AzerothLogInterceptor interceptor = new AzerothLogInterceptor(new AzerothLogInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                Flog.d(TAG, message);
                            }

                            @Override
                            public void logError(String message) {
                                Flog.e(TAG, "error:" + message);
                            }
                        });
                        interceptor.setLevel(AzerothLogInterceptor.Level.BASIC);
                        list.add(interceptor);
                        return list;
                    }

                    @Override
                    public String apiTraceContext() {
                        return null;
                    }

                    @Override
                    public boolean enableSecuritySig3() {
                        return false;
                    }

                    @Override
                    public void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder) {

                    }

                    @Override
                    public boolean useHttps() {
                        return true;
                    }
                };
            }

            @Override
            public long sdkConfigRequestBkgIntervalMs() {
                return 0;
            }
        });
        // Both factory methods return a fresh CustomLogger and ignore the name, so every logger
        // behaves alike.
        Azeroth.get().setKwaiLogcatFactory(new ILogcatFactory() {
            @Override
            public IKwaiLogcat create() {
                return new CustomLogger();
            }

            @Override
            public IKwaiLogcat create(String name) {
                return new CustomLogger();
            }
        });
    }

    /**
     * Bridges the library's log calls to android.util.Log and drops everything when
     * TrackingConstants.isLoggable() is false. The throwable variants log only the exception
     * message when it is non-null, losing msg and the stack trace. For example, e(tag, "save
     * failed", new IOException("disk full")) logs "disk full", while a throwable with a null
     * message falls back to msg.
     */
    static class CustomLogger implements IKwaiLogcat {
        @Override
        public void v(String tag, String msg, Throwable e) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            if (e != null && e.getMessage() != null) {
                android.util.Log.v(tag, e.getMessage());
            } else {
                android.util.Log.v(tag, msg);
            }
        }

        @Override
        public void d(String tag, String msg, Throwable e) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            if (e != null && e.getMessage() != null) {
                android.util.Log.d(tag, e.getMessage());
            } else {
                android.util.Log.d(tag, msg);
            }
        }

        @Override
        public void i(String tag, String msg, Throwable e) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            if (e != null && e.getMessage() != null) {
                android.util.Log.i(tag, e.getMessage());
            } else {
                android.util.Log.i(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            if (e != null && e.getMessage() != null) {
                android.util.Log.w(tag, e.getMessage());
            } else {
                android.util.Log.w(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            if (e != null && e.getMessage() != null) {
                android.util.Log.e(tag, e.getMessage());
            } else {
                android.util.Log.e(tag, msg);
            }
        }

        /**
         * The two-argument variants pass msg straight through after the same isLoggable() check.
         */
        @Override
        public void v(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            android.util.Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            android.util.Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            android.util.Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            android.util.Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) {
                return;
            }
            android.util.Log.e(tag, msg);
        }
    }


}
