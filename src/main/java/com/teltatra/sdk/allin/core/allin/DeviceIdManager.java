package com.teltatra.sdk.allin.core.allin;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.util.UUID;

/**
 * Process-wide holder of the device ids.
 *
 * The device id and the random id are made once per install (random UUIDs) and kept in the SDK's
 * store, so they stay the same across launches. oaid, AppsFlyer id and Google Analytics client id
 * come from their SDKs on every launch and live in SharedDataManager. The IMEI is read only after
 * privacy consent.
 */
public class DeviceIdManager {

    private static final String KEY_DEVICE_ID = "allin_sdk_device_id";
    private static final String KEY_RANDOM_ID = "allin_sdk_random_id";

    private String deviceId;
    private String randomId;
    private String imei;

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return Holder.INS;
    }

    public synchronized String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AllinDataManager.getInstance().getAllinSDKSP().getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    public synchronized String getRandomId() {
        if (TextUtils.isEmpty(randomId)) {
            randomId = AllinDataManager.getInstance().getAllinSDKSP().getString(KEY_RANDOM_ID, "");
            if (TextUtils.isEmpty(randomId)) {
                setRandomId(UUID.randomUUID().toString());
            }
        }
        return randomId;
    }

    public synchronized void setRandomId(String uuid) {
        randomId = uuid;
        AllinDataManager.getInstance().getAllinSDKSP().putStringAndCommit(KEY_RANDOM_ID, uuid);
    }

    public String getOaid() {
        return SharedDataManager.getInstance().getOaId();
    }

    public void setOaid(String oaid) {
        SharedDataManager.getInstance().setOaId(oaid);
    }

    public String getAfId() {
        return SharedDataManager.getInstance().getAfId();
    }

    public void setAfId(String afId) {
        SharedDataManager.getInstance().setAfId(afId);
    }

    public String getGAId() {
        return SharedDataManager.getInstance().getGAId();
    }

    public void setGAId(String gaId) {
        SharedDataManager.getInstance().setGAId(gaId);
    }

    /**
     * "" before privacy consent and where the system gives no IMEI (most devices today). Read once
     * after consent.
     */
    public synchronized String getIMEI() {
        if (imei == null && AllinDataManager.getInstance().isPrivacyAgree()) {
            imei = DeviceUtil.getIMEI(AllinBaseManager.getInstance().getContext());
        }
        return imei != null ? imei : "";
    }

    public String getSystemAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static class Holder {
        private static final DeviceIdManager INS = new DeviceIdManager();
    }
}
