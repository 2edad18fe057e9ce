/*
 * Debounces taps for its children: a down event that arrives within 300 ms of the last accepted
 * down is intercepted, so the children never see that gesture.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DelayClickRelativeLayout extends RelativeLayout {
    private static final long CLICK_DELAY = 300; // 300ms防抖间隔
    private long lastClickTime = 0;  // 上一次点击时间

    public DelayClickRelativeLayout(Context context) {
        super(context);
    }
    public DelayClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // 如果点击间隔小于防抖时间，不处理点击事件
            if (currentTime - lastClickTime < CLICK_DELAY) {
                return true;  // 拦截事件
            }
            lastClickTime = currentTime;  // 更新上次点击时间
        }
        // Every other event, including accepted downs, passes on to the children.
        return false;
    }
}
