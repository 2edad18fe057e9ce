/*
 * Process-wide holder for the ping settings and the single PingTask that uses them. Callers fill
 * the host set and custom parameters, then start or stop pinging; the task reads both collections
 * back through getInstance on each round, so changes made while it runs apply from the next round.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.ping;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PingManager {

    private static final String TAG = PingManager.class.getSimpleName();

    /**
     * The setters replace the contents of these concurrent collections, never the fields, so
     * references handed out by the getters stay live.
     */
    private Set<String> mGameHostSet = new CopyOnWriteArraySet<>();
    private Map<String, Object> mCustomParams = new ConcurrentHashMap<>();
    private PingTask mPingTask;

    private PingManager() {

    }

    public static PingManager getInstance() {
        return Holder.INS;
    }

    public void startPing() {
        Flog.d(TAG, "startPing");
        if (mPingTask == null) {
            mPingTask = new PingTask();
        }
        mPingTask.startPing();
    }

    public void stopPing() {
        Flog.d(TAG, "stopPing");
        if (mPingTask != null) {
            mPingTask.stopPing();
            // The task is dropped because a quit thread cannot be started again; the next
            // startPing builds a fresh one.
            mPingTask = null;
        }
    }

    public void setGameHostSet(List<String> list) {
        mGameHostSet.clear();
        mGameHostSet.addAll(list);
    }

    public Set<String> getGameHostSet() {
        return mGameHostSet;
    }

    /**
     * Old entries are cleared first, and ConcurrentHashMap rejects null keys and values, so a map
     * containing a null throws partway and leaves the params partly filled.
     */
    public void setCustomParams(Map<String, Object> params) {
        mCustomParams.clear();
        mCustomParams.putAll(params);
    }

    public Map<String, Object> getCustomParams() {
        return mCustomParams;
    }

    /**
     * INS is created when getInstance first touches this class.
     */
    private static class Holder {
        private static PingManager INS = new PingManager();
    }


}
