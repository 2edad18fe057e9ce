package com.teltatra.sdk.comp;

import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SimulatorChecker as commonComp.isEmulator / getDeviceType (ToolsImpl) call it. The device's
 * system properties come from the native stand-in (JVM system properties here).
 */
@RunWith(RobolectricTestRunner.class)
public class SimulatorCheckerTest {

    @Test
    public void aQemuKernelIsAnEmulator() {
        System.setProperty("ro.kernel.qemu", "1");
        assertTrue(SimulatorChecker.isSimulator(RuntimeEnvironment.getApplication()));
    }
}
