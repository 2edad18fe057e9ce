/*
 * Abstract base for a single tracking backend. track passes each event through verifyEvent, gives
 * it to the subclass's doTrack, logs success, and then may print a TDE local log. Filtering has
 * layers: a black-list hit drops the event, a white-list hit accepts it with no further checks,
 * and otherwise isValidEvent decides. By default both lists are empty and isValidEvent accepts
 * everything. Subclasses supply the name, version, doTrack and attachBaseContext, and may override
 * the lists, the validation and getTDETag.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @name: TrackingTemplate
 * <p>
 * @describe: 埋点上报模板
 */

public abstract class TrackingTemplate extends WrapperLifecycleTemplate {
    private String sdkId;

    public abstract void attachBaseContext(Application app, Context base, String sdkId);

    /**
     * Returns an empty string instead of null until setSdkId is given a non-null value.
     */
    public String getSdkId() {
        return sdkId == null ? "" : sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    /**
     * 获取模块名称
     */
    public abstract String getTrackingName();

    /**
     * 获取模块版本
     */
    public abstract String getTrackingVersion();

    /**
     * Backend-specific delivery. It is reached only through track, after verifyEvent has returned
     * true.
     */
    protected abstract void doTrack(String eventName, Map<String, Object> eventInfo);

    /**
     * Falls back to the simple class name TrackingTemplate when the subclass gives a null or empty
     * name, so log calls always get a usable tag.
     */
    protected String getTag() {
        String name = getTrackingName();
        return TextUtils.isEmpty(name) ? TrackingTemplate.class.getSimpleName() : name;
    }

    //获取TDE本地日志的tag,为空时不打印
    public String getTDETag() {
        // An empty tag makes printLocalLog return early, so the local log stays off unless a
        // subclass overrides this.
        return "";
    }


    /**
     * Only logs the name and version and does no setup of its own.
     */
    public void init() {
        Flog.v(getTag(), "init tracking name:" + getTrackingName() + "  version:" + getTrackingVersion());
    }

    /**
     * 返回黑名单,子类可重写该方法,用于返回不需要进行上报的事件名称
     *
     * @return
     */
    public List<String> getBlackList() {
        // Returns a new empty list on each call, so by default nothing is blocked.
        ArrayList<String> blackList = new ArrayList<>();
        return blackList;
    }

    /**
     * 返回白名单,子类可重写该方法,用于返回不需要校验直接可以上报的事件名称
     *
     * @return
     */
    public List<String> getWhiteList() {
        // Empty by default, so the white-list step in verifyEvent never matches unless a subclass
        // overrides this.
        ArrayList<String> whiteList = new ArrayList<>();
        return whiteList;

    }

    /**
     * 检查事件是否合法,用于校验某个事件是否参数合法,是否有需要上报的必要性
     * 返回true表示合法,会继续执行后续的上报,false则丢弃该事件
     *
     * @param eventName
     * @param eventInfo
     * @return
     */
    public boolean isValidEvent(String eventName, Map<String, Object> eventInfo) {
        // The default accepts every event, so without overrides only the black list can reject
        // one.
        return true;
    }

    public boolean verifyEvent(String eventName, Map<String, Object> eventInfo) {
        // Both lists are fetched again on each call, and either may be null. A null list is
        // treated like an empty one.
        List<String> blackList = getBlackList();
        List<String> whiteList = getWhiteList();
        //如果在黑名单中,提前丢弃
        if (blackList != null && blackList.contains(eventName)) {
            // The black list wins: an event that appears in both lists is still dropped.
            Flog.d(getTag(), "eventName: " + eventName
                    + " found in blackList, stop track");
            return false;
        }

        //如果不在黑名单中,那么检查白名单是否包含
        if (whiteList != null && !whiteList.isEmpty() && whiteList.contains(eventName)) {
            // White-listed events skip isValidEvent entirely.
            Flog.d(getTag(), "eventName: " + eventName
                    + " is valid, eventInfo: " + stringifyEventInfo(eventInfo));
            return true;
        }

        //如果1,2两项不满足，那么进入isValidEvent判断事件是否合法
        if (!isValidEvent(eventName, eventInfo)) {
            Flog.d(getTag(),
                    "eventName: " + eventName + " is invalid, stop track");
            return false;
        }

        Flog.d(getTag(), "eventName: " + eventName
                + " is valid, eventInfo: " + stringifyEventInfo(eventInfo));

        return true;
    }

    public void track(String eventName, Map<String, Object> eventInfo) {
        // A rejected event is neither sent nor written to the local log.
        if (!verifyEvent(eventName, eventInfo)) {
            Flog.d(getTag(), "verify event failed, stop track");
            return;
        }
        // doTrack runs before the success log and printLocalLog, so an exception thrown here skips
        // both of them.
        doTrack(eventName, eventInfo);
        Flog.d(getTag(), "track success for event: "
                + eventName + ", eventInfo: " + stringifyEventInfo(eventInfo));

        // 打印 TDE 埋点
        printLocalLog(eventName, eventInfo);
    }

    private String stringifyEventInfo(Map<String, Object> eventInfo) {
        String res = "";
        if (eventInfo == null) {
            Flog.d(getTag(), "eventInfo == null");
            return res;
        }
        // Uses Gson JSON when debug tracking logs are enabled, and the map's own toString output
        // otherwise.
        if (TrackingConstants.isLoggable()) {
            res = new Gson().toJson(eventInfo);
        } else {
            res = eventInfo.toString();
        }
        return res;
    }

    private void printLocalLog(String event, Map<String, Object> eventInfo) {
        if (!TrackingConstants.isLoggable()) {
            return;
        }
        String tag = getTDETag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // res is reused across chunks, so its logId, index and data fields are overwritten, not
        // rebuilt, for each printed line.
        JSONObject res = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            if (eventInfo != null) {
                JSONObject params = new JSONObject();
                for (String key : eventInfo.keySet()) {
                    params.put(key, eventInfo.get(key));
                }
                data.put("params", params);
                final String dataStr = data.toString();
                final int dataStrLength = dataStr.length();
                // Payloads of up to 400 characters go out in one line, with data as a nested JSON
                // object. Longer payloads are sent as plain string slices.
                int maxLength = 400;
                if (dataStrLength <= maxLength) {
                    res.put("data", data);
                    Flog.d(tag, res.toString());
                } else {
                    //如果length过长,则拆分字符串进行输出
                    int count = (dataStrLength + maxLength - 1) / maxLength;
                    // The count is a ceiling division. A 950-character payload gives (950 + 399) /
                    // 400 = 3 chunks, covering characters 0-400, 400-800 and 800-950. All three
                    // lines share one random logId, so a reader can join them by index.
                    String logId = UUID.randomUUID().toString();
                    res.put("logId", logId);
                    for (int index = 0; index < count; index++) {
                        int currentIndex = index;
                        res.put("index", currentIndex);
                        int startIndex = currentIndex * maxLength;
                        int endIndex = (currentIndex + 1) * maxLength;
                        // Clamps the last slice to the end of the string so substring does not run
                        // past it.
                        if (endIndex > dataStrLength) {
                            endIndex = dataStrLength;
                        }
                        String subData = dataStr.substring(startIndex, endIndex);
                        res.put("data", subData);
                        Flog.d(tag, res.toString());
                    }
                }
            } else {
                // Without eventInfo only the event name is logged, and the output is never split.
                res.put("data", data);
                Flog.d(tag, res.toString());
            }
        } catch (Exception e) {
            // Any failure while building the JSON is logged and swallowed. doTrack has already run
            // by this point, so delivery is unaffected.
            Flog.d(tag, "bundleToJson exception: " + e.getMessage());
        }
    }
}
