package com.teltatra.sdk.allin.plugin.hive.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the Hive upload: status 1 means accepted, and failList names the client_increment_id
 * of each log the server did not take. KwaiHttp passes the raw body to setJson.
 */
public class ResponseBean {
    private int status;
    private List<Long> failList;
    private String json;

    public int getStatus() {
        return status;
    }

    /**
     * Never null: a reply without a fail list gives an empty one.
     */
    public List<Long> getFailList() {
        return failList == null ? new ArrayList<Long>() : failList;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
