/*
 * Gathers device properties into a flat map with snake_case keys, with an optional asynchronous
 * step that adds GPU strings. getDeviceInfo reads Build fields plus CPU, disk and codec data.
 * Screen, memory and Android ID data are added only when an Activity is given. loadDeviceInfo
 * waits for GPUInfoLoader, then calls getDeviceInfo and hands the merged map to the callback.
 */
package com.teltatra.sdk.allin.core.allin.deviceinfo;

import android.app.Activity;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.CpuUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.core.allin.DeviceIdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoManager {

    private static final String TAG = "DeviceInfoManager";

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        return Holder.INS;
    }

    /**
     * Every lookup sits inside one try block. If a lookup throws, the exception is printed and the
     * map filled so far is returned, so that key and every later key are missing instead of the
     * call failing.
     */
    public Map<String, Object> getDeviceInfo(Activity activity) {
        Map<String, Object> deviceInfo = new HashMap<>();
        try {
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("product", Build.PRODUCT);
            deviceInfo.put("release", Build.VERSION.RELEASE);
            deviceInfo.put("api_level", Build.VERSION.SDK_INT);
            deviceInfo.put("manufacturer_name", Build.MANUFACTURER);
            deviceInfo.put("board", Build.BOARD);
            deviceInfo.put("display", Build.DISPLAY);
            deviceInfo.put("rom_build_id", Build.ID);
            deviceInfo.put("bootloader", Build.BOOTLOADER);
            deviceInfo.put("finger_print", Build.FINGERPRINT);
            deviceInfo.put("host", Build.HOST);
            deviceInfo.put("hardware", Build.HARDWARE);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("user", Build.USER);
            deviceInfo.put("radio_version", Build.getRadioVersion());
            deviceInfo.put("tags", Build.TAGS);
            deviceInfo.put("rom_build_time", Build.TIME);
            deviceInfo.put("type", Build.TYPE);
            // Copied into an ArrayList, so the stored value is a mutable list rather than the
            // fixed-size view that Arrays.asList returns.
            deviceInfo.put("support_abi_list", new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS)));
            // BASE_OS exists only from API 23 (M) on; on older devices the key is absent rather
            // than mapped to null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceInfo.put("base_os", Build.VERSION.BASE_OS);
            }

            deviceInfo.put("cpu_type", CpuUtil.getCpuName());
            deviceInfo.put("cpu_core_num", CpuUtil.getNumberOfCPUCores());
            deviceInfo.put("cpu_min", CpuUtil.getMinCpuFreq());
            deviceInfo.put("cpu_max", CpuUtil.getMaxCpuFreq());
            deviceInfo.put("cpu_cur", CpuUtil.getCurCpuFreq());
            deviceInfo.put("disk_mem_total", DeviceUtil.getAllDisk());
            deviceInfo.put("disk_mem_remain", DeviceUtil.getResidueDisk());
            // Boolean flags are stored as 1 or 0, here and in the Activity-based flags below.
            deviceInfo.put("hardware_decode_support", DeviceUtil.isH265DecoderSupport() ? 1 : 0);
            deviceInfo.put("hardware_encode_support", DeviceUtil.isH265EncoderSupport() ? 1 : 0);

            // These nine lookups need an Activity, so when it is null the map lacks all of these
            // keys.
            if (activity != null) {
                deviceInfo.put("hdr_support", DeviceUtil.isHDRSupport(activity) ? 1 : 0);
                deviceInfo.put("physical_size", DeviceUtil.getScreenSizeOfDevice2(activity));
                deviceInfo.put("resolution", DeviceUtil.getResolutions(activity));
                deviceInfo.put("screen_density", DeviceUtil.getDensity(activity));
                deviceInfo.put("screen_density_dpi", DeviceUtil.getDensityDpi(activity));
                deviceInfo.put("is_tablet", DeviceUtil.isPad(activity) ? 1 : 0);
                deviceInfo.put("opengl_es_version", DeviceUtil.getGLESVersion(activity));
                deviceInfo.put("memory", DeviceUtil.getAllMemory(activity));
                deviceInfo.put("android_id", DeviceIdManager.getInstance().getSystemAndroidId(activity));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }


    /**
     * GPU strings arrive through GPUInfoLoader's onFinish, and the device map is built inside that
     * callback, so its values reflect the moment GPU loading finished, not the time of this call.
     * A null gpuInfo leaves out gpu_renderer and gpu_vendor, and with a null callback the map is
     * discarded.
     */
    public void loadDeviceInfo(Activity activity, final OnLoadDeviceInfoCallback callback) {
        GPUInfoLoader.load(activity, new GPUInfoLoader.OnLoadGPUInfoListener() {
            @Override
            public void onFinish(GPUInfoLoader.GPUInfo gpuInfo) {
                Flog.d(TAG, "callback gpu info");
                Map<String, Object> deviceInfo = getDeviceInfo(activity);
                if (gpuInfo != null) {
                    deviceInfo.put("gpu_renderer", gpuInfo.glRenderer);
                    deviceInfo.put("gpu_vendor", gpuInfo.glVendor);
                }
                if (callback != null) {
                    callback.onFinish(deviceInfo);
                }
            }
        });
    }

    private static class Holder {
        private static final DeviceInfoManager INS = new DeviceInfoManager();
    }

    public interface OnLoadDeviceInfoCallback {
        void onFinish(Map<String, Object> deviceInfo);
    }

}
