/*
 * Per-instance click throttle that forwards to onSingleClick only after more than 1500 ms.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1500;
    private long lastClickTime = 0;

    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks don't move the window: after a forwarded click at T, one at T+1000 is
        // dropped and one at T+1600 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
