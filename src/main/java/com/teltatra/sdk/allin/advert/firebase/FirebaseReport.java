/*
 * Holds the event names and parameter keys shared by the Firebase plugin and forwards reports to
 * Reporter, tagged with this plugin's name and version. The identity keys share the
 * "allin_header_" prefix that DataFilter checks against its white list, and sFirebaseWhiteList is
 * what AdvertFirebase returns as its white list. Loading this class calls
 * AdvertFirebase.getInstance(), which creates the singleton and runs its constructor if that has
 * not happened yet.
 */
package com.teltatra.sdk.allin.advert.firebase;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseReport {

    /**
     * Read once at class load from the singleton, giving "advert-firebase" and "3.3.0".
     */
    private static final String PLUGIN_NAME = AdvertFirebase.getInstance().getTrackingName();
    private static final String PLUGIN_VERSION = AdvertFirebase.getInstance().getTrackingVersion();
    public static final String ALLIN_SDK_REPORT_PARMA_PRE = "allin_header_";
    /**
     * Resolves to "allin_header_identity_device_id"; the user id and product name keys are built
     * the same way.
     */
    public static final String KEY_ALLIN_SDK_DEVICE_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_device_id";
    public static final String KEY_ALLIN_SDK_USER_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_user_id";
    public static final String KEY_ALLIN_SDK_APP_PRODUCT_NAME = ALLIN_SDK_REPORT_PARMA_PRE + "app_product_name";

    public static final String EVENT_FIREBASE_SIGN_UP = "sign_up";
    public static final String ALLIN_SDK_LAUNCH = "allin_sdk_launch";
    public static final String ALLIN_SDK_INIT = "allin_sdk_init";
    public static final String ALLIN_SDK_INIT_CALL = "allin_sdk_init_call";

    public static final String ALLIN_SDK_PRIVACY_POLICY_SHOW = "allin_sdk_privacy_policy_show";
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE = "allin_sdk_privacy_policy_agree";
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE_SYNC = "allin_sdk_privacy_policy_agree_sync";
    public static final String ALLIN_SDK_PRIVACY_PERMISSION_RESULT = "allin_sdk_privacy_permission_result";

    public static final String ALLIN_SDK_CLICK_LOGIN = "allin_sdk_click_login";
    public static final String ALLIN_SDK_LOGIN = "allin_sdk_login";
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = "allin_sdk_login_local_result";
    public static final String ALLIN_SDK_AUTO_LOGIN = "allin_sdk_auto_login";
    public static final String ALLIN_SDK_LOGIN_TYPE_RESULT = "allin_sdk_login_type_result";

    public static final String ALLIN_SDK_LOGIN_POPUP_SHOW = "allin_sdk_login_popup_show";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = "allin_sdk_login_popup_cancel_click";
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_CLICK = "allin_sdk_login_loginchanel_click";

    public static final String ALLIN_SDK_FIREBASE_INIT_CALL = "allin_sdk_firebase_init_call";
    public static final String ALLIN_SDK_ERROR_APPSFLYER = "allin_sdk_error_appsflyer";
    public static final String ALLIN_SDK_APPSFLYER_INIT_CALL = "allin_sdk_appsflyer_init_call";
    public static final String ALLIN_SDK_SET_PAID_EVENT = "allin_sdk_set_paid_event";
    public static final String ALLIN_SDK_AD_IMPRESSION = "allin_sdk_ad_impression";
    /**
     * Unlike the other names, "purchase" lacks the "allin_sdk_" prefix, so
     * AdvertFirebase.isValidEvent accepts it.
     */
    public static final String ALLIN_SDK_PURCHASE = "purchase";

    /**
     * AdvertFirebase.isValidEvent rejects event ids that start with this prefix.
     */
    public static final String ALLIN_SDK_ACTION_PRE = "allin_sdk_";

    /**
     * Built with an anonymous ArrayList subclass whose instance initializer adds the names; the
     * list is public and mutable.
     */
    public static final List<String> sFirebaseWhiteList = new ArrayList<String>() {
        {
            add(ALLIN_SDK_LAUNCH);
            add(ALLIN_SDK_INIT);
            add(ALLIN_SDK_INIT_CALL);

            add(ALLIN_SDK_PRIVACY_POLICY_SHOW);
            add(ALLIN_SDK_PRIVACY_POLICY_AGREE);
            add(ALLIN_SDK_PRIVACY_POLICY_AGREE_SYNC);
            add(ALLIN_SDK_PRIVACY_PERMISSION_RESULT);

            add(ALLIN_SDK_CLICK_LOGIN);
            add(ALLIN_SDK_LOGIN);
            add(ALLIN_SDK_LOGIN_LOCAL_RESULT);
            add(ALLIN_SDK_AUTO_LOGIN);
            add(ALLIN_SDK_LOGIN_TYPE_RESULT);

            add(ALLIN_SDK_LOGIN_POPUP_SHOW);
            add(ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK);
            add(ALLIN_SDK_LOGIN_LOGINCHANEL_CLICK);

            add(ALLIN_SDK_FIREBASE_INIT_CALL);
            add(ALLIN_SDK_APPSFLYER_INIT_CALL);
            add(ALLIN_SDK_ERROR_APPSFLYER);
            add(ALLIN_SDK_SET_PAID_EVENT);
            add(ALLIN_SDK_AD_IMPRESSION);

            add(ALLIN_SDK_PURCHASE);
        }
    };


    /**
     * eventData is passed through unchanged and may be null, as in the init-call report.
     */
    public static void report(String event, Map<String, Object> eventData) {
        Reporter.report(PLUGIN_NAME, PLUGIN_VERSION, event, eventData);
    }
}
