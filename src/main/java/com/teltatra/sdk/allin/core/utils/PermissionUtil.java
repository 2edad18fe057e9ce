/*
 * Checks whether a runtime permission is granted, and lists permission request types, each with a
 * request code read through getRequestCode. Only Android 6.0 (API 23) and later are actually
 * checked.
 */
package com.teltatra.sdk.allin.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Description:  权限检查类
 */
public class PermissionUtil {

    /**
     * 申请权限类型
     */
    public enum PermissionType {

        READ_WRITE_EXTERNAL_STORAGE(10002),              //读写外部存储权限请求
        READ_PHONE_STATE(10003),              //读取电话状态权限请求
        INIT_PERMISSION(10004),
        RECORD_AUDIO(10005),
        CAMERA_PERMISSION(10006),
        LOCATION_REQUEST(100123);

        private int requestCode;

        private PermissionType(int request_code) {
            this.requestCode = request_code;
        }

        public int getRequestCode() {
            return this.requestCode;
        }
    }

    /**
     * 检查权限
     *
     * @param context        context  context应该注意检测内存泄漏的问题
     * @param permissionName 权限名称
     * @return 是否有该权限
     */
    public static boolean checkPermission(Context context, String permissionName) {
        // Before API 23, permissions are granted at install time, so every name is reported as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (context.getApplicationContext().checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // Any exception, including one from a null context, is reported as granted rather
                // than denied.
                return true;
            }
        } else {
            return true;
        }
    }


}
