package com.teltatra.sdk.allin.channel.google.login.tourist.bean;

import android.text.TextUtils;

/**
 * A guest account the player entered the game with: name, password and when it was last used.
 * Kept as a Gson list in the tourist SP; two entries are the same account when the names match.
 */
public class TouristsHistoryBean {
    private String name;
    private String psd;
    private long timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TouristsHistoryBean && TextUtils.equals(name, ((TouristsHistoryBean) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
