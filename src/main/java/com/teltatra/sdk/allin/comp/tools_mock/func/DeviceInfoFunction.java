/*
 * A debug-panel entry that joins the device id, model, manufacturer, system version and network
 * type from AllinSystemUtils into one newline-separated text, read afresh on each tap.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;

public class DeviceInfoFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Device info";
    }

    @Override
    public String execute(Context context) {
        return "deviceId: " + AllinSystemUtils.getDeviceID()
                + "\nmodel: " + AllinSystemUtils.getDeviceModel()
                + "\nmanufacturer: " + AllinSystemUtils.getManufacturer()
                + "\nsystem: " + AllinSystemUtils.getSystemVersion()
                + "\nnetwork: " + AllinSystemUtils.getNetWorkType();
    }
}
