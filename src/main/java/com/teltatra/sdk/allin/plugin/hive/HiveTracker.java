/*
 * Turns game tracking calls into Hive report beans and passes them to HiveTrackerInternal. init
 * stores a HiveConfig, keeps its network type current through a network-change listener, and
 * starts the internal tracker; track does nothing but log an error until that tracker reports it
 * is initialised. Each event map is split in two: the nine listed keys, with device and app fields
 * read from the config, form the common package, and the remaining keys, after oaid renaming and a
 * few removals, form the event package. A debug-gated logger mirrors each bean to the local log in
 * pieces of at most 400 characters.
 */
package com.teltatra.sdk.allin.plugin.hive;

import android.content.Context;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkState.NetworkStateManager;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.plugin.hive.bean.CommonPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.EventPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConstant;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Single shared instance, reached only through getInstance because the constructor is private.
 */
public class HiveTracker implements ITracker {

    /**
     * Tag for the tracker's own diagnostics, kept apart from the tag the local-log receiver reads.
     */
    private static final String TAG = HiveTracker.class.getSimpleName();
    /**
     * Every line printLocalLog writes, including its error message, goes out under this tag.
     */
    private static final String TDE_TAG = "TDE.KwaiGameKibanaAnalytics";


    /**
     * Keys moved out of each event map into the common package, so a key listed here never reaches
     * the event package; adding one also needs a matching read in generateCommonPackageData.
     */
    private static final List<String> HIVE_COMMON_DATA_KEY_LIST = new ArrayList<>(Arrays.asList("game_id",
            "allin_sdk_version",
            "channel",
            "package_channel",
            "test_id",
            "channel_sdk_version",
            "random_id",
            "role_id",
            "level"));

    /**
     * Null until init or a first getHiveConfig call, which is why the conversion code reads it
     * through getHiveConfig.
     */
    private HiveConfig mHiveConfig;

    private HiveTracker() {

    }

    public static HiveTracker getInstance() {
        return Holder.INS;
    }


    @Override
    public void init(final Context context, HiveConfig hiveConfig) {
        // Logged before the null check, so a null config shows up as an empty string.
        Flog.d(TAG, "hiveConfig = " + (hiveConfig != null ? hiveConfig.toJson() : ""));
        // A null config falls back to a default HiveConfig, so both this field and the internal
        // tracker get a non-null one.
        if (hiveConfig == null) {
            hiveConfig = new HiveConfig();
        }
        mHiveConfig = hiveConfig;

        // 网络变化时更新config的网络类型
        NetworkStateManager.getInstance().addNetworkChangeListener(new NetworkStateManager.NetworkStateChangeListener() {

            @Override
            public void onNetworkStateChange() {
                // Reads the field when the callback fires, so it updates whichever config the
                // latest init stored; each init call registers one more listener.
                mHiveConfig.setNetworkType(NetworkUtil.getNetWorkType(context));
            }
        });
        // The internal tracker gets the same config object that getHiveConfig returns afterwards.
        HiveTrackerInternal.get().startWithConfig(context, hiveConfig);
    }

    @Override
    public void track(final String event, final Map<String, Object> params) {
        // params must be non-null and mutable, because the conversion removes and adds keys in the
        // caller's own map. An event tracked before the internal tracker is initialised is logged
        // and dropped.
        if (HiveTrackerInternal.get().isInit()) {
            // params是上层埋点数据，在此转换为上报结构
            TrackerBean trackerBean = transformTrackerBean(event, params);
            // The local log gets the converted bean's JSON, not the raw params.
            printLocalLog(event, trackerBean.toJSON());
            HiveTrackerInternal.get().reportEvent(trackerBean);
        } else {
            Flog.e(TAG, "please init HiveTracker first before call track");
        }
    }


    /**
     * 对传递过来的旧数据进行封装转换
     */
    private TrackerBean transformTrackerBean(String event, Map<String, Object> originPackage) {
        TrackerBean trackerBean = new TrackerBean();
        TimeZone timeZone = TimeZone.getDefault();
        // Short standard-time name, a space, then the zone ID; since daylight time is not asked
        // for, it shows only in zoneOffset.
        String displayName = timeZone.getDisplayName(false, TimeZone.SHORT) + " " + timeZone.getID();
        trackerBean.setTimeZone(displayName);
        Map<String, Object> commonPackageParams = new HashMap<>();
        // Each listed key is copied and then removed; an absent key is stored as null, which
        // generateCommonPackageData turns into "" or level 0.
        for (String key : HIVE_COMMON_DATA_KEY_LIST) {
            commonPackageParams.put(key, originPackage.get(key));
            originPackage.remove(key);
        }
        CommonPackageBean commonPackageData = generateCommonPackageData(commonPackageParams);
        trackerBean.setCommonPackage(commonPackageData);
        // Runs after the loop, so the event package is built from the map without the common keys.
        EventPackageBean analyticsParamsBean = generateEventPackageBean(event, originPackage);
        trackerBean.setEventPackage(analyticsParamsBean);
        return trackerBean;
    }

