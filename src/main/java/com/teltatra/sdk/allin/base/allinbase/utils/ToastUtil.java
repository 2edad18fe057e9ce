/*
 * Shows toasts on the main thread, either queued one after another or deduplicated by text. Each
 * public method posts its work to the main-looper handler, so the queue and the map are only
 * touched on that thread. Queued toasts go into sToasts and are released by a CHECK, DELAY and
 * DELAY chain, so three quick calls show at roughly 0 s, 3 s and 6 s. The interval variant keys
 * toasts by text in mIntervalToasts and drops a later call whose text is still present, until the
 * shown toast's view detaches or the timeout passes.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出Toast工具类
 */
@Deprecated
public class ToastUtil {

    private static final int MESSAGE_CHECK_TOAST = 1;
    private static final int MESSAGE_DELAY_SHOW_TOAST = 2;
    private static final int MESSAGE_INTERVAL_SHOW_TOAST = 3;

    /**
     * Fallback suppression time in milliseconds for text-deduplicated toasts whose view is null;
     * it matches the 3000 ms spacing of the queue.
     */
    private static final int SHORT_DURATION_TIMEOUT = 3 * 1000;


    /**
     * FIFO of pending toast actions, consumed head first by the DELAY case.
     */
    private static List<Runnable> sToasts = new ArrayList<>();
    /**
     * Text to pending action; a present key means the same text is currently suppressed.
     */
    private static Map<String, Runnable> mIntervalToasts = new HashMap<>();

    private static Handler sMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHECK_TOAST:
                    // Collapses several CHECK messages sent in a burst into one pass.
                    sMainHandler.removeMessages(MESSAGE_CHECK_TOAST);
                    // If a DELAY is already scheduled, the chain is running and will reach the new
                    // entry, so a second chain would double the display rate.
                    if (!sMainHandler.hasMessages(MESSAGE_DELAY_SHOW_TOAST)) {
                        sMainHandler.sendEmptyMessage(MESSAGE_DELAY_SHOW_TOAST);
                    }
                    break;
                case MESSAGE_DELAY_SHOW_TOAST:
                    if (sToasts.size() > 0) {
                        // Schedules the next step before running the head, and only while the
                        // queue is non-empty, so the chain stops by itself once the queue drains.
                        sMainHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_SHOW_TOAST, 3 * 1000);
                        Runnable runnable = sToasts.remove(0);
                        runnable.run();
                    }
                    // 继续检查按文本去重的Toast
                case MESSAGE_INTERVAL_SHOW_TOAST:
                    if(mIntervalToasts.size()>0){
                        if (msg !=null && msg.obj != null){
                            // The text key travels in msg.obj, set by showToastInterval.
                            final String text = String.valueOf(msg.obj);
                            Runnable runnable = mIntervalToasts.get(text);
                            if(runnable != null){
                                runnable.run();
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 弹出Toast
     *
     * @param context
     * @param text
     */
    public static void showToast(final Context context, final String text) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };

        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adding and kicking the chain inside a posted runnable keeps the list
                // single-threaded even when called from a worker thread.
                sToasts.add(runnable);
                sMainHandler.sendEmptyMessage(MESSAGE_CHECK_TOAST);
            }
        });
    }

    /**
     * 展示Runable型式Toast
     *
     * @param runnable
     */
    public static void showToast(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sToasts.add(runnable);
                sMainHandler.sendEmptyMessage(MESSAGE_CHECK_TOAST);
            }
        });
    }


    /**
     * 弹出Toast，相同文本在显示期间不重复弹出
     *
     * @param context
     * @param text
     */
    public static void showToastInterval(final Context context, final String text) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context,text,Toast.LENGTH_SHORT);
                
                // The entry is removed when the toast view detaches, or after the short duration
                // timeout when the toast has no view. Until then the same text stays suppressed.
                View view = toast.getView();
                if (view == null) {
                    sMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIntervalToasts.remove(text);
                        }
                    }, SHORT_DURATION_TIMEOUT);
                } else view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        mIntervalToasts.remove(text);
                    }
                });
                toast.show();
            }
        };

        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An existing key means that text is shown or pending, so this call is dropped.
                if(!mIntervalToasts.containsKey(text)){
                    mIntervalToasts.put(text,runnable);

                    Message msg = sMainHandler.obtainMessage();
                    msg.obj = text;
                    msg.what = MESSAGE_INTERVAL_SHOW_TOAST;
                    sMainHandler.sendMessage(msg);
                }
            }
        });
    }


}
