/*
 * A single registry keeps every KwaiFrameView in a list ordered from bottom to top, with the last
 * element as the topmost. add attaches a view on the UI thread and puts it either into the
 * activity's decor view or, for a NativeActivity, into a FullScreenDialog recorded in mDialogMap.
 * Later show, hide and remove calls find the view by group and view ID and take the dialog path
 * whenever a map entry exists. show moves a view to the end of the list, and back handling and
 * getTopView read from that end.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.FullScreenDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiFrameViewManager {
    private static final String TAG = "KwaiFrameViewManager";
    /**
     * The list order is the stacking order. Because the list is copy-on-write, the for-each loops
     * below can remove entries while iterating a snapshot.
     */
    private final CopyOnWriteArrayList<KwaiFrameView> mFrameViewList = new CopyOnWriteArrayList<>();
    /**
     * Only views added to a NativeActivity get an entry here. Whether an entry exists decides the
     * dialog or view path in every method below.
     */
    private final Map<KwaiFrameView, Dialog> mDialogMap = new HashMap<>();

    private KwaiFrameViewManager() {

    }

    public static KwaiFrameViewManager getInstance() {
        return ViewGroupManagerHolder.INSTANCE;
    }

    public void add(final Activity activity, final KwaiFrameView frameView) {
        if (activity == null) {
            Flog.d(TAG, "[add] this activity can not null");
            return;
        }
        if (frameView == null) {
            Flog.d(TAG, "[add] this frameView cannot null");
            return;
        }

        // A view that is already registered is not attached twice; it is shown again and moved to
        // the top instead.
        if (mFrameViewList.contains(frameView)) {
            // 避免多次添加相同的View，已存在则直接显示
            show(frameView.getGroupId(), frameView.getViewId());
            return;
        }

        // 针对NativeActivity，以Dialog方式进行显示
        final boolean useDialog = activity instanceof NativeActivity;
        // The view joins the list only inside this posted task, so lookups by ID do not find it
        // until the task has run.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                frameView.attachActivity(activity);
                if (useDialog) {
                    addDialogStyle(activity, frameView);
                } else {
                    addViewStyle(activity, frameView);
                }
                mFrameViewList.add(frameView);
            }
        });
    }

    /**
     * 以View方式进行添加
     */
    private void addViewStyle(Activity activity, KwaiFrameView frameView) {
        // The decor view is normally a ViewGroup; the content view is used as a fallback.
        View view = activity.getWindow().getDecorView();
        ViewGroup decorView;
        if (view instanceof ViewGroup) {
            decorView = (ViewGroup) view;
        } else {
            decorView = activity.findViewById(android.R.id.content);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // A wrapped view applies gravity to its own content inside the wrapper, so the gravity is
        // set here only for an unwrapped root.
        if (frameView.backgroundColor() == -1) {
            params.gravity = frameView.gravity();
        }
        decorView.addView(frameView.getRootView(), params);
    }

    /**
     * 以Dialog方式进行添加
     */
    private void addDialogStyle(Activity activity, final KwaiFrameView frameView) {
        final FullScreenDialog dialog = new FullScreenDialog(activity);
        // Back first goes to the topmost visible view, whose default onBackPressed calls finish.
        // Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handleBackPressed()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        dialog.setContentView(frameView.getRootView());
        dialog.show();
        // The dialog is recorded so that later show, hide and remove calls use it instead of the
        // root view.
        mDialogMap.put(frameView, dialog);
    }

    /**
     * 显示窗口
     */
    public void show(String groupId, String viewId) {
        KwaiFrameView frameView = getView(groupId, viewId);
        if (frameView == null) {
            Flog.d(TAG, "[show] not found groupId = " + groupId + " and viewId = " + viewId + " in the frameViewList");
            return;
        }

        // Dialog设置显示隐藏
        Dialog d = mDialogMap.get(frameView);
        if (d != null) {
            d.show();
        } else {
            frameView.show();
        }
        /*
         * 保证显示的窗口在最上层，不让list中某个窗口只会显示当前的X级窗口
         * 操作：将list中frameView移到list末尾
         *      如：list中元素个数为10，index 2的元素移到末尾
         *          1. list.add(9, list.remove(2));
         */
        int listSize = mFrameViewList.size();
        int index = mFrameViewList.indexOf(frameView);
        mFrameViewList.add(listSize - 1, mFrameViewList.remove(index));
    }


    public void hide(String groupId, String viewId) {
        KwaiFrameView frameView = getView(groupId, viewId);
        if (frameView == null) {
            Flog.d(TAG, "[hide] not found groupId = " + groupId + " and viewId = " + viewId + " in the frameViewList");
            return;
        }
        hideFrameView(frameView);
    }

    /**
     * Hidden views stay in the list, but getTopVisibleView skips them because they are no longer
     * VISIBLE.
     */
    public void hideAllViews() {
        for (KwaiFrameView frameView : mFrameViewList) {
            if (frameView == null) {
                continue;
            }
            hideFrameView(frameView);
        }
    }

    /**
     * The views come back ordered topmost first.
     */
    public void hideAllViews(String groupId) {
        List<KwaiFrameView> groupFrameView = getViewGroup(groupId);
        for (KwaiFrameView frameView : groupFrameView) {
            if (frameView == null) {
                continue;
            }
            hideFrameView(frameView);
        }
    }

    private void hideFrameView(KwaiFrameView frameView) {
        Dialog d = mDialogMap.get(frameView);
        if (d != null) {
            // hide keeps the dialog so that a later show can reuse it.
            d.hide();
        } else {
            frameView.hide();
        }
    }

    /**
     * 永久移除此视图窗口
     */
    public void remove(String groupId, String viewId) {
        KwaiFrameView frameView = getView(groupId, viewId);
        if (frameView == null) {
            return;
        }
        removeFrameView(frameView);
        mFrameViewList.remove(frameView);
    }

    /**
     * 移除该分组下所有界面
     */
    public void removeAllViews(String groupId) {
        List<KwaiFrameView> groupFrameView = getViewGroup(groupId);
        for (KwaiFrameView frameView : groupFrameView) {
            if (frameView == null) {
                continue;
            }
            removeFrameView(frameView);
            mFrameViewList.remove(frameView);
        }
    }

    /**
     * 移除所有界面
     */
    public void removeAllViews() {
        // The iterator walks a snapshot, so removing each element inside the loop does not disturb
        // the iteration.
        for (KwaiFrameView frameView : mFrameViewList) {
            if (frameView == null) {
                continue;
            }
            removeFrameView(frameView);
            mFrameViewList.remove(frameView);
        }
    }

    /**
     * The dialog path dismisses the loading indicator and detaches the view itself, because
     * KwaiFrameView.remove is not called here; onDetached therefore runs only on the view path.
     */
    private void removeFrameView(KwaiFrameView frameView) {
        // Dialog形式则关闭Dialog，否则移除View
        Dialog d = mDialogMap.get(frameView);
        if (d != null) {
            mDialogMap.remove(frameView);
            frameView.dismissLoading();
            frameView.detachedActivity();
            d.dismiss();
        } else {
            frameView.remove();
        }
    }

    /**
     * 由最上层可见界面自行处理返回键
     */
    public boolean handleBackPressed() {
        if (mFrameViewList.isEmpty()) {
            return false;
        }

        KwaiFrameView topFrameView = getTopVisibleView();
        if (topFrameView == null) {
            return false;
        }

        topFrameView.onBackPressed();
        return true;
    }

    public boolean contains(KwaiFrameView frameView) {
        return mFrameViewList.contains(frameView);
    }

    /**
     * 获取处于显示状态的frameView
     */
    private KwaiFrameView getTopVisibleView() {
        // A hidden dialog is detected through its window's decor view, because Dialog.hide hides
        // that view rather than the frame view's root.
        int frameCount = mFrameViewList.size();
        // 逆序遍历，优先返回最近添加的View
        for (int i = frameCount - 1; i >= 0; --i) {
            KwaiFrameView frameView = mFrameViewList.get(i);
            if (frameView == null) {
                continue;
            }

            Dialog d = mDialogMap.get(frameView);
            View view = d != null ? d.getWindow().getDecorView() : frameView.getRootView();
            if (view.getVisibility() == View.VISIBLE) {
                return frameView;
            }
        }
        return null;
    }

    /**
     * 获取最顶层的View
     */
    public KwaiFrameView getTopView() {
        // This computes -1 for an empty list, but the value is only used after the emptiness
        // check.
        int frameCount = mFrameViewList.size() - 1;
        if (mFrameViewList.isEmpty()) {
            return null;
        }
        return mFrameViewList.get(frameCount);
    }

    /**
     * 当前top view关闭，回退上一层View
     */
    public void callBackUpperView() {
        // finish drops the top view from the list at once, so the second getTopView returns the
        // view below it. If that view's root was GONE, it is shown and moved to the top.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                KwaiFrameView topView = getTopView();
                if (topView != null) {
                    topView.finish();
                }

                // 处理手动关闭当前页，上一级弹窗的显示
                KwaiFrameView upperView = getTopView();
                if (upperView != null && upperView.getRootView().getVisibility() == View.GONE) {
                    show(upperView.getGroupId(), upperView.getViewId());
                }
            }
        });
    }

    private List<KwaiFrameView> getViewGroup(String groupId) {
        List<KwaiFrameView> groupFrameView = new ArrayList<>();
        int frameCount = mFrameViewList.size();
        for (int i = frameCount - 1; i >= 0; --i) {
            KwaiFrameView frameView = mFrameViewList.get(i);
            // groupId must not be null, or equals throws.
            if (groupId.equals(frameView.getGroupId())) {
                groupFrameView.add(frameView);
            }
        }
        return groupFrameView;
    }

    /**
     * 返回具体的View
     */
    private KwaiFrameView getView(String groupId, String viewId) {
        int frameCount = mFrameViewList.size();
        // Searching from the end returns the topmost match when several views share the same IDs.
        for (int i = frameCount - 1; i >= 0; --i) {
            KwaiFrameView frameView = mFrameViewList.get(i);
            if (groupId.equals(frameView.getGroupId()) && viewId.equals(frameView.getViewId())) {
                return frameView;
            }
        }
        return null;
    }

    /**
     * The instance is created the first time getInstance runs, through class initialization, which
     * the JVM performs once.
     */
    private static class ViewGroupManagerHolder {
        public static final KwaiFrameViewManager INSTANCE = new KwaiFrameViewManager();
    }
}
