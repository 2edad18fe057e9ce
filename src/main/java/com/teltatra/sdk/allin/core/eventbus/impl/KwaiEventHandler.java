/*
 * Queues events on the main thread and passes each one to every registered listener. buildEvent
 * hands out a FunEvent bound to the main-looper Handler; the caller fills in tag, id, data and an
 * optional Callback, then post() enqueues the event as the Message object. A receiver can answer
 * through tryCallback, which runs the Callback on the thread the sender picked, or inline.
 */
package com.teltatra.sdk.allin.core.eventbus.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KwaiEventHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            List<FunEventListener> listeners;
            // The lock is the class object, shared by all instances; copying the keys lets
            // listeners register or unregister during dispatch without
            // ConcurrentModificationException, and the lock is not held while they run.
            synchronized (KwaiEventHandler.class) {
                listeners = new ArrayList<>(mListeners.keySet());
            }
            // One try covers the whole loop, so a listener that throws stops delivery to the
            // listeners after it for that event.
            try {
                for (FunEventListener l : listeners) {
                    if (l == null) continue;
                    l.onFunEventReceive((FunEvent) msg.obj);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Used as a set keyed by listener; values are always null, and registering an equal listener
     * twice keeps one entry.
     */
    private final HashMap<FunEventListener, Void> mListeners = new HashMap<>();


    public void register(FunEventListener l) {
        synchronized (KwaiEventHandler.class) {
            // A null listener throws NullPointerException here, before it is stored.
            Flog.d("KwaiEventHandler", "[register]" + l.getClass().getName());
            mListeners.put(l, null);
        }
    }

    public void unregister(FunEventListener l) {
        synchronized (KwaiEventHandler.class) {
            mListeners.remove(l);
        }
    }

    public FunEvent buildEvent() {
        return new FunEvent(mHandler);
    }

    public interface Callback {
        void onCallback(KwaiEventData data);
    }

    public interface FunEventListener {
        void onFunEventReceive(FunEvent ev);
    }

    public static class FunEvent {

        /**
         * mBackThread starts at 0, which matches neither constant, so tryCallback runs the
         * callback inline unless a backTo method was called.
         */
        private static final int UI_THREAD = 1;
        private static final int WORK_THREAD = 2;

        private final Handler mHandler;
        private String mTag;
        private int mId;
        private KwaiEventData mData;
        private Callback mCallback;
        private int mBackThread;

        private FunEvent(Handler handler) {
            mHandler = handler;
        }

        public FunEvent setId(int id) {
            this.mId = id;
            return this;
        }

        public int id() {
            return mId;
        }

        public FunEvent setTag(String tag) {
            mTag = tag;
            return this;
        }

        public String tag() {
            return mTag;
        }

        public FunEvent put(String key, Object val) {
            // put, putAll, data() and getVal all create the map on demand, so data() never returns
            // null.
            if (mData == null) {
                mData = new KwaiEventData();
            }
            mData.put(key, val);
            return this;
        }

        public FunEvent putAll(Map<String, Object> map) {
            if (mData == null) {
                mData = new KwaiEventData();
            }
            mData.putAll(map);
            return this;
        }

        public KwaiEventData data() {
            if (mData == null) {
                mData = new KwaiEventData();
            }
            return mData;
        }

        public <V> V getVal(String key) {
            if (mData == null) {
                mData = new KwaiEventData();
            }
            return (V) mData.get(key);
        }

        public FunEvent setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public FunEvent backToUIThread() {
            mBackThread = UI_THREAD;
            return this;
        }

        public FunEvent backToWorkThread() {
            mBackThread = WORK_THREAD;
            return this;
        }

        public void tryCallback(KwaiEventData data) {
            if (mCallback == null) return;
            switch (mBackThread) {
                case UI_THREAD:
                    ThreadUtil.executeUI(() -> mCallback.onCallback(data));
                    break;
                case WORK_THREAD:
                    ThreadUtil.execute(() -> mCallback.onCallback(data));
                    break;
                default:
                    mCallback.onCallback(data);
                    break;
            }
        }

        public void post() {
            // An event needs a non-null tag or a non-zero id, so an id of 0 with no tag is
            // rejected; the exception is thrown on the caller's thread before anything is queued.
            if (mTag == null && mId == 0) {
                throw new IllegalArgumentException("[FunEventHandler|FunEvent] Please set tag or id");
            }

            // Delivery is asynchronous even when posted from the main thread: handleMessage runs
            // on a later turn of the loop.
            Message
                .obtain(mHandler, 0, this)
                .sendToTarget();
        }
    }
}
