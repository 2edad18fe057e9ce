/*
 * Answers each IInfoAcquire query by delegating to device, CPU, network and data-manager helpers,
 * using a context read from AllinBaseManager at construction. The IMSI, IMEI, operator, disk-size,
 * total-memory and app-memory getters consult AllinDataManager's privacy flag on every call.
 * Without agreement they return an empty string or 0. The constructor primes the CPU usage sampler
 * and starts a handler loop that calls getAppMemory every 60 seconds. getLocation is asynchronous
 * and reports through CommonCompCallback.getUserLocationCallback.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.CpuUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAcquireDelegate implements IInfoAcquire {

    /**
     * Shared by the system-service, display and helper calls below.
     */
    private final Context context;
    private final Handler handler;

    public InfoAcquireDelegate() {

        //提前获取一次数据保证第一次读的时候准确
        CpuUtil.getCPUUsage();

        context = AllinBaseManager.getInstance().getContext();

        // A Handler built without a Looper binds to the constructing thread's Looper. The
        // constructor therefore has to run on a thread that has one, or this line throws.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 0 calls getAppMemory and then schedules itself again 60 seconds later,
                // so the refresh repeats for as long as the looper runs. Returning false lets the
                // Handler's own handleMessage run as well, and that method is empty for a plain
                // Handler.
                if (msg.what == 0) { //app内存
                    Flog.d("common-info", "自动刷新getAppMemory数据");
                    getAppMemory();
                    InfoAcquireDelegate.this.handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
                return false;
            }
        });
        // Queues the first refresh immediately; each later one comes from the self-rescheduling
        // above.
        handler.sendEmptyMessage(0);
    }

    @Override
    public String getAppId() {
        return AllinDataManager.getInstance().getAppId();
    }

    @Override
    public String getChannel() {
        return AllinDataManager.getInstance().getChannel();
    }

    @Override
    public String getPackageChannel() {
        return AllinDataManager.getInstance().getPublishAppMarket();
    }

    @Override
    public String getDeviceId() {
        return AllinSystemUtils.getDeviceID();
    }

    @Override
    public String getImsi() {
        // The privacy flag is checked on every call, so these values appear as soon as agreement
        // is recorded.
        return AllinDataManager.getInstance().isPrivacyAgree() ? NetworkUtil.getIMSI(context) : "";
    }


    @Override
    public String getImei() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? DeviceUtil.getIMEI(context) : "";
    }


    @Override
    public String getMobileOperators() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? NetworkUtil.getISP(context) : "";
    }

    @Override
    public long getTotalDiskSpace() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? DeviceUtil.getAllDisk() : 0;
    }

    @Override
    public long getFreeDiskSpace() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? DeviceUtil.getResidueDisk() : 0;
    }

    @Override
    public long getTotalMemory() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? DeviceUtil.getAllMemory(context) : 0;
    }

    @Override
    public long getAppMemory() {
        return AllinDataManager.getInstance().isPrivacyAgree() ? DeviceUtil.getAppMemorySync(context) : 0;
    }

    /**
     * 获取可用内存
     */
    @Override
    public long getFreeMemory() {
        // Returns ActivityManager's available memory in bytes. Unlike the memory getters above, it
        // has no privacy check.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 获取设备类型
     * @return 1:模拟器，0：真机
     */
    @Override
    public String getDeviceType() {
        // Encoded as a string, "1" for a simulator and "0" for a real device.
        return SimulatorChecker.isSimulator(context) ? "1" : "0";
    }

    @Override
    public String getCPUName() {
        return DeviceUtil.getCpuModel();
    }

    @Override
    public String getCPUType() {
        return AllinSystemUtils.getCpuType();
    }

    @Override
    public String getGPUType() {

        //模拟器不获取
        if (SimulatorChecker.isSimulator(AllinBaseManager.getInstance().getContext())) {
            Flog.d("getGPUType", "isSimulator: true");
            return "";
        }
        // The GPU renderer string is read using the main activity from ActivityLifeCycleManager.
        // An empty string means a simulator or no GPU info.
        GPUInfoLoader.GPUInfo gpuInfo = AllinSystemUtils.getGPUInfo(ActivityLifeCycleManager.ins().getMainActivity());
        if (gpuInfo != null) {
            return gpuInfo.glRenderer;
        }
        Flog.d("getGPUType", "return null");
        return "";
    }

    @Override
    public float getCPUUsage() {
        return CpuUtil.getCPUUsage();
    }

    @Override
    public String getScreenResolution() {
        // Produces a string such as {"width":1080,"height":2400}. If a put fails, the partial
        // object is still returned.
        JSONObject jsonObject = new JSONObject();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        try {
            jsonObject.put("width", d.widthPixels);
            jsonObject.put("height", d.heightPixels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getSystemVersion() {
        return DeviceUtil.getSystemVersion();
    }

    @Override
    public void getLocation() {
        // Requests the location from the host that AllinHostConstant supplies, using
        // LocationRequest. Results arrive only through the subscriber below.
        KwaiHttp.ins().create(LocationRequest.class).requestLocation(AllinHostConstant.getINS().getHost()).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject respBean) {
                // A null body reports code 20040. A result of 1 reports success with the "data"
                // object, which is null when that key is absent. Any other result forwards the
                // result and errorMsg; a missing result reads as 0 and a missing errorMsg as an
                // empty string.
                if (respBean == null) {
                    CommonCompCallback.getUserLocationCallback(20040, "getLocation respBean is null", null);
                } else {
                    int result = respBean.optInt("result");
                    String errorMsg = respBean.optString("errorMsg");

                    if (result == 1) {
                        JSONObject location = respBean.optJSONObject("data");
                        CommonCompCallback.getUserLocationCallback(1, "getLocation success", location);
                    } else {
                        CommonCompCallback.getUserLocationCallback(result, errorMsg, null);
                    }
                }
            }

            @Override
            public void onFailure(KwaiNetException exception) {
                // On a network failure, the exception's error code and message are passed through
                // unchanged.
                CommonCompCallback.getUserLocationCallback(exception.getErrorCode(), exception.getMessage(), null);
            }
        });
    }

    @Override
    public String getTestId() {
        return AllinDataManager.getInstance().getTestId();
    }

    /**
     * 是否处于Root状态
     */
    @Override
    public boolean isRoot() {
        // Reports root as soon as an "su" file exists in any listed directory, such as
        // /system/xbin/su. The search stops at the first hit.
        String[] addresses = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        boolean isExist = false;
        for (String address : addresses) {
            File file = new File(address + "su");
            if (file.exists()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public String getDeviceArch() {
        // Reports the primary ABI string, such as "arm64-v8a", which the two checks below also
        // use.
        return Build.CPU_ABI;
    }

    @Override
    public boolean is64bitArch() {
        boolean is64bit = false;
        // On API 21 and above, the device counts as 64-bit when it lists any 64-bit ABI. Older
        // versions look for "64" in the primary ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is64bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        } else  {
            is64bit = getDeviceArch().contains("64");
        }
        return is64bit;
    }

    @Override
    public boolean isX86Arch() {
        // Returns true if any supported ABI contains "x86", such as "x86_64". If none does, it
        // falls back to the primary ABI check, which also runs on all versions below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] arch = Build.SUPPORTED_ABIS;
            for (int i = 0; i < arch.length; i++) {
                if (arch[i].contains("x86")) {
                    return true;
                }
            }
        }
        return getDeviceArch().contains("x86");
    }

    @Override
    public boolean isEmulator() {
        return SimulatorChecker.isSimulator(context);
    }

    @Override
    public String getEmulatorBrands() {
        // Returns Build.BOARD unchanged, whether or not the device is an emulator.
        return Build.BOARD;
    }

    @Override
    public boolean isNotificationEnable() {
        // Starts as true. On API 24 and above, NotificationManager decides, and a null service
        // keeps true. On API 19 to 23, AppOps is queried through reflection, and any reflection
        // failure keeps true. Below API 19, the result is always true.
        boolean enabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                return notificationManager.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                enabled = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | RuntimeException ignored) {
            }
        }
        return enabled;
    }
}
