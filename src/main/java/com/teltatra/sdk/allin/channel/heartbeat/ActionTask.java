/*
 * Runs a heartbeat loop on its own background thread. A Handler bound to that thread's looper
 * receives heartbeat messages; each one asks the server for user status and hands the JSON reply
 * to the HeartBeatSDK listeners. Messages come from startTask, from the delayed repeat scheduled
 * in processAction, and from foreground/background changes, which are registered once the looper
 * is ready. While the status is STATUS_NONE, messages still arrive but make no request. start()
 * must have run before startTask can post anything, because the handler is created in
 * onLooperPrepared.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;

import org.json.JSONObject;

public class ActionTask extends HandlerThread implements Handler.Callback {

    private static final String TAG = "ActionTask";

    /**
     * This is the only message type. arg1 says why it was sent: 1 for foreground, 2 for
     * background, and 0 for timed or startTask messages.
     */
    private final int TYPE_MESSAGE_HEARTBEAT = 1;
    //进前台
    private final int ARG_HEART_BEAT_TYPE_FOR_FRONT = 1;
    //进后台
    private final int ARG_HEART_BEAT_TYPE_FOR_BACKEND = 2;
    /**
     * mCurrentRunStatus is written by startTask and stopTask on the caller's thread and read on
     * this thread. It gates both the requests and the rescheduling.
     */
    private final int STATUS_NONE = 0;
    private final int STATUS_RUNING = 1;

    /**
     * Delay in milliseconds between timed heartbeats. It starts at 300000 (5 minutes) and is
     * replaced by any positive interval the server returns.
     */
    private long mLastSyncIntervalTime = DEFAULT_SYNC_INTERVAL_TIME;
    private static final long DEFAULT_SYNC_INTERVAL_TIME = 5 * 60 * 1000;
    private int mCurrentRunStatus = STATUS_NONE;

    private AppForegroundStatusManager.AppForegroundChangeListener appForegroundChangeListener;

    private Handler mHandler;
    private HeartBeatConfig heartBeatConfig;

    ActionTask() {
        super(TAG);
    }

    public void setHeartBeatConfig(HeartBeatConfig heartBeatConfig) {
        this.heartBeatConfig = heartBeatConfig;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        Flog.d(TAG, "onLooperPrepared......");
        // Ensures the handler and the listener are created only once.
        if (mHandler == null) {
            mHandler = new Handler(getLooper(), this);

            appForegroundChangeListener = new AppForegroundStatusManager.AppForegroundChangeListener() {

                @Override
                public void onForegroundChanged(boolean isForeground, int startMode, long foregroundDurationInMills, Activity activity) {
                    Flog.d(TAG, "onForegroundChanged isForeground:" + isForeground);
                    if (mHandler != null) {
                        // Drops any pending timed heartbeat so a state change makes one request
                        // right away. The foreground message then restarts the timer; the
                        // background one does not.
                        mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
                        Message message = Message.obtain();
                        message.what = TYPE_MESSAGE_HEARTBEAT;
                        if (isForeground) {
                            message.arg1 = ARG_HEART_BEAT_TYPE_FOR_FRONT;
                        } else {
                            message.arg1 = ARG_HEART_BEAT_TYPE_FOR_BACKEND;
                        }
                        mHandler.sendMessage(message);
                    }
                }
            };

            AppForegroundStatusManager.getInstance().registerForegroundChangeListener(appForegroundChangeListener);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case TYPE_MESSAGE_HEARTBEAT:
                final int argType = message.arg1;
                // The timer continues only for non-background messages while running. A foreground
                // or timed message while RUNING reschedules, and a background message stops the
                // loop until the next foreground change or startTask.
                boolean planNextMessage = argType != ARG_HEART_BEAT_TYPE_FOR_BACKEND && (mCurrentRunStatus == STATUS_RUNING);
                processAction(argType, planNextMessage);

                break;
        }
        return true;
    }

    @Override
    public boolean quit() {
        // The listener is unregistered first so that foreground changes stop posting to this
        // handler.
        if (appForegroundChangeListener != null) {
            AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(appForegroundChangeListener);
        }
        return super.quit();
    }

    private void processAction(final int heartType, final boolean planNextMessage) {
        if (planNextMessage) {
            // The next heartbeat is scheduled before the status check and the request, using the
            // interval known now. A newer server interval replaces it in onResponse.
            mHandler.sendEmptyMessageDelayed(TYPE_MESSAGE_HEARTBEAT, mLastSyncIntervalTime);
            Flog.d(TAG, "processAction()=>plan next message delay " + mLastSyncIntervalTime);
        }

        Flog.d(TAG, "processAction()=>heartType is " + heartType + " mCurrentRunStatus:" + mCurrentRunStatus);

        // A stopped task makes no request. planNextMessage was false in that case too, so nothing
        // was scheduled.
        if (mCurrentRunStatus == STATUS_NONE) {
            return;
        }

        // The config must have been set before start.
        String host = heartBeatConfig.getHost();
        String appId = heartBeatConfig.getAppId();
        String type;
        if (heartType == ARG_HEART_BEAT_TYPE_FOR_FRONT) {
            type = "FOR_FRONT";
        } else if (heartType == ARG_HEART_BEAT_TYPE_FOR_BACKEND) {
            type = "FOR_BACKEND";
        } else {
            type = "HEARTBEAT";
        }

        // Timed heartbeats (arg1 0) count as foreground for listeners.
        final boolean isForFront = heartType != ARG_HEART_BEAT_TYPE_FOR_BACKEND;

        //开始请求
        KwaiHttp.ins().create(UserStatusRequest.class)
                .requestUserStatus(host, appId, type)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int result = jsonObject.optInt("result");
                        // Only result 1 with an interval above 0 changes the delay. For example,
                        // interval 60000 makes the next heartbeat come one minute later.
                        if (result == 1) {
                            //更新同步间隔
                            long syncIntervalTime = jsonObject.optLong("interval");
                            if (syncIntervalTime > 0) {
                                mLastSyncIntervalTime = syncIntervalTime;

                                // The timer set before the request is replaced so that the new
                                // interval applies at once.
                                if (planNextMessage) {
                                    mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
                                    //重新安排下次计划的时间
                                    mHandler.sendEmptyMessageDelayed(TYPE_MESSAGE_HEARTBEAT, mLastSyncIntervalTime);
                                    Flog.d(TAG, "processAction()=>remove relay message and plan next message delay " + mLastSyncIntervalTime);
                                }
                            }
                        }
                        // Listeners get the reply whatever its result.
                        HeartBeatSDK.INS().onHeartBeatResult(jsonObject, isForFront);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        e.printStackTrace();
                        // A failure is reported as a JSON object holding only the error code under
                        // result, so listeners get the same shape as a reply.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", e.getErrorCode());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        HeartBeatSDK.INS().onHeartBeatResult(jsonObject, isForFront);
                    }
                });

    }

    public void startTask() {
        Flog.d(TAG, "startTask:" + mCurrentRunStatus);
        // Repeated calls while running do nothing. The first call sends an immediate heartbeat
        // with arg1 0.
        if (mCurrentRunStatus != STATUS_RUNING) {
            mCurrentRunStatus = STATUS_RUNING;
            if (mHandler != null) {
                mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
                mHandler.sendEmptyMessage(TYPE_MESSAGE_HEARTBEAT);
            }
        }
    }

    public void stopTask() {
        // Also halts requests: later foreground messages are still handled but return at the
        // status check.
        mCurrentRunStatus = STATUS_NONE;
        if (mHandler != null) {
            mHandler.removeMessages(TYPE_MESSAGE_HEARTBEAT);
        }
    }
}
