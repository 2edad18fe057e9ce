/*
 * Clickable text span with the same per-instance 1500 ms click throttle as SingleClickListener,
 * drawn without underline.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class SingleClickableSpan extends ClickableSpan {
    public static final int MIN_CLICK_DELAY_TIME = 1500;
    private long lastClickTime = 0;

    public void onClick(View widget) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(widget);
        }
    }

    /**
     * super is not called, so ClickableSpan's link colour and underline are not applied, and the
     * text keeps its own paint colour.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    protected abstract void onSingleClick(View widget);
}
