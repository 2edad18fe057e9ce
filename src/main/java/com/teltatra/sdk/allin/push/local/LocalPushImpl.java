/*
 * Singleton entry point for scheduling and cancelling local notifications.
 * scheduleLocalNotification validates a loosely typed params map field by field, stops at the
 * first bad field with its own error code, then gives NotificationHelper a trigger time and a
 * repeat interval, reports an analytics event and answers through BaseWrapperManager.
 * cancelLocalNotification turns an id list into alarm cancellations. reportArrive and reportClick
 * are called from NotificationHelper and the transit activity. Scheduling results, success or
 * error, reach the caller only through callback, never as a return value.
 */
package com.teltatra.sdk.allin.push.local;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.push.common.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalPushImpl {

    /**
     * Holder class: the JVM creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class InstanceImpl{
        private static final LocalPushImpl mInstance = new LocalPushImpl();
    }

    private LocalPushImpl(){

    }

    public static LocalPushImpl getInstance(){
        return LocalPushImpl.InstanceImpl.mInstance;
    }

    /**
     * Checks run in a fixed order, and each failure sends its code through callback and returns,
     * so only the first problem found is reported.
     */
    public void scheduleLocalNotification(Map<String, Object> params){
        //如果无法正常获取参数,就直接报错
        if(params == null || params.size() == 0){
            callback(LocalPushConstant.LOCAL_PUSH_OTHER_ERROR);
            return;
        }

        // Permission is checked before any field, so a device with notifications turned off gets
        // NO_PERMISSION even for bad input.
        if(!NotificationUtil.areNotificationsEnabled(AllinBaseManager.getInstance().getContext())){
            callback(LocalPushConstant.LOCAL_PUSH_NO_PERMISSION);
            return;
        }

        //0.解析id
        Object idObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_ID);
        // Only a boxed Integer is accepted; a Long, a Double or a numeric string gives ID_ERROR.
        if(!(idObj instanceof Integer)){
            callback(LocalPushConstant.LOCAL_PUSH_ID_ERROR);
            return;
        }
        Integer id = (Integer) idObj;
        //1.解析title
        Object titleObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_TITLE);
        if(!(titleObj instanceof String) || TextUtils.isEmpty((String)titleObj)){
            callback(LocalPushConstant.LOCAL_PUSH_TITLE_ERROR);
            return;
        }
        String title = (String) titleObj;
        //2.解析content
        Object bodyObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_BODY);
        if(!(bodyObj instanceof String) || TextUtils.isEmpty((String)bodyObj)){
            callback(LocalPushConstant.LOCAL_PUSH_BODY_ERROR);
            return;
        }
        String body = (String) bodyObj;
        //3.payload 可选
        String payload = "";
        // The payload is optional, but when the key is present its value must be a string that
        // parses as a JSON object; a present null also fails.
        if(params.containsKey(LocalPushConstant.LOCAL_PUSH_SET_PARAM_PAYLOAD)){
            Object payloadObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_PAYLOAD);
            if(!isPayLoadValid(payloadObj)){
                callback(LocalPushConstant.LOCAL_PUSH_PAYLOAD_ERROR);
                return;
            }
            payload = (String) payloadObj;
        }
        //4.pushMode 可选, 0,1
        int pushMode = 0;
        // 0 schedules after a delay in seconds and 1 schedules from dateComponents; any other
        // value, or a non-Integer, gives PUSH_MODE_ERROR.
        if(params.containsKey(LocalPushConstant.LOCAL_PUSH_SET_PARAM_MODE)){
            Object pushModeObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_MODE);
            if(!(pushModeObj instanceof Integer)){
                callback(LocalPushConstant.LOCAL_PUSH_PUSH_MODE_ERROR);
                return;
            }
            pushMode = (Integer) pushModeObj;
            if(pushMode != 0 && pushMode != 1){
                callback(LocalPushConstant.LOCAL_PUSH_PUSH_MODE_ERROR);
                return;
            }
        }

        //5.isRepeat 可选, 默认false
        boolean isRepeat = false;
        // A present isRepeat that is not a Boolean is ignored and leaves the default false rather
        // than raising an error.
        if(params.containsKey(LocalPushConstant.LOCAL_PUSH_SET_PARAM_REPEAT)){
            Object isRepeatObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_REPEAT);
            if(isRepeatObj instanceof Boolean){
                isRepeat = (boolean) isRepeatObj;
            }
        }

        if(pushMode == 0) {
            //6.delayInSeconds 等间隔的必选, 必须得是整型
            if(params.containsKey(LocalPushConstant.LOCAL_PUSH_SET_PARAM_DELAY)){
                Object delayObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_DELAY);
                // A missing key, a non-Integer or a negative value all fall through to
                // DELAY_NEGATIVE below.
                if((delayObj instanceof Integer)  && (Integer)delayObj >= 0){
                    int delay = (Integer) delayObj;
                    //7.repeat情况下，delayInSeconds必须大于等于60
                    if(isRepeat && delay  < 60){
                        callback(LocalPushConstant.LOCAL_PUSH_DELAY_REPEAT_UNDER_60);
                        return;
                    }

                    //8.通过以上校验, 设置定时提醒
                    long longDelay = ((long) delay) * 1000;
                    // The delay was widened to long before the multiply, so large values cannot
                    // overflow int. Example: 90 with isRepeat gives 90000 ms, which fires 90 s
                    // from now and then every 90 s, while 30 with isRepeat is refused earlier with
                    // DELAY_REPEAT_UNDER_60.
                    NotificationHelper.addNotification(
                            id,
                            title,
                            body,
                            payload,
                            System.currentTimeMillis() + longDelay,
                            isRepeat ? longDelay : 0
                    );

                    Map<String, Object> parms = new HashMap<>();
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_ID, id);
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_PUSH_MODE, pushMode);
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_REPEAT, isRepeat);
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_DELAY, delay);
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_PAYLOAD, payload);
                    parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_TS, System.currentTimeMillis());

                    // Reported only after the alarm is set; the event carries the delay in
                    // seconds, not milliseconds.
                    Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", LocalPushConstant.LOCAL_PUSH_EVENT_SET, parms);
                    try {
                        // JSONObject.put declares a checked JSONException, hence the try around
                        // the success reply.
                        JSONObject data = new JSONObject();
                        data.put("id", id);
                        callback(LocalPushConstant.LOCAL_PUSH_CODE_SUCCESS, "", data);
                    }catch (Exception e){
                        e.printStackTrace();
                        callback(LocalPushConstant.LOCAL_PUSH_OTHER_ERROR, e.getMessage(), null);
                    }
                    return;
                }
            }
            callback(LocalPushConstant.LOCAL_PUSH_DELAY_NEGATIVE);
        } else {
            // Date mode needs the key. An explicit null value passes this check, then parses to
            // null and ends in DATE_ERROR through the catch below.
            if(!params.containsKey(LocalPushConstant.LOCAL_PUSH_SET_PARAM_DATE)){
                callback(LocalPushConstant.LOCAL_PUSH_DATE_ERROR);
                return;
            }
            //6.dateComponents 按时间推送的则必须
            Object dateComponentsObj = params.get(LocalPushConstant.LOCAL_PUSH_SET_PARAM_DATE);
            try {
                // Round-trips the raw value through JSON, so a Map or any object with matching
                // field names becomes a DateComponent; absent keys leave their fields null.
                DateComponent dateComponents = new Gson().fromJson(new Gson().toJson(dateComponentsObj), DateComponent.class);
                // Range checks run before getFirstTime and getInterval are used; with isRepeat
                // false the interval passed on is 0, meaning a one-shot alarm.
                if(!dateComponents.paramsValid()){
                    callback(LocalPushConstant.LOCAL_PUSH_DATE_ERROR);
                    return;
                }
                //7.流程走到这里，说明必填字段都合法
                NotificationHelper.addNotification(
                        id,
                        title,
                        body,
                        payload,
                        dateComponents.getFirstTime(),
                        isRepeat ? dateComponents.getInterval() : 0
                );

                Map<String, Object> parms = new HashMap<>();
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_ID, id);
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_PUSH_MODE, pushMode);
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_REPEAT, isRepeat);
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_DATE, dateComponents);
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_PAYLOAD, payload);
                parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_TS, System.currentTimeMillis());

                Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", LocalPushConstant.LOCAL_PUSH_EVENT_SET, parms);
            }catch (Exception e){
                // The try above also wraps addNotification and the report, so an exception thrown
                // there is answered as DATE_ERROR as well.
                callback(LocalPushConstant.LOCAL_PUSH_DATE_ERROR);
                return;
            }
            try {
                JSONObject data = new JSONObject();
                data.put("id", id);
                callback(LocalPushConstant.LOCAL_PUSH_CODE_SUCCESS, "", data);
            }catch (Exception e){
                e.printStackTrace();
                callback(LocalPushConstant.LOCAL_PUSH_OTHER_ERROR, e.getMessage(), null);
            }
            return;
        }
    }

    /**
     * params must not be null, because it is read outside the try. ids may be a list such as [3,
     * 5] or any value Gson can read as an int array. A missing key, or a value Gson cannot read as
     * ints, gives CANCEL_PARAMS_ERROR: a missing key parses to null, and its toString call below
     * then throws.
     */
    public void cancelLocalNotification(Map<String, Object> params){
        Object idsObj = params.get(LocalPushConstant.LOCAL_PUSH_CANCEL_PARAM_IDS);
        try {
            int[] ids = new Gson().fromJson(new Gson().toJson(idsObj), int[].class);
            Map<String, Object> parms = new HashMap<>();
            // The event stores the ids as the raw value's toString, for example "[3, 5]" for a
            // list.
            parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_CANCEL_PARAM_ID, idsObj.toString());
            parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_TS, System.currentTimeMillis());

            Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", LocalPushConstant.LOCAL_PUSH_EVENT_CANCEL, parms);

            // Only alarms are cancelled here; a notification already on screen is left as it is.
            NotificationHelper.cancel(ids);
            BaseWrapperManager.getInstance().wrapperCallback("push", "cancelLocalNotification", LocalPushConstant.LOCAL_PUSH_CODE_SUCCESS, "", null);
        }catch (Exception e){
            BaseWrapperManager.getInstance().wrapperCallback("push", "cancelLocalNotification", LocalPushConstant.LOCAL_PUSH_CANCEL_PARAMS_ERROR, "params error", null);
        }
        if(!(idsObj instanceof ArrayList)){
            return;
        }
        boolean isValid = true;
        for (Object id : (ArrayList) idsObj){
            if(!(id instanceof Integer)){
                isValid = false;
            }
        }
    }

    /**
     * Called from NotificationHelper.showNotification each time an alarm fires, before its
     * foreground check, so arrivals are counted even when nothing is shown.
     */
    public void reportArrive(int pushId){
        Map<String, Object> parms = new HashMap<>();
        parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_ID, pushId);
        parms.put("is_foreground", ActivityStackManager.getInstance().isForeground());
        parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_TS_ARRIVE, System.currentTimeMillis());
        Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", LocalPushConstant.LOCAL_PUSH_EVENT_ARRIVE, parms);
    }

    /**
     * Called from LocalNotificationTransitActivity when a notification is tapped.
     */
    public void reportClick(int pushId){
        Map<String, Object> parms = new HashMap<>();
        parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_ID, pushId);
        parms.put(LocalPushConstant.LOCAL_PUSH_EVENT_PARAM_TS_CLICK, System.currentTimeMillis());
        Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", LocalPushConstant.LOCAL_PUSH_EVENT_CLICK, parms);
    }

    /**
     * Both overloads always answer under the method name scheduleLocalNotification;
     * cancelLocalNotification calls the wrapper itself with its own name.
     */
    public void callback(int error){
        callback(error, "", null);
    }

    public void callback(int error, String msg, JSONObject param){
        BaseWrapperManager.getInstance().wrapperCallback("push", "scheduleLocalNotification", error, msg, param);
    }

    /**
     * 判断一个字符串是否为正确的 JSON 对象格式
     * @param payload JSON 字符串
     * @return boolean
     */
    private boolean isPayLoadValid(Object payload) {
        // Accepts only strings that parse as a JSON object, so a JSON array such as [1] or plain
        // text is rejected; the parsed object is discarded.
        if(!(payload instanceof String)){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) payload);
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    public String getPluginName() {
        return "push-local";
    }


    public String getPluginVersion() {
        return "3.3.0";
    }

}
