/*
 * Installs a downloaded APK only when the archive declares the same package name as the running
 * app; otherwise it rejects and deletes the file. installApk reads the name through
 * getApkPackageName and opens the file to other readers. It then starts a view intent with the APK
 * MIME type, using a FileProvider content URI on API 24 and later and a plain file URI before
 * that.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.FileProvider;

import java.io.File;
import java.io.IOException;

public class ApkUtil {
    public ApkUtil() {
    }

    /**
     * The package comparison is the gate. An unreadable, missing or foreign archive yields a name
     * that differs, so the file is removed and a toast is shown instead of an install screen.
     */
    public static void installApk(Activity activity, File file) {
        String packageName = getApkPackageName(activity, file);
        if (!TextUtils.isEmpty(packageName) && packageName.equals(activity.getPackageName())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Makes the file world-readable for the installer. The process is awaited and then
            // destroyed, and an IOException is ignored.
            String[] command = new String[]{"chmod", "644", file.toString()};

            try {
                ProcessBuilder builder = new ProcessBuilder(command);
                Process process = builder.start();
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    process.destroy();
                }
            } catch (IOException ignored) {
            }

            // From API 24, passing a file URI to another app is rejected, so the file is shared
            // through the provider whose authority is the app package name plus
            // ".allin.fileprovider".
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(1);
                Uri contentUri = FileProvider.getUriForFile(activity.getApplication(), activity.getPackageName() + ".allin.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(268435456);
            }
            activity.startActivity(intent);
        } else {
            Flog.e("installApk", "packageName: " + packageName);
            Toast.makeText(activity, "install cancel ,apk illegal", Toast.LENGTH_SHORT).show();
            // file can be null here, because getApkPackageName returns an empty name for a null
            // file.
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Returns an empty string when the file is null or absent, when the package manager is
     * unavailable, or when the archive cannot be parsed, so installApk only needs an emptiness
     * check.
     */
    private static String getApkPackageName(Activity activity, File file) {
        String packageName = "";
        if (file != null && file.exists()) {
            PackageManager pm = activity.getPackageManager();
            if (pm == null) {
                return packageName;
            }
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                packageName = packageInfo.applicationInfo.packageName;
            }

            return packageName;
        } else {
            return packageName;
        }
    }
}
