/*
 * Reads processor details for device reports. The chip name comes from /proc/cpuinfo, and cpu0's
 * frequency limits and current speed come from sysfs through readLong. This process's CPU load is
 * the difference between two samples kept in static fields.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU facts read from /proc and /sys. Frequencies are in kHz, as the kernel gives them; 0 when
 * they cannot be read.
 */
public class CpuUtil {

    /**
     * Only cpu0 is read, so on chips whose cores differ in speed the values describe cpu0's
     * cluster.
     */
    private static final String CPU0_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /**
     * -1 means no sample has been taken yet; both fields are read and written only inside the
     * synchronized getCPUUsage.
     */
    private static long lastCpuTime = -1;
    private static long lastWallTime;

    /**
     * The "Hardware" (else "model name" / "Processor") line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuName() {
        String name = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ("Hardware".equals(key)) {
                    name = value;
                    break;
                }
                // The name == null test keeps the first model name or Processor line, while a
                // later Hardware line still replaces it.
                if (name == null && ("model name".equals(key) || "Processor".equals(key))) {
                    name = value;
                }
            }
        } catch (Exception e) {
            // not readable here
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return name != null && name.length() > 0 ? name : Build.HARDWARE;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getMinCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "cpuinfo_min_freq");
    }

    public static long getMaxCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "cpuinfo_max_freq");
    }

    public static long getCurCpuFreq() {
        return readLong(CPU0_FREQ_DIR + "scaling_cur_freq");
    }

    /**
     * Share (0-100) of all cores' time this process used since the previous call; the first call
     * only takes the starting sample and returns 0.
     */
    public static synchronized float getCPUUsage() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        float usage = 0f;
        // The wall time check also avoids dividing by zero when two calls fall in the same
        // millisecond.
        if (lastCpuTime >= 0 && wallTime > lastWallTime) {
            // Both clocks are in ms; for example, 400 ms of CPU over 1000 ms on 4 cores gives
            // 100*400/(1000*4) = 10.
            usage = 100f * (cpuTime - lastCpuTime) / ((wallTime - lastWallTime) * (float) getNumberOfCPUCores());
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        return usage;
    }

    private static long readLong(String path) {
        if (!new File(path).canRead()) {
            return 0;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // An empty file makes readLine return null; the resulting NullPointerException is
            // caught like a non-number and gives 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }
}
