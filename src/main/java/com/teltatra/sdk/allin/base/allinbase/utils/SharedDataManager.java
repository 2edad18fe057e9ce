/*
 * Process-wide singleton holding three identifier strings and a map of values; setters overwrite
 * the stored values and getters return them as stored.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import java.util.HashMap;
import java.util.Map;

public class SharedDataManager {
    /**
     * The identifiers start as "", so the getters return "" before any setter runs.
     */
    private String mAfId = "";
    private String mOaId = "";
    private String mGAId = "";
    private Map<String, Object> mAfMap = new HashMap<>();

    public static SharedDataManager getInstance() {
        // Holder is initialised on the first call, so the JVM's class initialisation creates
        // exactly one instance lazily.
        return Holder.INS;
    }

    private static class Holder {
        private static SharedDataManager INS = new SharedDataManager();
    }

    private SharedDataManager() {
    }

    public void setAfId(String afId) {
        this.mAfId = afId;
    }

    public String getAfId() {
        return mAfId;
    }

    public void setAfMap(Map<String, Object> map) {
        // Stores the caller's map reference itself, so later changes the caller makes to that map
        // show through getAfMap().
        this.mAfMap = map;
    }

    public Map<String, Object> getAfMap() {
        return this.mAfMap;
    }

    public String getOaId() {
        return mOaId;
    }

    public void setOaId(String mOaId) {
        this.mOaId = mOaId;
    }

    public String getGAId() {
        return mGAId;
    }

    public void setGAId(String id) {
        this.mGAId = id;
    }
}
