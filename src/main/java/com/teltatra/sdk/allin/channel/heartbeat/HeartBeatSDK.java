/*
 * Process-wide entry point for the heartbeat. init creates and starts one ActionTask, startTask
 * and stopTask forward to it, and each request result is passed to every registered listener.
 * init, listener registration and result delivery are all queued through ThreadUtil.executeUI, so
 * the listener list is used only from those runnables.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public class HeartBeatSDK {
    private boolean isInit;

    private HeartBeatSDK() {

    }

    private ActionTask actionTask;

    public static HeartBeatSDK INS() {
        return Holder.INS;
    }

    /**
     * The holder class lets the class loader create the single instance lazily on first use.
     */
    private static final class Holder {
        private static final HeartBeatSDK INS = new HeartBeatSDK();
    }

    /**
     * Only the first config takes effect; later calls see isInit and return. The task thread
     * starts when this posted runnable runs, not when init returns.
     */
    public void init(final HeartBeatConfig heartBeatConfig) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d("HeartBeatSDK","isInit:" + isInit);
                if (isInit) {
                    return;
                }
                if (actionTask == null) {
                    actionTask = new ActionTask();
                    actionTask.setHeartBeatConfig(heartBeatConfig);
                    actionTask.start();
                    isInit = true;
                }
            }
        });
    }

    //启动
    public void startTask() {
        // A call made before init's posted runnable has run finds no task and is dropped.
        if (actionTask != null) {
            actionTask.startTask();
        }
    }

    //停止
    public void stopTask() {
        if (actionTask != null) {
            actionTask.stopTask();
        }
    }

    private LinkedList<HeartBeatListener> mListeners = new LinkedList<>();

    /**
     * Listeners are never removed, and a listener added twice gets each result twice.
     */
    public void registerListener(final HeartBeatListener heartBeatListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mListeners.add(heartBeatListener);
            }
        });
    }

    public interface HeartBeatListener {

        void onResult(JSONObject jsonObject, boolean isForFront);
    }

    /**
     * Called from ActionTask's request callbacks. Delivery is posted, and listeners are called in
     * the order they were registered.
     */
    protected void onHeartBeatResult(JSONObject jsonObject, boolean isForFront) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Iterator<HeartBeatListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    HeartBeatListener next = iterator.next();
                    next.onResult(jsonObject, isForFront);
                }
            }
        });
    }
}
