/*
 * Shows toasts on the main thread in three ways: a FIFO queue that spaces toasts
 * SHORT_DURATION_TIMEOUT apart, a text-keyed map that suppresses repeats of the same text, and
 * direct placement of custom views. Every public entry point posts to sMainHandler before touching
 * sToasts or mIntervalToasts, so those collections are only read and changed on the main thread.
 * showGlobalToast and showFullToast inflate named layouts through ResUtil and end in
 * showCustomizeToast, which positions the view near the screen centre.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastManager {

    private static final int MESSAGE_CHECK_TOAST = 1;
    /**
     * Spacing in milliseconds between queued toasts; also how long an interval toast key is held
     * when its toast has no view.
     */
    private static final int SHORT_DURATION_TIMEOUT = 3000;
    /**
     * Pending queued toast actions, oldest first; accessed only from the main thread.
     */
    private static List<Runnable> sToasts = new ArrayList<>();
    /**
     * Interval toasts keyed by their text; a key stays present while its toast is considered
     * showing.
     */
    private static Map<String, Runnable> mIntervalToasts = new HashMap<>();
    private static final int MESSAGE_DELAY_SHOW_TOAST = 2;
    private static final int MESSAGE_INTERVAL_SHOW_TOAST = 3;
    private static Handler sMainHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHECK_TOAST:
                    // Collapses a burst of check requests into one, and starts the show chain only
                    // if no show message is already pending.
                    sMainHandler.removeMessages(MESSAGE_CHECK_TOAST);
                    if (!sMainHandler.hasMessages(MESSAGE_DELAY_SHOW_TOAST)) {
                        sMainHandler.sendEmptyMessage(MESSAGE_DELAY_SHOW_TOAST);
                    }
                    break;
                case MESSAGE_DELAY_SHOW_TOAST:
                    if (sToasts.size() > 0) {
                        // The next show is scheduled before the head runs, so when three toasts
                        // are queued together they run at 0, 3000 and 6000 ms, and the chain stops
                        // at 9000 ms when the queue is empty.
                        sMainHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_SHOW_TOAST, SHORT_DURATION_TIMEOUT);
                        Runnable runnable = sToasts.remove(0);
                        runnable.run();
                    }
                case MESSAGE_INTERVAL_SHOW_TOAST:
                    // msg.obj carries the text key; the runnable is looked up rather than removed,
                    // and the toast's callbacks remove the key later.
                    if (mIntervalToasts.size() > 0 && msg.obj != null) {
                        String key = String.valueOf(msg.obj);
                        Runnable runnable = mIntervalToasts.get(key);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void showToast(final Context context, final String name) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The message is captured now but rendered only when the queue reaches this entry.
                showGlobalToast(context, name);
            }
        };

        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Enqueued inside a main-thread post so the list is changed only on the main
                // thread.
                sToasts.add(runnable);
                sMainHandler.sendEmptyMessage(MESSAGE_CHECK_TOAST);
            }
        });
    }

    private static void showGlobalToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        int layoutId = ResUtil.getLayout(context, "allin_teltatra_global_toast_layout");
        View customToastView = LayoutInflater.from(context).inflate(layoutId, null);
        TextView textView = (TextView) customToastView.findViewById(ResUtil.getId(context, "toast_message"));
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        // Messages of NUM (20) or more characters get a fixed width of 20 times the text size; for
        // example, a 42 px text size gives 840 px. Shorter messages wrap their content.
        if (message.length() >= NUM) {
            params.width = ((int) textView.getTextSize()) * NUM;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(params);
        textView.setText(message);
        showCustomizeToast(context, customToastView, Toast.LENGTH_SHORT);
    }

    @SuppressWarnings("SameParameterValue")
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which becomes 8.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Queues an arbitrary action under the same 3000 ms spacing as text toasts; a null runnable is
     * ignored.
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
     * Character threshold and width multiplier used by showGlobalToast.
     */
    public static final int NUM = 20;

    /**
     * 间隔一定时间显示toast
     **/
    public static void showToastInterval(final Context context, final String text) {
        // Bypasses the queue. The same text is ignored while its toast is showing, and the key is
        // released when the toast view detaches, or after SHORT_DURATION_TIMEOUT for a toast
        // without a view.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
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
                // Deduplication: while a text's key is present, further calls with the same text
                // are dropped; the message carries the text so the handler can find the runnable.
                if (!mIntervalToasts.containsKey(text)) {
                    mIntervalToasts.put(text, runnable);
                    Message msg = sMainHandler.obtainMessage();
                    msg.obj = text;
                    msg.what = MESSAGE_INTERVAL_SHOW_TOAST;
                    sMainHandler.sendMessage(msg);
                }
            }
        });
    }

    public static void showFullToast(final Context context, final String message) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int layoutId = ResUtil.getLayout(context, "allin_teltatra_custom_width_toast_layout");
                View customToastView = LayoutInflater.from(context).inflate(layoutId, null);
                DisplayMetrics display = context.getResources().getDisplayMetrics();

                // The text is given a fixed width of 80% of the screen width in pixels; for
                // example, 1080 px gives 864 px.
                int width = (int) (display.widthPixels * 0.8);
                TextView textView = (TextView) customToastView.findViewById(ResUtil.getId(context, "toast_text"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setText(message);
                showCustomizeToast(context, customToastView, Toast.LENGTH_LONG);
            }
        };

        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sToasts.add(runnable);
                sMainHandler.sendEmptyMessage(MESSAGE_CHECK_TOAST);
            }
        });

    }

    private static final String NAVIGATION = "navigationBarBackground";

    public static void showCustomizeToast(Context context, View view, int duration) {
        // A null context shows nothing; the toast itself is built on the application context.
        if (context == null) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        int x, y;
        // x居中可以直接这样设置
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenPoint = new Point();
        display.getRealSize(screenPoint);
        // 获取顶部statusBar高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        int rotation = display.getRotation();
        // With START|TOP gravity the offsets are from the top-left corner; for example, on a
        // 1080x2340 screen with a 600x120 view and an 80 px status bar, x = 540 - 300 = 240.
        switch (rotation) {
            case Surface.ROTATION_0:
                // 竖屏状态
                x = screenPoint.x / 2 - viewWidth / 2;
                break;
            case Surface.ROTATION_90:
                // 右横屏
                x = screenPoint.x / 2 - viewWidth / 2 - statusBarHeight;
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                // 反向竖屏或左横屏
                x = screenPoint.x / 2 - viewWidth / 2;
                break;
            default:
                x = 0;
        }
        // Continuing the example: y = 1170 - 60 - 80 = 1030, which centres the view vertically and
        // then moves it up by the status-bar height.
        y = screenPoint.y / 2 - viewHeight / 2 - statusBarHeight;
        toast.setGravity(Gravity.START | Gravity.TOP, x, y);
        toast.show();
    }
}