    // 按映射表转换事件名，未配置的保持原名
    private String renameAction(String originAction) {
        if (HiveConstant.sEventMap.containsKey(originAction)) {
            return HiveConstant.sEventMap.get(originAction);
        } else {
            return originAction;
        }
    }


    private EventPackageBean generateEventPackageBean(String event, Map<String, Object> originEventPackage) {
        EventPackageBean eventPackage = new EventPackageBean();
        // 需要注意时区问题！
        long clientTimestamp = System.currentTimeMillis();
        // Epoch milliseconds do not depend on the device zone; the zone is sent separately as
        // timeZone and zoneOffset.
        eventPackage.setClientTimestamp(clientTimestamp);
        String action = renameAction(event);
        eventPackage.setAction(action);
        // oaid改用http_oaid键上报
        originEventPackage.put("http_oaid", originEventPackage.get("oaid"));
        // The put above has to run before this remove or the oaid value is lost; when oaid is
        // absent, http_oaid is still put, with a null value.
        originEventPackage.remove("oaid");
        // 以下参数不随事件上报
        originEventPackage.remove("distribution-channels");
        originEventPackage.remove("game_server_id");
        originEventPackage.remove("location");
        // What is left of the caller's map after these removals becomes the element params.
        eventPackage.setElementParams(originEventPackage);
        return eventPackage;
    }

