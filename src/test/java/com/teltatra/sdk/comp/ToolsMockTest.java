/*
 * Exercises the developer panel. The test registers this device's id with the backend as a
 * developer device, adds an accelerometer, initializes and shakes the device until the float ball
 * appears; the panel's function item then fills its log list. Bridge calls made while the panel is
 * up are audited, and hiding the panel writes a report file that waitFor polls for. Showing the
 * panel again brings the float ball back.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ToolsMockTest {

    @Test
    public void developerShakesForTheDebugPanelAndHidingItWritesTheApiAudit() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager lists no accelerometer by default, so one is added for the
        // shake to be heard.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Registers this device's id with the backend as a developer device before init.
        CompRoutes.allowDeveloperDevice(AllinSystemUtils.getDeviceID());
        // the audit log file (Documents/allin_api_monitor/log_<ms>.txt through the media store)
        File audit = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS + "/allin_api_monitor");
        GameHarness.init("{}");
        // tv_positive is the same button the crash tests click right after init.
        GameHarness.click("tv_positive");
        CompTests.splashClosed();

        // The float ball is absent before the shake.
        assertNull(GameHarness.find("mock_allin_float_ball"));
        // Each of the four readings has 20 on x over gravity on z, a magnitude of about 22.3 (the
        // square root of 20² + 9.8²).
        for (int i = 0; i < 4; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20f, 0f, 9.8f}).build());
        }
        GameHarness.settle();
        GameHarness.click("mock_allin_float_ball");
        GameHarness.click("item_btn_func");
        String log = lines((ListView) GameHarness.find("mock_allin_lv_log"));
        // Passing the log as the message prints the whole list when the line is missing.
        assertTrue(log, log.contains("检测报告文件已创建"));
        // the lowest button shown: the plugin list
        assertTrue(log, log.contains("CommonCompWrapper 0.0.1: ToolsImpl GameNotice Gateway CompLog Questionaire QuickJump Sensitive ToolsMockTemplate"));

        // the game calls two of the audited functions, the second with a zone id of the wrong type
        GameHarness.invoke("commonComp", "getGameZone", "{}");
        // zoneId is sent as the string "3" where an int is expected, which the report records as a
        // type error.
        GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":\"3\"}");
        // Hiding the panel removes the ball, and the report file is written after it.
        GameHarness.invoke("commonComp", "hideMockFloat", "{}");
        assertNull(GameHarness.find("mock_allin_float_ball"));
        // Waits until the concatenated files contain the report's closing summary word.
        String report = waitFor(audit, "总结");
        // getGameZone was called first, so it is listed with order 1.
        assertTrue(report, report.contains("【监测方法】 模块：commonComp  方法：getGameZone  顺序：1"));
        assertTrue(report, report.contains("参数：zoneId 参数类型错误 预期int 实际java.lang.String"));
        // getRoleList was never called, so it is listed as not called, while getGameZone must not
        // be.
        assertTrue(report, report.contains("【未调用】模块：commonComp  方法：getRoleList  无序"));
        assertTrue(report, !report.contains("【未调用】模块：commonComp  方法：getGameZone"));

        GameHarness.invoke("commonComp", "showMockFloat", "{}");
        assertNotNull(GameHarness.find("mock_allin_float_ball"));
    }

    /**
     * Writes each adapter item's string on its own line, so one contains() searches the whole list
     * and the text can serve as a failure message.
     */
    private static String lines(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(adapter.getItem(i)).append('\n');
        }
        return text.toString();
    }

    /** The audit writes on its own thread. */
    private static String waitFor(File dir, String text) throws Exception {
        String found = "";
        // Polls up to 50 times, 100 ms apart, for about five seconds. Each pass rereads every file
        // in dir from scratch and joins them. What was read is returned even when text never
        // appears, so the caller's assertions print it.
        for (int i = 0; i < 50 && !found.contains(text); i++) {
            Thread.sleep(100);
            found = "";
            for (File f : dir.listFiles()) {
                found += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        return found;
    }
}
