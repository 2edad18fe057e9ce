/*
 * Wraps one log record, made up of a time zone string, a client increment id, the shared device
 * attributes and the event itself, and turns it into a JSONObject through Gson, nesting both
 * package beans.
 */
package com.teltatra.sdk.allin.plugin.hive.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class TrackerBean {
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("client_increment_id")
    private Long clientIncrementId;
    @SerializedName("common_package")
    private CommonPackageBean commonPackage;
    @SerializedName("event_package")
    private EventPackageBean eventPackageBean;

    public Long getClientIncrementId() {
        return clientIncrementId;
    }

    public void setClientIncrementId(Long clientIncrementId) {
        this.clientIncrementId = clientIncrementId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public CommonPackageBean getCommonPackage() {
        // A missing package yields a fresh default bean that is not stored, so changes made to it
        // are lost; getEventPackage works the same way.
        if (commonPackage == null) {
            return new CommonPackageBean();
        }
        return commonPackage;
    }

    public void setCommonPackage(CommonPackageBean commonPackage) {
        this.commonPackage = commonPackage;
    }

    public EventPackageBean getEventPackage() {
        if (eventPackageBean == null) {
            return new EventPackageBean();
        }
        return eventPackageBean;
    }

    public void setEventPackage(EventPackageBean eventPackageBean) {
        this.eventPackageBean = eventPackageBean;
    }

    public JSONObject toJSON() {
        try {
            Gson gson = new Gson();
            // Gson reads the fields, not the getters, so a null package is omitted here instead of
            // being replaced by the defaults the getters create.
            return new JSONObject(gson.toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

}
