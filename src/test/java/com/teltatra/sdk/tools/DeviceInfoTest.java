/*
 * Asks the tools module for each device and app getter after Tools.start and compares the string
 * answers with the device Robolectric reports. The answers cover the app id, five channel getters
 * that must all give google, a 32-character device id, disk and memory sizes, screen size, OS
 * version, ABI and board. Two boolean checks go through commonComp.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Build;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The device and app info getters, computed from the device Robolectric gives. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceInfoTest {

    @Test
    public void gettersAnswerFromTheDevice() throws Exception {
        Tools.start("{}");
        assertEquals("allin_demo_game", Tools.string("getAppId"));
        for (String channel : new String[]{"getChannel", "getPayChannel", "getRealChannel", "getMarketChannel", "getPackageChannel"}) {
            assertEquals(channel, "google", Tools.string(channel));
        }
        // Only the length of the device id is fixed, not its value.
        assertEquals(32, Tools.string("getDeviceId").length());
        // Sizes come back as decimal byte counts: 16L << 30 is 17,179,869,184, or 16 GiB, and 6L
        // << 30 is 6 GiB.
        assertEquals(String.valueOf(16L << 30), Tools.string("getTotalDiskSpace"));
        assertEquals(String.valueOf(6L << 30), Tools.string("getFreeDiskSpace"));
        assertEquals(String.valueOf(4L << 30), Tools.string("getTotalMemory"));
        // 3L << 29 is 1,610,612,736 bytes, or 1.5 GiB.
        assertEquals(String.valueOf(3L << 29), Tools.string("getFreeMemory"));
        JSONObject screen = new JSONObject(Tools.string("getScreenResolution"));
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, screen.getInt("width"));
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, screen.getInt("height"));
        assertEquals(Build.VERSION.RELEASE, Tools.string("getSystemVersion"));
        assertEquals(Build.CPU_ABI, Tools.string("getDeviceArch"));
        assertEquals(Build.BOARD, Tools.string("getEmulatorBrands"));
        // With no test id set, the answer is the empty string rather than null.
        assertEquals("", Tools.string("getTestId"));
        assertTrue(AllinSDKBridge.invokeBool("commonComp", "isNotificationEnable", "{}"));
        // The 64-bit answer must match whether the device lists any 64-bit ABI.
        assertEquals(Build.SUPPORTED_64_BIT_ABIS.length > 0, AllinSDKBridge.invokeBool("commonComp", "is64bitArch", "{}"));
    }
}
