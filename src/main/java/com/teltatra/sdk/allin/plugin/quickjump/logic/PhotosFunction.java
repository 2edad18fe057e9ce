/*
 * Shows a list of configured pop-up images one at a time in a single reused image view, stepping
 * through them as the user closes, clicks or skips them. setUpData loads a key and a list and
 * starts the walk. invoke advances the shared index, skips images muted for today or past their
 * exposure limit, and otherwise sends a show report and displays the image. A click hands the item
 * to a JumpTypeDispatcher whose callback is this object. For out-of-app and H5 jumps, the next
 * image waits until the app returns to the foreground or a matching activity result arrives.
 */
package com.teltatra.sdk.allin.plugin.quickjump.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.quickjump.JumpReport;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpDelegate;
import com.teltatra.sdk.allin.plugin.quickjump.data.FunctionType;
import com.teltatra.sdk.allin.plugin.quickjump.data.JumpType;
import com.teltatra.sdk.allin.plugin.quickjump.data.QuickJumpConfigBean;
import com.teltatra.sdk.allin.plugin.quickjump.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.quickjump.internal.QuickJumpListener;
import com.teltatra.sdk.allin.plugin.quickjump.internal.view.JumpImageView;
import com.teltatra.sdk.allin.plugin.quickjump.model.PhotosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotosFunction implements InternalCallback<Void>, JumpImageView.OnJumpImageListener {

    /**
     * Any message makes Glide release its requests for the main activity on the main thread;
     * errors are only printed. A message is sent only after an image fails to load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Glide.with(ActivityLifeCycleManager.ins().getMainActivity()).onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered only on an H5 click. An activity result with request code 20100 advances to the
     * next image, and the listener then removes itself so later results are ignored.
     */
    private final ActivityLifeCycleListenerImpl activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            if(requestCode == 20100) {
                PhotosFunction.this.invoke();
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(this);
            }
        }
    };

    private JumpTypeDispatcher dispatcher;
    private final int type = FunctionType.PHOTOS_JUMP.getType();
    private String key;
    /**
     * Position of the image being shown. -1 means none yet, since invoke increments the index
     * before reading the list.
     */
    private int index = -1;

    private QuickJumpListener listener;
    private List<QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean> list;

    private final JumpImageView mJumpImageView;
    private final PhotosModel model;

    public PhotosFunction() {
        this.key = "";
        this.list = new ArrayList<>();
        this.mJumpImageView = new JumpImageView(new Bundle());
        this.mJumpImageView.setOnJumpImageListener(this);
        this.model = new PhotosModel();
    }

    public void setUpData(String jumpKey, List<QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean> list, QuickJumpListener listener) {
        // 避免因为重复唤起导致当前数据设置异常远问题
        if (this.key.equals(jumpKey) && index < list.size() - 1) {
            Flog.d("quick_jump", "拍脸图，两次执行的key一致 并且还有图片没有展示完毕，不设置新数据");
            invoke();
            return;
        }
        Flog.d("quick_jump", "拍脸图设置新数据");
        dispatcher = new JumpTypeDispatcher(jumpKey, type, this);
        this.index = -1;
        this.key = jumpKey;
        this.list = list;
        this.listener = listener;
        invoke();
    }

    private void invoke() {
        index++;
        if (index >= list.size()) {
            Flog.d("quick_jump", "拍脸图 图片已经展示完毕");
            // Reaching the end clears Glide's memory cache. Later calls to invoke only raise the
            // index further and keep returning here.
            Glide.get(ActivityLifeCycleManager.ins().getMainActivity()).clearMemory();
            return;
        }
        QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(index);
        String cacheKey = model.buildUpCacheKey(key, bean);
        // Both skip branches below report 20100 to the listener and call invoke again, so several
        // skipped images in a row chain through one call.
        boolean isNoMoreShowToday = model.getTodayPhotoShowStatus(cacheKey);

        // 用户勾选了 不再显示，直接自动下一次
        if (bean.isPopShow() && isNoMoreShowToday) {
            Flog.d("quick_jump", "用户勾选了今日不在弹出，自动下一张");
            listener.result(20100, "图片今日不在弹出", QuickJumpDelegate.wrapperKey(key));
            invoke();
            return;
        }

        // 用户已经达到曝光上限
        if (bean.isExposureLimit()) {
            int exposureCount = model.getExposureCount(cacheKey);
            // The stored count is compared before it is raised, so a limit of 3 shows the image at
            // counts 0 to 2, three times in all. The count rises only when the image is about to be
            // shown.
            if (exposureCount >= bean.getJump_count()) {
                Flog.d("quick_jump", "当前拍脸图已经达到曝光上限，自动下一张");
                listener.result(20100, "图片已到达曝光上线", QuickJumpDelegate.wrapperKey(key));
                invoke();
                return;
            }
            model.increaseExposureCount(cacheKey);
        }

        Flog.d("quick_jump", "展示拍脸图 " + bean.toString());
        Map<String, Object> map = new HashMap<>();
        map.put("jumpkey", key);
        map.put("function_type", type);
        map.put("jump_img_name", bean.getJump_rule_name());
        map.put("jump_type", bean.getJump_type());
        map.put("jump_inapp", 0);
        JumpReport.report("allin_sdk_kwaijump_dialog_show", map);

        // The same view is added for every image and then refilled. The checkbox is reset from the
        // bean's pop-show flag and today's stored choice.
        Activity activity  = ActivityLifeCycleManager.ins().getMainActivity();
        KwaiFrameViewManager.getInstance().add(activity, mJumpImageView);
        mJumpImageView.loadImage(index, bean.getImage_link());
        mJumpImageView.resetCheckLayoutStatus(bean.isPopShow(), isNoMoreShowToday);
    }

    // 拍脸图弹框点击
    @Override
    public void onPhotoClick(int position) {
        // Any real jump closes the view first; a no-jump item leaves it open and only sends the
        // click report. Out-of-app and H5 jumps register a listener that advances the sequence
        // later. In-app jumps do not advance here, since onSuccess does nothing.
        QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(position);
        if(bean.getJump_type() != JumpType.NO_JUMP.getJumpType()) {
            mJumpImageView.finish();
        }
        if(bean.getJump_type() == JumpType.OUT_APP_JUMP.getJumpType()) {
            // 监听第三方app的跳转，监听其再次返回的事件
            if(foregroundChangeListener == null) {
                // Built once and reused. On the first return to the foreground it unregisters
                // itself and shows the next image.
                foregroundChangeListener = new AppForegroundStatusManager.AppForegroundChangeListener() {
                    @Override
                    public void onForegroundChanged(boolean foreGround, int foundMode, long duration, Activity lastActivity) {
                        Flog.d("quick_jump", "拍脸图 外部应用跳转 前后台切换：" + foreGround);
                        if(foreGround) {
                            AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(foregroundChangeListener);
                            PhotosFunction.this.invoke();
                        }
                    }
                };
            }
            AppForegroundStatusManager.getInstance().registerForegroundChangeListener(foregroundChangeListener);
        }
        if(bean.getJump_type() == JumpType.H5_JUMP.getJumpType()) {
            ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
        }
        dispatcher.setJumpDetailBean(bean);
        // With 3 images, position 1 gives true and position 2 gives false.
        dispatcher.setHasNext(position < list.size() - 1);
        dispatcher.dispatch();
    }

    // 拍脸图弹框关闭
    @Override
    public void onPhotoCancel(int position) {
        mJumpImageView.finish();

        Map<String, Object> map = new HashMap<>();
        map.put("jumpkey", key);
        // The close report uses a literal 1 for both function type and close type. repeat_check is
        // 1 when the view's today checkbox is set, otherwise 2.
        map.put("function_type", 1);
        map.put("close_type", 1);
        map.put("repeat_check", mJumpImageView.getTodayPhotoShowStatus() ? 1 : 2);
        JumpReport.report("allin_sdk_kwaijump_dialog_close", map);

        invoke();
    }

    // 拍脸图不再显示
    @Override
    public void onNoMoreShowTodaySelected(int position, boolean selected) {
        QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(position);
        String cacheKey = model.buildUpCacheKey(key, bean);
        // The choice is stored per key and image and read by invoke the next time that image comes
        // up; it does not hide the one on screen.
        model.setTodayPhotoShowStatus(cacheKey, selected);
    }

    @Override
    public void onImageLoadFailure() {
        // A failed load is reported as 20109 and skipped. The handler message then makes Glide
        // release its requests on the main thread.
        listener.result(20109, "图片加载失败", QuickJumpDelegate.wrapperKey(key));
        invoke();
        handler.sendEmptyMessage(0);
    }

    private AppForegroundStatusManager.AppForegroundChangeListener foregroundChangeListener;

    /**
     * Successful jumps do not advance the sequence. The next image comes from the foreground or
     * activity-result listener, or not at all for in-app jumps.
     */
    @Override
    public void onSuccess(Void data) {
        // do nothing
    }

    @Override
    public void onFailure(int code, String msg) {
        listener.result(code, msg, QuickJumpDelegate.wrapperKey(key));
        // Only 20104 and 20102 advance the sequence; other failures leave it at the current image.
        if(code == 20104 || code == 20102) {
            // Removes the listeners an H5 or out-of-app click may have registered, so the failed
            // jump cannot also advance the sequence later.
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
            if(foregroundChangeListener != null) {
                AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(foregroundChangeListener);
            }
            invoke();
        }
    }
}
