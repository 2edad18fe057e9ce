/*
 * Keeps a stack of FrameViews shown over the current Activity, with a static mCurrent pointing at
 * the one active container. addFrame first removes frames of the new frame's class, then pushes it
 * and attaches its view, optionally inside a dimmed FrameLayout. remove detaches a frame's view
 * and Activity; when the stack becomes empty, release clears mCurrent, so the next navigation
 * creates a new container. Key and back events go only to the top frame.
 */
package com.teltatra.sdk.allin.internaltools.router;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.ViewManager;
import com.teltatra.sdk.allin.internaltools.AppForegroundStatusTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面容器
 */

public class FrameViewContainer {
    private static final String BACKGROUND_COLOR = "#88000000";

    /**
     * Only one container is current at a time; FrameView.finish and the router look it up here.
     */
    private static FrameViewContainer mCurrent;
    private List<FrameView> frames;
    private boolean hideBackground;

    public static FrameViewContainer newInstance(Activity activity) {
        return FrameViewContainer.newInstance(activity, false);
    }

    /**
     * 创建实例
     *
     * @param hideBackground 是否隐藏背景
     */
    public static FrameViewContainer newInstance(Activity activity, boolean hideBackground) {
        // The replaced container's foreground listener is unregistered before the new one
        // registers its own; the replaced container's frames are left as they are.
        if (mCurrent != null) {
            AppForegroundStatusTracker.getInstance().unregisterForegroundChangeListener(mCurrent.mListener);
        }
        mCurrent = new FrameViewContainer(activity, hideBackground);
        return mCurrent;
    }

    /**
     * 获取当前容器
     */
    public static FrameViewContainer getCurrent() {
        return mCurrent;
    }

    /**
     * @param hideBackground 是否隐藏背景
     */
    public FrameViewContainer(Activity activity, boolean hideBackground) {
        this.frames = new ArrayList<>();
        this.hideBackground = hideBackground;
        attachActivity();
        // Registered here and unregistered in release or when newInstance replaces this container.
        AppForegroundStatusTracker.getInstance().registerForegroundChangeListener(mListener);
    }

    /**
     * 添加FrameView
     */
    public void addFrame(FrameView frameView) {
        // Each existing frame that is an instance of the new frame's class, subclasses included,
        // is removed before the push. Matches are collected first because remove changes frames
        // and cannot run while it is being iterated.
        if (frames.size() > 0) {
            ArrayList<FrameView> listTemp = new ArrayList<>();
            for (FrameView frameViewItem : frames) {
                if (frameView.getClass().isInstance(frameViewItem)) {
                    listTemp.add(frameViewItem);
                }
            }
            if (listTemp.size() > 0) {
                for (FrameView frameViewItem : listTemp) {
                    remove(frameViewItem);
                }
            }
        }
        frames.add(frameView);
        // Sets mCurrent back in case the removals above emptied the stack and release cleared it.
        mCurrent = this;
        showTopView();
    }

    /**
     * 显示顶层FrameView
     */
    public void showTopView() {
        if (this.frames.size() > 0) {
            FrameView frame = this.frames.get(this.frames.size() - 1);
            showFrameView(frame);
        }
    }

    public void showFrameView(FrameView frame) {
        if (frame != null) {
            // Frames attach to the most recent Activity from the lifecycle manager, not to the
            // Activity this container was created with.
            Activity currentActivity = ActivityLifeCycleManager.ins().getLastActivity();
            frame.attachActivity(currentActivity);
            if (frame.neeAddToLayout()) {
                // Wrapped views get the dimmed FrameLayout parent that remove later detaches.
                View frameView = frame.needWrapFrameView() ? wrapFrameView(frame, currentActivity) : frame.getView();
                ViewManager.getInstance().attachActivity(
                        currentActivity, frameView);
            }
        }
    }

    /**
     * 关闭当前顶层View，所有需要关闭的View建议通过FrameView的finish()方法关闭
     */
    public void removeTopView() {
        if (this.frames.size() > 0) {
            FrameView frameView = this.frames.get(this.frames.size() - 1);
            if (frameView != null) {
                remove(frameView);
            }
        }
    }


    /**
     * 获取当前顶层FrameView
     */
    public FrameView getTopFrame() {
        if (this.frames.size() > 0) {
            return this.frames.get(this.frames.size() - 1);
        }
        return null;
    }

    /**
     * 移除一个FrameView
     */
    public void remove(FrameView frameView) {
        View frameV = frameView.getView();
        // The root detached here must be what showFrameView added: the wrapper parent for wrapped
        // frames, otherwise the view itself.
        ViewParent rootView = frameView.needWrapFrameView() ? frameV.getParent() : (ViewParent) frameView.getView();
        frameView.dismissLoading();
        if (rootView != null) {
            ViewManager.getInstance().detachedActivity(null, (View) rootView);
        }
        frameView.detachedActivity();

        frames.remove(frameView);
        // After the last frame is removed, getCurrent returns null until newInstance or addFrame
        // sets it again.
        if (frames.size() == 0) {
            release();
        }
    }

    private final AppForegroundStatusTracker.AppForegroundChangeListener mListener =
            new AppForegroundStatusTracker.AppForegroundChangeListener() {

                @Override
                public void onForegroundChanged(boolean isAppForeground, int activityCount,
                                                long sinceFirstActivityCreateMs, Activity currentActivity) {

                }
            };

    private void release() {
        detachedActivity();
        mCurrent = null;
        AppForegroundStatusTracker.getInstance().unregisterForegroundChangeListener(mListener);
    }

    public void detachedActivity() {

    }

    public void attachActivity() {

    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        FrameView frameView = getTopFrame();
        if (frameView != null) {
            // The top frame decides; FrameView's default handling consumes only the BACK
            // ACTION_DOWN.
            return frameView.onKeyDown(keyCode, keyEvent);
        }else {
            Flog.d("FrameviewContainer", "onKeyDown return false");
            return false;
        }
    }

    public boolean backPressed() {
        FrameView frameView = getTopFrame();
        if (frameView != null) {
            return frameView.backPressed();
        } else {
            Flog.d("FrameviewContainer", "onKeyDown return false");
            return false;
        }
    }

    /**
     * 获取居中的布局
     */
    private FrameLayout.LayoutParams getCenterLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * 用FrameLayout包裹整个FrameView,设置灰色透明背景
     */
    private View wrapFrameView(FrameView frame, Activity activity) {
        // The MATCH_PARENT, centred wrapper covers the Activity, so the translucent
        // BACKGROUND_COLOR dims what lies beneath unless hideBackground is set.
        FrameLayout wrapView = new FrameLayout(activity);
        if (!hideBackground) {
            wrapView.setBackgroundColor(Color.parseColor(BACKGROUND_COLOR));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        wrapView.setLayoutParams(params);
        wrapView.addView(frame.getView());
        wrapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // 消费点击事件，避免穿透到底层视图
            }
        });

        return wrapView;
    }
}
