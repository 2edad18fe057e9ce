/*
 * An abstract overlay screen that builds its own root view when it is attached to an activity,
 * then shows, hides or removes that view by posting work to the UI thread. attachActivity must run
 * before show, hide or remove, because each of them dereferences mRootView. When backgroundColor()
 * is not -1, the subclass view is placed inside a full-size tinted FrameLayout and positioned by
 * gravity(). finish does not remove anything itself; it asks KwaiFrameViewManager, which looks the
 * view up by group and view ID. A loading indicator can be shown and dismissed, with each step
 * delayed by 200 ms.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;

import java.lang.ref.WeakReference;

public abstract class KwaiFrameView {
    private static final String TAG = "KwaiFrameView";
    private final Bundle mParams;
    /**
     * A weak reference so this view does not keep the activity alive. getActivity returns null
     * once the activity is collected, and it throws if attachActivity has not yet run.
     */
    private WeakReference<Activity> mAttachedActivity;
    private View mRootView;
    /**
     * Set on attach and cleared on detach; showLoading checks it when its delayed task runs.
     */
    private boolean mIsAttach;
    private LoadingView mLoadingView;

    public KwaiFrameView(Bundle params) {
        mParams = params;
    }

    protected Bundle getParams() {
        return mParams;
    }

    protected abstract String groupId();

    public String getGroupId() {
        return groupId();
    }

    protected abstract String viewId();

    public String getViewId() {
        return viewId();
    }

    /**
     * The reference and flag are set before the root is built because wrapFrameView needs
     * getActivity(). initView runs last so a subclass can already reach getRootView().
     */
    protected void attachActivity(Activity activity) {
        mAttachedActivity = new WeakReference<>(activity);
        mIsAttach = true;
        // Color.WHITE is also -1, so an opaque white backdrop takes the unwrapped path.
        int color = backgroundColor();
        // -1 means no wrapping background layer
        if (color == -1) {
            mRootView = onCreateRootView();
        } else {
            mRootView = wrapFrameView(color);
        }
        initView();
    }

    protected abstract void initView();

    protected void detachedActivity() {
        mIsAttach = false;
    }

    public Activity getActivity() {
        return mAttachedActivity.get();
    }

    protected View getRootView() {
        return mRootView;
    }

    protected abstract View onCreateRootView();

    public boolean isAttachActivity() {
        return mIsAttach;
    }

    /**
     * When the view is wrapped, mRootView is the wrapper, so the backdrop and the content are
     * toggled together.
     */
    protected void show() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mRootView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The detach flag is cleared first, so a pending showLoading task becomes a no-op. onDetached
     * is only called when the view actually had a parent to leave.
     */
    protected void remove() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                detachedActivity();
                dismissLoading();
                ViewGroup parentView = (ViewGroup) mRootView.getParent();
                if (parentView == null) {
                    Flog.d(TAG, "This view no parent, view id = " + mRootView.getId());
                    return;
                }
                parentView.removeView(mRootView);
                onDetached();
            }
        });
    }

    /**
     * If no registered view matches this group and view ID, nothing happens.
     */
    public void finish() {
        KwaiFrameViewManager.getInstance().remove(getGroupId(), getViewId());
    }

    protected void hide() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mRootView.setVisibility(View.GONE);
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

    }

    /**
     * 当前界面关闭时回调，子类重写
     */
    protected void onDetached() {

    }

    /**
     * 对于当前界面的回退键响应
     */
    protected void onBackPressed() {
        finish();
    }

    /**
     * 背景顏色
     */
    protected int backgroundColor() {
        // This is black with alpha 0x88, which is 136 of 255, or about 53% opacity.
        return Color.parseColor("#88000000");
    }

    /**
     * 具体显示位置
     */
    protected int gravity() {
        return Gravity.CENTER;
    }

    /**
     * -1 is MATCH_PARENT, so the wrapper fills its parent, while the content wraps itself. With
     * the default CENTER, the content sits in the middle of a dimmed backdrop.
     */
    private View wrapFrameView(int color) {
        FrameLayout wrapFrameLayout = new FrameLayout(getActivity());
        wrapFrameLayout.setBackgroundColor(color);
        wrapFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity();
        wrapFrameLayout.addView(onCreateRootView(), layoutParams);
        // consume clicks on the background layer
        wrapFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return wrapFrameLayout;
    }

    /**
     * Attachment is checked when the delayed task runs, not when the call is made. An existing
     * mLoadingView is reused, so repeated calls leave one indicator.
     */
    public void showLoading(boolean isCanceledOnTouchOutside) {
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                if (!isAttachActivity()) {
                    return;
                }
                if (mLoadingView == null) {
                    mLoadingView = LoadingView.show(getActivity(), isCanceledOnTouchOutside);
                }
            }
        }, 200);
    }

    public void dismissLoading() {
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                // The field is cleared so the next showLoading creates a fresh indicator.
                if (mLoadingView != null) {
                    mLoadingView.removeSelf();
                    mLoadingView = null;
                }
            }
        }, 200);
    }
}
