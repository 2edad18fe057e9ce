/*
 * Guesses whether the app runs on an emulator by running several independent checks and returning
 * true if any one of them fires. The checks look at whether anything can handle a dial intent, at
 * Build fields with emulator-style values, at /proc/cpuinfo for Intel or AMD, at the presence of
 * QEMU device files, and at system properties and a shell read of cpuinfo through the
 * PropertiesGet and ShellAdb helpers. Every check runs on each call, with no short-circuit, so all
 * results can be logged. The dial and cpuinfo checks treat their own failures as "not an
 * emulator".
 */
package com.teltatra.sdk.allin.plugin.simulator_checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.simulator_checker.jni.PropertiesGet;
import com.teltatra.sdk.allin.plugin.simulator_checker.jni.ShellAdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * @Description 模拟器检测（静态方法，直接调用isSimulator进行判断）
 */
public class SimulatorChecker {

    private static final String TAG = "SimulatorChecker";

    /**
     * Paths whose existence checkPipes treats as an emulator sign; any one being present is
     * enough.
     */
    private static final String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };


    /**
     * 是否为模拟器
     */
    public static boolean isSimulator(Context context) {
        boolean rst = false;

        boolean iscallphone = checkCallPhone(context);
        boolean feature = checkFeatures();
        boolean iscpu = checkIsNotRealPhone();
        boolean isPipes = checkPipes();
        boolean isjin = mayOnEmulator();

        // Any single positive check makes the device count as an emulator; for example, an x86 ABI
        // alone makes isEmulatorFromAbi, then mayOnEmulator, and so rst true.
        if (iscallphone || feature || iscpu || isPipes || isjin) {
            rst = true;
        }

        Flog.d(TAG, "模拟器检测结果（true模拟器，false手机）：" + rst + "\n拨号检测：" + iscallphone +
                "\n特征参数设备信息检测：" + feature + "\ncup信息检测：" + iscpu + "\n特有文件检测：" + isPipes
                + "\nJIN检测：" + isjin);

        return rst;
    }


    /**
     * 拨号检测
     */
    private static boolean checkCallPhone(Context context) {
        // SDK_INT above 29 means Android 11 or later, where package visibility rules can hide a
        // dialer from resolveActivity; that would look like a missing dialer, so the check returns
        // false there.
        if (Build.VERSION.SDK_INT > 29) {
            Flog.d(TAG, "android11设备 跳过拨号检测");
            return false;
        }

        boolean rst = false;
        try {
            Intent dialIntent = new Intent();
            // The number itself does not matter; only whether some activity resolves the
            // ACTION_DIAL intent does.
            dialIntent.setData(Uri.parse("tel:" + "123456"));// 设置数据
            dialIntent.setAction(Intent.ACTION_DIAL);// 设置动作

            ComponentName componentName = dialIntent.resolveActivity(context.getPackageManager());//为null说明没有拨号应用
            // Any device with no activity for ACTION_DIAL, emulator or not, is counted as an
            // emulator here.
            if (null == componentName) {
                rst = true;
            }
        } catch (Exception e) {
            Flog.d(TAG, "拨号检测异常，跳过：" + e.getMessage());
            return false;
        }

        return rst;
    }


    /**
     * 特征参数设备信息检测
     */
    private static boolean checkFeatures() {
        // Each clause compares one Build field with a fixed emulator-style value, and one match is
        // enough. The brand clause also needs DEVICE to start with "generic", and only the vbox
        // test lowercases FINGERPRINT, so the startsWith("generic") test is case-sensitive.
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT));
    }


    /**
     * cpu信息检测
     */
    private static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // readCpuInfo returns lowercase text, so "Intel" and "AMD" match in any case; on a read
        // failure it returns "" and the check is false.
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * 获取cpu信息，并转成小写（转小写为了方便比较）
     */
    private static String readCpuInfo() {
        String result = "";
        Process process = null;
        BufferedReader responseReader = null;
        try {
            // Reads /proc/cpuinfo through a cat child process. Lines are joined without
            // separators, which does not affect the substring checks that follow.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine;
            responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing the reader and destroying the process in finally releases both even when the
            // read fails.
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }


    /**
     * 特有文件检测
     */
    private static boolean checkPipes() {
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * JNI模拟器检测结果
     */
    private static boolean mayOnEmulator() {
        boolean qemu = mayOnEmulatorViaQEMU();
        boolean build = isEmulatorViaBuild();
        boolean abi = isEmulatorFromAbi();
        // All four checks run before the OR so that each result can be logged.
        boolean cpu = isEmulatorFromCpu();//只要检出一个条件满足要求，就判定为模拟器

        Flog.d(TAG, "JNI方法检测：" + "\nQEMU检测：" + qemu +
                "\nBuild检测：" + build + "\nabi检测：" + abi + "\ncup检测：" + cpu);
        return qemu || build || abi || cpu;
    }

    /**
     * 特征参数设备信息检测
     */
    private static boolean isEmulatorViaBuild() {
        // The isEmpty guard comes first so toLowerCase is never called on a null value;
        // lowercasing means "SDK", "Unknown" or "GENERIC" also count.
        if (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.model")) &&
                PropertiesGet.getString("ro.product.model").toLowerCase().contains("sdk")) {
            return true;
        }

        if (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.manufacturer")) &&
                PropertiesGet.getString("ro.product.manufacturer").toLowerCase().contains("unknown")) {
            return true;
        }

        if (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.device")) &&
                PropertiesGet.getString("ro.product.device").toLowerCase().contains("generic")) {
            return true;
        }

        return false;
    }

    /**
     * QEMU设备检测
     */
    private static boolean mayOnEmulatorViaQEMU() {
        String qemu = PropertiesGet.getString("ro.kernel.qemu");
        // Only the exact string "1" counts; calling equals on the literal also makes a null
        // property give false.
        if ("1".equals(qemu)) {
            return true;
        }
        return false;
    }

    /**
     * cpu信息检测 检测cpu使用的是amd还是intel
     */
    private static boolean isEmulatorFromCpu() {
        // Applies the same Intel/AMD rule as checkIsNotRealPhone, but to ShellAdb output. Only
        // successMsg is inspected, and an empty or null one gives false.
        ShellAdb.CmdResult cmdResult = ShellAdb.execCommand("cat /proc/cpuinfo", false);
        String cpuInfo = cmdResult.successMsg;
        if (!TextUtils.isEmpty(cpuInfo)) {
            if (cpuInfo.toLowerCase().contains("intel") ||
                    cpuInfo.toLowerCase().contains("amd")) {
                return true;
            }
        }

        return false;
    }

    /**
     * abi检测，cpu abi中含有x86的，就是模拟器
     */
    private static boolean isEmulatorFromAbi() {
        String abiInfo = PropertiesGet.getString("ro.product.cpu.abi");
        if (!TextUtils.isEmpty(abiInfo)) {
            // The match is a case-sensitive substring test, so "x86" and "x86_64" both count,
            // while "X86" would not.
            if (abiInfo.contains("x86")) {
                return true;
            }
        }

        return false;
    }

}
