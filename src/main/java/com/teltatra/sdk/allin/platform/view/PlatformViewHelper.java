/*
 * Shows one shared ExitView through KwaiFrameViewManager and turns its buttons into
 * PlatformCallback exit results. The holder class creates the singleton on the first getInstance
 * call.
 */
package com.teltatra.sdk.allin.platform.view;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;

/**
 * 处理 ExitView 视图展示以及隐藏逻辑
 */
public class PlatformViewHelper {
    private static class InstanceImpl {
        private final static PlatformViewHelper mInstance = new PlatformViewHelper();
    }

    public static PlatformViewHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    private PlatformViewHelper() {
    }

    private ExitView mExitView;


    public void showExitView(Activity activity) {
        // The view and its listener are built only on the first call and reused afterwards, but
        // the view is added again on every call.
        if (mExitView == null) {
            mExitView = new ExitView(null);
            mExitView.setOnExitListener(new ExitView.OnExitListener() {
                @Override
                public void exit() {
                    // Both branches remove the frame by its group and view ids before reporting,
                    // with code 1 for exit and 10001 for cancel.
                    KwaiFrameViewManager.getInstance().remove(mExitView.getGroupId(), mExitView.getViewId());
                    PlatformCallback.getInstance().exitCallback(1, "exit success");
                }

                @Override
                public void cancel() {
                    KwaiFrameViewManager.getInstance().remove(mExitView.getGroupId(), mExitView.getViewId());
                    PlatformCallback.getInstance().exitCallback(10001, "exit cancel");
                }
            });
        }
        KwaiFrameViewManager.getInstance().add(activity,mExitView);
    }



    /**
     * 支付提示
     */
    @Deprecated
    public void showPayTipsView(Activity activity, String message) {
        PlatformDialogHelp.getDialogPayTips(activity, message).show();
    }

}
