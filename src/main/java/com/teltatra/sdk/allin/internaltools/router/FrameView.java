/*
 * Base class for a page shown inside an Activity: a subclass supplies its View through getView,
 * and FrameViewContainer attaches it, keeps it on a stack and removes it when finish is called.
 * Results work like Activity results: setRequest and setResult store codes and data, and finish
 * passes them to the frame now on top of the container or, when none remains, to the attached
 * Activity's onActivityResult. The Activity is held through a WeakReference set by attachActivity.
 * A static cacheView list, shared by every FrameView, holds hidden pages so callBackUpperView and
 * callBackHomeView can show them again.
 */
package com.teltatra.sdk.allin.internaltools.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.ReflectUtil;
import com.teltatra.sdk.allin.internaltools.web.KwaiWebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class  FrameView {

    /**
     * Same values as Activity's RESULT_FIRST_USER, RESULT_CANCELED and RESULT_OK, so codes passed
     * on through onActivityResult read like real Activity results.
     */
    protected final int RESULT_FIRST_USER = 1;
    protected final int RESULT_CANCELED = 0;
    protected final int RESULT_OK = -1;

    private static final String TAG = "KwaiRouter";
    private WeakReference<Activity> mAttachedActivity;

    protected boolean mIsAttach;
    protected int mRequestCode;
    private int mResultCode;
    private boolean mShowLoading;
    private Intent mResultData = null;
    private LoadingView mLoadingView;
    /**
     * Static, so all FrameViews share one stack of hidden pages; hideAddCacheViewList appends to
     * it, and entries are taken from the end or cleared.
     */
    private static List<FrameView> cacheView;

    /**
     * Both arguments are ignored here; the Activity reference is set only later by attachActivity.
     */
    public FrameView(Activity activity, Bundle params){

    }

    public boolean backPressed() {
        Flog.d("FrameView", " finish FrameView: " + this);
        finish();
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the ACTION_DOWN of BACK finishes the page; the matching ACTION_UP and every
            // other key fall through and return false so the host can handle them.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return backPressed();
            }
        }

        Flog.d(TAG, "ignore onKeyDown, keyCode = " + keyCode +
                ", action = " + (keyEvent != null ? keyEvent.getAction() : -1));
        return false;
    }

    public void finish() {
        // 获取当前页面容器
        FrameViewContainer container = FrameViewContainer.getCurrent();
        if (container == null) {
            return;
        }
        // Removing first matters: getTopFrame below then returns the page that was underneath, and
        // that page receives the result.
        container.remove(this);

        FrameView frameView = container.getTopFrame();
        if (frameView != null) {
            // Passes on the codes from setRequest and setResult; without a setResult call the
            // result code is 0 (RESULT_CANCELED) and the data is null.
            frameView.onActivityResult(mRequestCode, mResultCode, mResultData);
        } else {
            if (mAttachedActivity != null) {
                Activity attachedActivity = mAttachedActivity.get();
                if (attachedActivity != null) {
                    if (attachedActivity instanceof KwaiWebViewActivity) {
                        ((KwaiWebViewActivity) mAttachedActivity.get()).
                                onActivityResult(mRequestCode, mResultCode, mResultData);
                    } else {
                        // Activities other than KwaiWebViewActivity are reached by reflection
                        // because onActivityResult is protected on Activity.
                        ReflectUtil.callMethod(mAttachedActivity.get(), "onActivityResult",
                                mRequestCode, mResultCode, mResultData);
                    }
                }
            }
        }
    }

    @Deprecated
    public void onBackPressed() {

    }

    public void dismissLoading() {
        // Removal uses the same 200 ms delay as showLoading, so a dismiss posted right after a
        // show runs after that show's post.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.removeSelf();
                }
                mShowLoading = false;
            }
        }, 200);
    }

    public void showLoading() {
        // mShowLoading is set before posting, so repeated calls within the delay post only once;
        // only dismissLoading clears it.
        if (mShowLoading) {
            return;
        }
        mShowLoading = true;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the frame was detached during the 200 ms delay; an existing
                // LoadingView is reused instead of creating another.
                if (!isFinishing()) {
                    if (mLoadingView == null) {
                        mLoadingView = LoadingView.show(getActivity(), false);
                    } else {
                        LoadingView.show(mLoadingView, getActivity(), false);
                    }
                    mShowLoading = true;
                }
            }
        }, 200);
    }

    public void attachActivity(Activity activity) {
        mAttachedActivity = new WeakReference<>(activity);
        mIsAttach = true;
        Flog.d(TAG, getClass().getName() + " attached on " + activity.getComponentName().getClassName());
    }

    public void detachedActivity() {
        if (mAttachedActivity != null) {
            Activity activity = mAttachedActivity.get();
            if (activity != null) {
                Flog.d(TAG, getClass().getName() + " detached from " +
                        activity.getComponentName().getClassName());
            }
        }
        mIsAttach = false;
    }

    protected void runOnUiThread(Runnable runnable) {
        mAttachedActivity.get().runOnUiThread(runnable);
    }

    public Activity getActivity() {
        return mAttachedActivity.get();
    }

    public String getPackageName() {
        return mAttachedActivity.get().getPackageName();
    }

    /**
     * Tied only to attachment: true before attachActivity and after detachedActivity.
     */
    public boolean isFinishing() {
        return !mIsAttach;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mAttachedActivity.get().startActivityForResult(intent, requestCode);
    }

    public void processParams(Bundle extra) {
    }

    public void processIntent(Bundle extra) {
    }

    public void onNewIntent(Bundle extra) {

    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }


    public void setRequest(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setResult(int resultCode, Intent data) {
        mResultData = data;
        mResultCode = resultCode;
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

    }

    public void show() {
        // When FrameViewContainer has wrapped the view, the parent is the dimmed FrameLayout, so
        // toggling the parent shows or hides the backdrop together with the page.
        if (getView().getParent() != null) {
            View view = (View) getView().getParent();
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        } else {
            getView().setVisibility(View.VISIBLE);
            getView().invalidate();
        }
    }

    public void hide() {
        if (getView().getParent() != null) {
            View view = (View) getView().getParent();
            view.setVisibility(View.GONE);
            view.invalidate();
        } else {
            getView().setVisibility(View.GONE);
            getView().invalidate();
        }

    }

    /**
     * Returning false makes FrameViewContainer attach the Activity but skip adding the view to it.
     */
    public boolean neeAddToLayout() {
        return true;
    }


    public abstract View getView();

    public int getRequestCode() {
        return this.mRequestCode;
    }


    public void setResult(int resultCode) {
        this.mResultCode = resultCode;
    }

    /*-------------------------------- 添加缓存view--------------------------------*/

    public void hideAddCacheViewList(FrameView view) {
        if (view == null) {
            return;
        }
        // Hides the page rather than finishing it, so it stays attached and callBackUpperView or
        // callBackHomeView can show it again.
        view.hide();
        if (cacheView == null) {
            cacheView = new ArrayList<>();
        }
        cacheView.add(view);
    }

    /**
     * 返回上页
     */
    public void callBackUpperView() {
        // Finishes this page, then shows the most recently cached page and pops it from cacheView;
        // with an empty cache only the finish happens.
        finish();
        if (cacheView != null && cacheView.size() > 0) {
            cacheView.get(cacheView.size() - 1).show();
            cacheView.remove(cacheView.size() - 1);
        }
    }

    /**
     * 返回某一页，最后一页直接回到home页
     */
    public FrameView callBackHomeView() {
        // With cacheView [A, B, C], this finishes the current page, shows A, finishes B and C,
        // empties the list and returns A; with no cached pages it returns null.
        finish();
        FrameView view = null;
        if (cacheView != null && cacheView.size() > 0) {
            view = cacheView.get(0);
            view.show();
            if (cacheView.size() > 1) {
                for (int i = 1; i < cacheView.size(); i++) {
                    cacheView.get(i).finish();
                }
            }
            cacheView.clear();
        }
        return view;
    }

    /**
     * Finishes this page and every cached page, leaving nothing to return to.
     */
    public void clearCancheView() {
        finish();
        if (cacheView != null && cacheView.size() > 0) {
            for (FrameView f : cacheView) {
                f.finish();
            }
            cacheView.clear();
        }
    }

    /**
     * Returning false makes the container attach getView directly, without the dimmed wrapper that
     * absorbs clicks.
     */
    public boolean needWrapFrameView() {
        return true;
    }

}
