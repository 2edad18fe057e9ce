/*
 * Shared keys and codes for local push: intent extras, caller parameter keys, analytics event
 * names and fields, and the result codes sent back through the wrapper callback.
 */
package com.teltatra.sdk.allin.push.local;

public class LocalPushConstant {

    /**
     * These values match the literal extras keys that NotificationHelper writes and that the
     * receiver and the transit activity read.
     */
    public final static String LOCAL_PUSH_PARAM_ID = "pushId";
    public final static String LOCAL_PUSH_PARAM_TITLE = "title";
    public final static String LOCAL_PUSH_PARAM_BODY = "body";
    public final static String LOCAL_PUSH_PARAM_PAYLOAD = "payload";


    /**
     * Keys that scheduleLocalNotification reads from the caller's map; id, title and body are
     * always required, delayInSeconds when pushMode is 0 and dateComponents when it is 1.
     */
    public final static String LOCAL_PUSH_SET_PARAM_ID = "id";
    public final static String LOCAL_PUSH_SET_PARAM_TITLE = "title";
    public final static String LOCAL_PUSH_SET_PARAM_BODY = "body";
    public final static String LOCAL_PUSH_SET_PARAM_PAYLOAD = "payload";
    public final static String LOCAL_PUSH_SET_PARAM_REPEAT = "isRepeat";
    public final static String LOCAL_PUSH_SET_PARAM_MODE = "pushMode";
    public final static String LOCAL_PUSH_SET_PARAM_DELAY = "delayInSeconds";
    public final static String LOCAL_PUSH_SET_PARAM_DATE = "dateComponents";

    /**
     * Key of the id list read by cancelLocalNotification.
     */
    public final static String LOCAL_PUSH_CANCEL_PARAM_IDS = "ids";

    /**
     * Event name and field keys sent through Reporter when a notification is scheduled.
     */
    public final static String LOCAL_PUSH_EVENT_SET = "allin_sdk_local_push_call";
    public final static String LOCAL_PUSH_EVENT_PARAM_ID = "push_task_id";
    public final static String LOCAL_PUSH_EVENT_PARAM_PUSH_MODE = "push_mode";
    public final static String LOCAL_PUSH_EVENT_PARAM_REPEAT = "is_repeat";
    public final static String LOCAL_PUSH_EVENT_PARAM_DELAY = "delay_in_seconds";
    public final static String LOCAL_PUSH_EVENT_PARAM_DATE = "date_components";
    public final static String LOCAL_PUSH_EVENT_PARAM_TS = "timestamp";
    public final static String LOCAL_PUSH_EVENT_PARAM_PAYLOAD = "payload";


    public final static String LOCAL_PUSH_EVENT_CANCEL = "allin_sdk_local_push_cancel_call";
    public final static String LOCAL_PUSH_EVENT_CANCEL_PARAM_ID = "push_task_ids";


    /**
     * Arrival and click events carry their own timestamp keys instead of timestamp.
     */
    public final static String LOCAL_PUSH_EVENT_ARRIVE = "allin_sdk_local_push_arrive";
    public final static String LOCAL_PUSH_EVENT_PARAM_TS_ARRIVE = "arrive_timestamp";

    public final static String LOCAL_PUSH_EVENT_CLICK = "allin_sdk_local_push_click";
    public final static String LOCAL_PUSH_EVENT_PARAM_TS_CLICK = "click_timestamp";

    /**
     * Failure codes in the 20800 to 20810 range, passed to the wrapper callback by
     * scheduleLocalNotification and cancelLocalNotification.
     */
    public final static int LOCAL_PUSH_NO_PERMISSION = 20800;
    public final static int LOCAL_PUSH_ID_ERROR = 20801;
    public final static int LOCAL_PUSH_TITLE_ERROR = 20802;
    public final static int LOCAL_PUSH_BODY_ERROR = 20803;
    public final static int LOCAL_PUSH_DELAY_NEGATIVE = 20804;
    public final static int LOCAL_PUSH_DELAY_REPEAT_UNDER_60 = 20805;
    public final static int LOCAL_PUSH_DATE_ERROR = 20806;
    public final static int LOCAL_PUSH_PUSH_MODE_ERROR = 20807;
    public final static int LOCAL_PUSH_PAYLOAD_ERROR = 20808;
    public static final int LOCAL_PUSH_OTHER_ERROR = 20809;
    public static final int LOCAL_PUSH_CANCEL_PARAMS_ERROR = 20810;

    public final static int LOCAL_PUSH_CODE_SUCCESS = 1;


}
