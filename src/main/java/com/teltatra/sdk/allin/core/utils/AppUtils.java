/*
 * Static helpers that read bundled asset files and find out which process the app is running in.
 * Asset text goes from readFileToString into parsePlugin, and then into getPluginConfig, which
 * gathers every plugin file under the allinsdk asset folder into one JSON object. The process-name
 * helpers feed isMainProcess, and setWebViewSuffix uses it to give each secondary process its own
 * WebView data directory. Most methods catch and log their failures instead of throwing, so
 * callers get an empty, null or false result.
 */
package com.teltatra.sdk.allin.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONObject;

public class AppUtils {

    private static final String TAG = "AppUtils";

    public AppUtils() {
    }

    /**
     * Reads a UTF-8 asset and joins its lines with no separator, so line breaks are lost. On an
     * open or read error it logs and returns whatever was read so far, which may be an empty
     * string.
     */
    public static String readFileToString(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();

        try {
            InputStream is = context.getAssets().open(fileName);

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

                try {
                    String line;

                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (Throwable throwable) {
                    try {
                        reader.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }

                    throw throwable;
                }

                reader.close();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Throwable e) {
            Flog.e(TAG, "readFileToString e:" + e);
        }

        return builder.toString();
    }

    /**
     * 获取插件配置
     */
    public static JSONObject getPluginConfig(Context context) {
        // Keys are the bare asset file names, so a file allin_plugin_a maps to the parsed contents
        // of allinsdk/allin_plugin_a. Files in the folder without that prefix are skipped.
        JSONObject pluginConfigMap = new JSONObject();
        try {
            String[] files = context.getAssets().list("allinsdk");
            if (files == null || files.length == 0) {
                return pluginConfigMap;
            }
            for (String fileName : files) {
                if (fileName.startsWith("allin_plugin_")) {//获取有效的插件配置文件
                    pluginConfigMap.put(fileName, parsePlugin(context, "allinsdk/" + fileName));
                }
            }
        } catch (Throwable e) {
            // A failure part-way through leaves the entries already added in the returned object.
            Flog.e(TAG, "getPluginConfig e:" + e);
        }
        return pluginConfigMap;
    }

    public static JSONObject parsePlugin(Context context, String path) {
        String pluginStr = AppUtils.readFileToString(context, path);
        JSONObject plugin = KwaiJSON.parseObject(pluginStr);
        // A null parse result becomes an empty JSONObject, so callers never receive null from
        // here.
        return plugin == null ? new JSONObject() : plugin;
    }

    /**
     * 读取assets文件中的properties文件，并返回
     *
     * @param context    上下文
     * @param configFile 配置文件名称
     * @return properties对象
     */
    public static Properties getProperties(Context context, String configFile) {
        Properties properties = new Properties();
        // Returns null rather than an empty Properties when the asset is missing or unreadable, so
        // callers must check for null. The reader decodes with the default charset.
        try (InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(configFile))) {
            properties.load(inputStreamReader);
            return properties;
        } catch (Throwable e) {
            Flog.e(TAG, "getProperties e:" + e);
            return null;
        }
    }

    /**
     * 判断当前是否是主进程
     */
    public static boolean isMainProcess(Application app) {
        if (app == null) {
            return false;
        }
        String currentProcessName;
        // API 28 and later report the process name directly; older versions fall back to /proc and
        // then to ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        } else {
            currentProcessName = getProcessName(app);
        }
        String mainProcessName = app.getPackageName();
        // If both lookups failed, the null current name compares unequal, and the process is
        // reported as not main.
        return mainProcessName.equals(currentProcessName);
    }

    public static String getProcessName(Context context) {
        // Tries /proc/<pid>/cmdline first and queries ActivityManager only when that gives null or
        // empty.
        String processName = getProcessName(android.os.Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameImpl(context);
        }
        return processName;
    }

    public static String getProcessName(int pid) {
        try {
            String processName;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
                // cmdline is NUL-terminated and has no newline, so readLine returns its whole
                // content; trim then removes trailing NULs, since it strips every character up to
                // U+0020.
                processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            }
            return processName;
        } catch (Throwable e) {
            Flog.e(TAG, "getProcessName e:" + e);
            return null;
        }
    }

    private static String getProcessNameImpl(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the entry that matches this pid and has a non-empty name is accepted; a null
            // list or no match gives null.
            if (am.getRunningAppProcesses() != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == myPid && !TextUtils.isEmpty(process.processName)) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "getProcessNameImpl e:" + e);
        }
        return null;
    }

    public static void setWebViewSuffix(Application app) {
        try {
            // Only secondary processes on API 28+ get a suffix, because WebView does not allow
            // several processes to share one data directory; the main process keeps the default.
            // The platform rejects the call once a WebView has been used in this process, and that
            // case lands in the catch below.
            if (!isMainProcess(app) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.webkit.WebView.setDataDirectorySuffix(AppUtils.getProcessName(app));
            }
        } catch (Throwable e) {
            Flog.e(TAG, "setWebViewSuffix e:" + e);
        }
    }

}
