/*
 * A full-screen dimmed overlay that shows a jump image inside an AspectCornerLayout card, with a
 * close button and a "no more today" checkbox, and reports each user action through
 * OnJumpImageListener. setBitmap takes the aspect ratio from the bitmap and sizes the card to fit
 * the screen. A lifecycle listener registered at construction resizes the card on configuration
 * changes and is removed on dismiss or detach. show attaches the overlay to an Activity through
 * ViewManager, and dismiss detaches it and fires onDismiss.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.ViewManager;

public class JumpImageView extends FrameLayout {
    private static final String TAG = "JumpImageView";
    private AspectCornerLayout rootLayout;
    private ViewGroup checkLayout;
    private ImageView ivCheck;
    private ImageView imageIV;

    /**
     * Defaults to 1; this class only stores and returns it.
     */
    private int closeType = 1;
    private OnJumpImageListener onJumpImageListener;
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    /**
     * Tracks show and dismiss calls, not whether the view is actually attached.
     */
    private boolean isShowing;
    /**
     * Stays 0 until a bitmap with positive dimensions arrives; setDialogSize then picks a default
     * based on orientation.
     */
    private float aspectRatio;

    public JumpImageView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Fills the parent with a translucent black, so taps outside the card reach this view's
        // click handler.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#88000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first and fires onDismiss, so the listener gets onDismiss before
                // onCancel.
                dismiss();
                if (onJumpImageListener != null) {
                    onJumpImageListener.onCancel(v);
                }
            }
        });
        // Inflates into this view and looks up children by resource name; each cast throws
        // ClassCastException if the layout has a different view type under that id.
        inflate(context, ResUtil.getLayout(context, "allin_teltatra_quick_jump_dialog"), this);
        rootLayout = (AspectCornerLayout) findViewById(ResUtil.getId(getContext(), "root_layout"));
        checkLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "ll_check_layout"));
        ivCheck = (ImageView) findViewById(ResUtil.getId(getContext(), "iv_check"));

        checkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips on each tap, and isRepeatCheck later reads the same state.
                boolean selected = !ivCheck.isSelected();
                ivCheck.setSelected(selected);
                if (onJumpImageListener != null) {
                    onJumpImageListener.onNoMoreShowTodaySelected(selected);
                }
            }
        });

        imageIV = (ImageView) findViewById(ResUtil.getId(getContext(), "iv_image"));
        imageIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image does not dismiss; the listener decides what happens next.
                if (onJumpImageListener != null) {
                    onJumpImageListener.onClick(v);
                }
            }
        });
        ImageView ivClose = (ImageView) findViewById(ResUtil.getId(getContext(), "iv_close"));
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onJumpImageListener != null) {
                    onJumpImageListener.onCancel(v);
                }
            }
        });
        // The listener is registered with a shared manager, so it must be removed, or it keeps
        // this view reachable and still resizing it.
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                setDialogSize();
            }
        };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
    }

    /**
     * Example: landscape 2340 x 1080 with ratio 1.6 gives width 1872, and 1872 / 1.6 = 1170 >
     * 1080, so the width becomes (1080 - 10 dp) x 1.6; portrait 1080 x 2340 with no bitmap ratio
     * uses 0.8, giving 864 wide and 1080 tall, which fits.
     */
    private void setDialogSize() {
        if (rootLayout != null) {
            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;
            boolean isHorizontal = screenWidth > screenHeight;
            // The fallback is chosen only once; after that the ratio stays fixed even if the
            // orientation changes.
            if (aspectRatio == 0) {
                aspectRatio = isHorizontal ? 1.6f : 0.8f;
            }
            int mWidth = (int) (screenWidth * 0.8f);
            // 如果高过设备高度，需要调整一次
            if (mWidth / aspectRatio > screenHeight) {
                mWidth = (int) ((screenHeight - DimensionUtil.dp2px(10f)) * aspectRatio);
            }
            // The card only stores the width and ratio; its next onMeasure applies them.
            rootLayout.setWidth(mWidth);
            rootLayout.setAspectRatio(aspectRatio);
            rootLayout.invalidate();
        }
    }

    public JumpImageView setCheckLayoutVisibility(boolean visibility) {
        if (checkLayout != null) {
            checkLayout.setVisibility(visibility ? VISIBLE : GONE);
        }
        return this;
    }

    public JumpImageView setBitmap(Bitmap bp) {
        if (imageIV != null && bp != null) {
            imageIV.setImageBitmap(bp);
            // A zero-sized bitmap is still shown but keeps the previous ratio.
            if (bp.getHeight() > 0 && bp.getWidth() > 0) {
                aspectRatio = (bp.getWidth() * 1.0f) / (bp.getHeight());
                Flog.d(TAG, "setAspectRatio: " + aspectRatio);
            }
            setDialogSize();
        }
        return this;
    }

    public JumpImageView setOnJumpImageListener(OnJumpImageListener listener) {
        this.onJumpImageListener = listener;
        return this;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public boolean isRepeatCheck() {
        return ivCheck.isSelected();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener here as well covers a view that is taken off screen without
        // calling dismiss.
        removeLifecycleListener();
    }

    /**
     * Nulling the field makes later calls do nothing, since both dismiss and detach reach this
     * method.
     */
    private void removeLifecycleListener() {
        try {
            if (activityLifeCycleListener != null) {
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
                activityLifeCycleListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void show(Activity activity) {
        ViewManager.getInstance().attachActivity(activity, this);
        isShowing = true;
    }

    public void dismiss() {
        isShowing = false;
        removeLifecycleListener();
        // Casting the context throws ClassCastException unless the view was created with an
        // Activity.
        ViewManager.getInstance().detachedActivity((Activity) getContext(), this);
        if (onJumpImageListener != null) {
            onJumpImageListener.onDismiss(this);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * onClick is for the image, onCancel for the close button or background, onDismiss follows
     * every dismiss, and onNoMoreShowTodaySelected receives the checkbox's new state.
     */
    public interface OnJumpImageListener {
        void onClick(View self);

        void onCancel(View self);

        void onDismiss(View self);

        void onNoMoreShowTodaySelected(boolean selected);

    }

}
