/*
 * Shared keys, permission name, request code and notification action codes for the push module.
 */
package com.teltatra.sdk.allin.push.common;

/**
 * 静态的常量
 */
public class PushConstants {

    public static final String KEY_BODY = "body";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PAYLOAD = "payload";


    public static final String PERMISSION_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    /**
     * Matched against the request code in PushWrapperInternal.onNotificationPermissionResult to
     * pick out notification permission results.
     */
    public static final int REQUEST_CODE_POST_NOTIFICATIONS = 10001;

    public enum PushAction {
        UNKNOWN(0),
        /*点击通知栏*/
        CLICK(1);

        /**
         * The number sent as "action" in notification callbacks.
         */
        public int value;

        PushAction(int value) {
            this.value = value;
        }
    }



}