    /**
     * 生成公共字段，部分字段由App层通过track接口传入
     */
    private CommonPackageBean generateCommonPackageData(final Map<String, Object> commonPackageParams) {
        CommonPackageBean commonPackage = new CommonPackageBean();

        // Any exception is printed and the partly filled bean is still returned, keeping the
        // fields set before the failure.
        try {
            // 时区偏移（小时）
            double zoneOffset = BigDecimal.valueOf((double) TimeZone.getDefault().getOffset(System.currentTimeMillis()))
                    .divide(BigDecimal.valueOf(3600000), 2, RoundingMode.HALF_UP).doubleValue();
            // The offset is taken at the current instant, so daylight saving counts, and it is
            // rounded half-up to two decimals: +05:30 is 19800000 / 3600000 = 5.5, +05:45 gives
            // 5.75, -03:30 gives -3.5.
            commonPackage.setZoneOffset(zoneOffset);
            // 设备唯一标识
            commonPackage.setDeviceId(getHiveConfig().getDeviceId());
            // App运行平台
            commonPackage.setAppPlatform("ANDROID_PHONE");
            //设备当前语言
            commonPackage.setLanguage(getHiveConfig().getAcceptLanguage());
            // 当前App版本名称
            commonPackage.setAppVersionName(getHiveConfig().getVersionName());
            //当前App版本号
            commonPackage.setAppVersionCode(getHiveConfig().getVersionCode());
            // App包名
            commonPackage.setPackageName(getHiveConfig().getPackageName());
            // 应用ID
            commonPackage.setAppId(getHiveConfig().getAppId());
            // 容器类型
            commonPackage.setContainer("NATIVE");
            // 操作系统版本
            commonPackage.setOsVersion(getHiveConfig().getOsVersion());
            // 设备品牌
            commonPackage.setDeviceBrand(getHiveConfig().getDeviceBrand());
            // 设备型号
            commonPackage.setDeviceModel(getHiveConfig().getDeviceModel());
            // 网络类型
            commonPackage.setNetworkType(getHiveConfig().getNetworkType());
            // 网络运营商
            commonPackage.setNetworkIsp(getHiveConfig().getNetworkIsp());
            // 用户当次启动、唤醒唯一标识
            commonPackage.setSessionId(getHiveConfig().getSessionId());
            // 用户唯一标识
            commonPackage.setGlobalId(getHiveConfig().getGlobalId());
            // User Agent
            commonPackage.setDeviceUA(getHiveConfig().getDeviceUA());
            // Fields from here on come from the track call rather than from the config.
            commonPackage.setServerIdActive(getHiveConfig().getServerId());
            // transformTrackerBean always passes its own map, so this exit is not taken on that
            // path; on null the game fields stay unset.
            if (commonPackageParams == null) {
                return commonPackage;
            }
            // Each game field below turns a missing value into an empty string and anything else
            // into its String.valueOf text, so an Integer 1001 becomes "1001".
            Object game_id = commonPackageParams.get("game_id");
            if (game_id == null) {
                game_id = "";
            }
            commonPackage.setGameId(String.valueOf(game_id));
            Object allin_sdk_version = commonPackageParams.get("allin_sdk_version");
            if (allin_sdk_version == null) {
                allin_sdk_version = "";
            }
            commonPackage.setAllinSdkVersion(String.valueOf(allin_sdk_version));
            Object channel = commonPackageParams.get("channel");
            if (channel == null) {
                channel = "";
            }
            commonPackage.setChannel(String.valueOf(channel));
            Object package_channel = commonPackageParams.get("package_channel");
            if (package_channel == null) {
                package_channel = "";
            }
            commonPackage.setPackageChannel(String.valueOf(package_channel));
            Object test_id = commonPackageParams.get("test_id");
            if (test_id == null) {
                test_id = "";
            }
            commonPackage.setTestId(String.valueOf(test_id));
            Object channel_sdk_version = commonPackageParams.get("channel_sdk_version");
            if (channel_sdk_version == null) {
                channel_sdk_version = "";
            }
            commonPackage.setChannelSdkVersion(String.valueOf(channel_sdk_version));
            Object random_id = commonPackageParams.get("random_id");
            if (random_id == null) {
                random_id = "";
            }
            commonPackage.setRandomId(String.valueOf(random_id));
            Object role_id = commonPackageParams.get("role_id");
            if (role_id == null) {
                role_id = "";
            }
            commonPackage.setRoleId(String.valueOf(role_id));
            Object level = commonPackageParams.get("level");
            int levelInt = 0;
            if (level != null) {
                try {
                    // level stays 0 unless the text parses: "12" gives 12, while "12.5", "abc" or
                    // a number beyond int range throw, the exception is ignored, and 0 is kept.
                    levelInt = Integer.parseInt(String.valueOf(level));
                } catch (Exception e) {
                }
            }
            commonPackage.setLevel(levelInt);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonPackage;
    }


    /**
     * Never returns null: before init it creates and keeps a default config, which a later init
     * replaces.
     */
    public HiveConfig getHiveConfig() {
        if (mHiveConfig == null) {
            mHiveConfig = new HiveConfig();
        }
        return mHiveConfig;
    }


    /**
     * Its static field is built on first access to Holder, so the instance is created lazily and
     * only once by class initialization.
     */
    private static final class Holder {

        private static final HiveTracker INS = new HiveTracker();
    }

    /***************非厂商相关方法（常用方法、工具类等）***************/

    /**
     * 通过Flog打印本地日志，接收端通过"TDE.KwaiGameKibanaAnalytics" tag接收&解析数据，超过400字符时分段打印
     */
    private void printLocalLog(String eventName, JSONObject params) {
        // Android's default level for a tag is INFO, so unless the level for "Tracking_" is raised
        // to DEBUG, this returns before any JSON work.
        if (!Log.isLoggable("Tracking_", Log.DEBUG))
            return;
        JSONObject data = new JSONObject();
        JSONObject bundleData = new JSONObject();
        try {
            bundleData.put("event", eventName);
            // With null params, the length check is skipped and only the event name is logged,
            // wrapped under data.
            if (params != null) {
                bundleData.put("params", params);
                // Splitting depends on the length of the event and params JSON, not of the wrapper
                // that is printed.
                String log = bundleData.toString();
                final int splitLen = 400;
                int len = log.length();
                if (len <= splitLen) {
                    // Short payloads go out as one line whose data holds the JSON object itself
                    // rather than a string.
                    data.put("data", bundleData);
                    Flog.d(TDE_TAG, data.toString());
                } else {
                    // For example, len 1000 gives (1000 + 399) / 400 = 3 pieces of 400, 400 and 200
                    // characters.
                    int count = (len + splitLen - 1) / splitLen;
                    // One random logId per event; together with index, it lets a reader group the
                    // pieces of one event and put them in order.
                    String logId = UUID.randomUUID().toString();
                    data.put("logId", logId);
                    int start, end;
                    for (int i = 0; i < count; ++i) {
                        // The same data object is reused, so each pass overwrites index and data
                        // while logId stays; no single piece is valid JSON on its own.
                        data.put("index", i);
                        start = i * splitLen;
                        end = (i + 1) * splitLen;
                        // Clamps the last piece, so for len 1000 the third slice runs from 800 to
                        // 1000.
                        if (end > len)
                            end = len;
                        data.put("data", log.substring(start, end));
                        Flog.d(TDE_TAG, data.toString());
                    }
                }
            } else {
                data.put("data", bundleData);
                Flog.d(TDE_TAG, data.toString());
            }
        } catch (Exception e) {
            // JSON errors are logged under the receiver tag instead of thrown, so track still goes
            // on to reportEvent.
            Flog.d(TDE_TAG, "bundleToJson exception: " + e.getMessage());
        }
    }
}
