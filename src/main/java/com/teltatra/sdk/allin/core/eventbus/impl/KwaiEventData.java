/*
 * A HashMap of event values with typed getters that return a default when a key is missing or
 * holds a different boxed type.
 */
package com.teltatra.sdk.allin.core.eventbus.impl;

import java.util.HashMap;
import java.util.Map;

public final class KwaiEventData extends HashMap<String, Object> {

    @Override
    public void putAll(Map<? extends String, ?> m) {
        if (m == null) return;
        super.putAll(m);
    }

    /**
     * Unchecked cast: a wrong V fails with ClassCastException where the caller uses the value, not
     * here.
     */
    public <V> V get(String key) {
        return (V) super.get(key);
    }

    public String getStr(String key) {
        // Casts without a check, so a non-String value throws ClassCastException; a missing key
        // returns null.
        return (String) super.get(key);
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public int getInt(String key, int defVal) {
        Object obj = super.get(key);
        // Only an exact Integer counts, so a stored Long 5L returns defVal.
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return defVal;
    }

    public boolean getBool(String key) {
        return this.getBool(key, false);
    }

    public boolean getBool(String key, boolean defVal) {
        Object obj = super.get(key);
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return defVal;
    }

    public double getDouble(String key) {
        return this.getDouble(key, 0.0);
    }

    public double getDouble(String key, double defVal) {
        Object obj = super.get(key);
        // A stored Float returns defVal here, although getFloat accepts a Double.
        if (obj instanceof Double) {
            return ((Double) obj).doubleValue();
        }
        return defVal;
    }

    public float getFloat(String key) {
        return this.getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defVal) {
        Object obj = super.get(key);
        if (obj instanceof Double || obj instanceof Float) {
            return ((Number) obj).floatValue();
        }
        return defVal;
    }

    public long getLong(String key) {
        return this.getLong(key, 0);
    }

    public long getLong(String key, long defVal) {
        Object obj = super.get(key);
        // Integer values widen, so Integer 7 returns 7L; a Short or a Double returns defVal.
        if (obj instanceof Integer || obj instanceof Long) {
            return ((Number) obj).longValue();
        }
        return defVal;
    }
}
