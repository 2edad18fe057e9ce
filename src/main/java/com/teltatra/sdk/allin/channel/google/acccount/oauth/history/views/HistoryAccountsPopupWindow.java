/*
 * Shows the account history list in a popup with a given width and content height, which closes on
 * an outside touch or the back key. While the content is attached to a window, a lifecycle
 * listener watches for configuration changes. After each change it waits 300 ms, then moves the
 * popup to the anchor view's current position in the window. On dismissal the proxy listener runs
 * first, then the lifecycle listener is unregistered. Detaching the content also unregisters it.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;

import java.lang.ref.WeakReference;

/**
 * Popup that shows a LoginAccountHistoryView next to an anchor view. It registers a lifecycle
 * listener while its content is attached to a window and removes it when the content detaches.
 */
public class HistoryAccountsPopupWindow extends PopupWindow {

    /**
     * Created once in the constructor. The attach, detach and dismiss callbacks all pass this same
     * instance to the manager, so a removal matches the earlier add.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    /**
     * Set through setOnDismissListenerProxy and may be null; in that case dismissal only
     * unregisters the lifecycle listener.
     */
    private PopupWindow.OnDismissListener dismissListener;
    private final LoginAccountHistoryView historyView;
    /**
     * Held weakly so the popup does not keep the anchor alive. Once it has been cleared,
     * configuration changes leave the popup where it is.
     */
    private WeakReference<View> viewWeakReference;

    public HistoryAccountsPopupWindow(Context context, int width, View anchorView) {
        super(context);

        historyView = new LoginAccountHistoryView(context);
        viewWeakReference = new WeakReference<>(anchorView);

        setContentView(historyView);
        // 点击周围消失
        setOutsideTouchable(true);
        // 背景设置
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 返回消失
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key event unconsumed, so other handlers still receive
                // it after dismissal starts.
                return false;
            }
        });

        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, final Configuration newConfig) {
                if (viewWeakReference != null) {
                    final View view = viewWeakReference.get();
                    if (view != null) {
                        // The position is read 300 ms after the change, not at once, so it
                        // reflects the anchor's layout under the new configuration if that layout
                        // has finished by then.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] location = new int[2];

                                    // 获取在当前窗口内的绝对坐标
                                    view.getLocationInWindow(location);
                                    int LastX = location[0];
                                    int LastY = location[1];
                                    // Moves the popup to the anchor's top-left corner in window
                                    // coordinates and keeps its current width and height. For
                                    // example, an anchor at (40, 600) puts the popup at x=40,
                                    // y=600.
                                    HistoryAccountsPopupWindow.this.update(LastX, LastY, HistoryAccountsPopupWindow.this.getWidth(), HistoryAccountsPopupWindow.this.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                }
            }
        };

        // This listener is internal. Outside callers must use setOnDismissListenerProxy, because
        // calling setOnDismissListener again would replace it and the proxy would no longer be
        // called.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // The listener is removed here as well as in the detach callback, so configuration
                // changes no longer reposition a dismissed popup.
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
            }
        });

        // This stays registered while the popup's content is attached to a window.
        historyView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registration happens on attach rather than in the constructor, so a popup that
                // is built but never shown gets no lifecycle callbacks.
                ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
            }
        });
    }

    public void setOnDismissListenerProxy(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public LoginAccountHistoryView getHistoryView() {
        return historyView;
    }
}
