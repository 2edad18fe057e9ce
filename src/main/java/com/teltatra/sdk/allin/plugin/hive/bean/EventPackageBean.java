/*
 * Describes one event as an action name, a map of custom parameters and a client timestamp, and
 * turns it into an org.json JSONObject through Gson. TrackerBean carries it under event_package.
 */
package com.teltatra.sdk.allin.plugin.hive.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventPackageBean {
    @SerializedName("element_action")
    private String action = "";
    //用于描述事件的自定义参数
    @SerializedName("element_params")
    private Map<String, Object> element_params;
    //客户端时间戳
    @SerializedName("client_timestamp")
    private long client_timestamp = 0L;

    public EventPackageBean() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, Object> getElementParams() {
        // An unset map yields a new empty HashMap on each call that is never stored, so entries
        // put into it are lost and Gson still omits element_params.
        if (element_params == null) {
            return new HashMap<>();
        }
        return element_params;
    }

    public void setElementParams(Map<String, Object> elementParams) {
        this.element_params = elementParams;
    }

    public long getClientTimestamp() {
        return client_timestamp;
    }

    public void setClientTimestamp(long clientTimestamp) {
        this.client_timestamp = clientTimestamp;
    }

    public JSONObject toJSON() {
        try {
            Gson gson = new Gson();
            return new JSONObject(gson.toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any Gson or JSON parse failure is printed and an empty object is returned, so callers
        // never receive null.
        return new JSONObject();
    }

}
