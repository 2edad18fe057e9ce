/*
 * Keeps a full-screen activity's content above the soft keyboard and reports when the keyboard is
 * shown or hidden. assistActivity attaches a global layout listener to the first child of the
 * content frame. On each layout pass the listener measures the visible window height and, when it
 * has changed, either shrinks the child to that height or restores MATCH_PARENT. It then calls the
 * listener. The instance is kept reachable only through that layout listener.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 接口组件全屏键盘顶部适配
 */
public class AndroidBug5497Workaround {


    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and triggers a resize and a
     * callback.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private KeyBoardVisibleListener listener;

    public static void assistActivity(Activity activity, KeyBoardVisibleListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }

    private AndroidBug5497Workaround(Activity activity, KeyBoardVisibleListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The child's layout params are assumed to be FrameLayout params because its parent is the
        // content FrameLayout. They are changed in place and applied by the requestLayout call
        // below.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }


    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when it hides more than a quarter of the root height.
            // For example, with a root of 2000 and a visible height of 1200, the difference is
            // 800, which is more than 500, so the height becomes 1200. A visible height of 1900
            // gives a difference of 100, which restores MATCH_PARENT.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                if (null != listener) {
                    // This fires on every change in visible height, not only on show/hide
                    // transitions, so onChange(true) can repeat while the keyboard stays open.
                    listener.onChange(true);
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (null != listener) {
                    listener.onChange(false);
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The height of the visible display frame, which shrinks when the soft keyboard covers
        // part of the window.
        return r.bottom - r.top;
    }


    public interface KeyBoardVisibleListener {
        void onChange(boolean isShow);
    }
}
