/*
 * Draws a spinning arc over a translucent rounded rectangle as a loading indicator. Each instance
 * puts itself, 60dp square and centred, into its own FrameLayout and hands that container to
 * ViewManager to attach to an activity; attach and detach work is posted through
 * ThreadUtil.executeUI. The animation drives itself: each onDraw advances the arc angle and
 * schedules the next frame 30 ms later. A tap on the container removes the indicator only when
 * cancel-on-touch is set or more than 20 seconds have passed since construction, and removeSelf
 * leaves the container hidden so show(LoadingView, ...) can bring it back.
 */
package com.teltatra.sdk.allin.internaltools.router;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.ViewManager;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;

public class LoadingView extends View {

    private Paint mPaint;//主画笔
    private Paint mBackPaint; //背景画笔
    private float mArcWidth;
    private int mWidth, mHeight;
    /**
     * Both rectangles are built only in onSizeChanged, so onDraw depends on a size having been
     * assigned first.
     */
    private RectF mRectF;
    private RectF mCircleRectF;
    private int COLOR_CIRCLE = Color.WHITE;
    private int COLOR_BACKGROUND = Color.parseColor("#88000000");
    /**
     * Stamped once at construction; re-showing an existing instance does not reset it, so the
     * 20-second tap timeout keeps counting from creation.
     */
    private long showTime;
    private boolean canceledOnTouchOutside;

    private FrameLayout frameLayout;

    public LoadingView(Context context, int color_circle, int color_back){
        super(context);
        // The colours are assigned before initAttrs, which copies the background colour into
        // mBackPaint; the circle colour is read later, in onSizeChanged.
        this.COLOR_CIRCLE = color_circle;
        this.COLOR_BACKGROUND = color_back;
        initAttrs(context, null);
    }


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        // With density 2.0, dip2px gives 3 * 2.0 + 0.5 = 6.5, truncated to 6 px of stroke width.
        mArcWidth = dip2px(context, 3);
        mPaint = new Paint();
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                KwaiUtil.dp2px(60),
                KwaiUtil.dp2px(60)
        );
        params.gravity = Gravity.CENTER;
        // The container owns this view from construction on; the static show methods attach the
        // container, never the view directly.
        frameLayout.addView(this, params);

        showTime = System.currentTimeMillis();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        mRectF = new RectF(0, 0, mWidth, mHeight);
        // The arc is inset by four stroke widths on each side: a 120 px view with a 6 px stroke
        // gets a circle box from 24 to 96 px.
        mCircleRectF = new RectF(mArcWidth * 4, mArcWidth * 4, mWidth - mArcWidth * 4, mHeight - mArcWidth * 4);
        mPaint.setColor(COLOR_CIRCLE);
    }

    /**
     * Animation state advanced by 10 on each frame; after the reset check the drawn values run 0,
     * 10, ... 730, then restart at 10.
     */
    private float maxAngle = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRectF, 10, 10, mBackPaint);

        canvas.save();
        // Dividing by 360 keeps the tilt small: even at 730 the canvas turns only about 2 degrees
        // around the centre.
        canvas.rotate(maxAngle / 360, mWidth / 2, mHeight / 2);
        // The sweep is 360 - maxAngle, so it shrinks from a full circle to nothing as maxAngle
        // reaches 360 and is negative after that.
        canvas.drawArc(mCircleRectF, maxAngle, 360 - maxAngle, false, mPaint);
        canvas.restore();

        if (maxAngle > 720) {
            maxAngle = 0;
        }
        maxAngle += 10;
        // Each frame schedules the next, about 33 per second, so the spinner keeps moving for as
        // long as onDraw keeps being called.
        postInvalidateDelayed(30);
     }

     public FrameLayout getFrameLayout(){
          return frameLayout;
     }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 将dip或者dp值转换为px值，保证尺寸大小不变
     *
     * @param dpValue dp值
     * @return px值
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The view is built on the calling thread but attached later on the UI thread, so the returned
     * view may not be on screen yet.
     */
    public static LoadingView show(final Activity activity, final boolean canCanceledOnTouchOutside){
        final LoadingView view =     new LoadingView(activity);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                view.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
                view.addToViewGroup(activity);
            }
        });
        return view;
    }

    public static void show(final LoadingView loadingView, final Activity activity, final boolean canCanceledOnTouchOutside){
            if (loadingView == null) {
                return;
            }
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    // Undoes removeSelf, which detached the view and hid the container; the
                    // getParent check keeps the view from being added to a parent twice.
                    if (loadingView.getFrameLayout()!= null){
                        loadingView.getFrameLayout().setVisibility(View.VISIBLE);
                        if (loadingView.getParent() == null) {
                            loadingView.getFrameLayout().addView(loadingView);
                        }
                    }
                    loadingView.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
                    loadingView.addToViewGroup(activity);
                }
            });
    }

    private void addToViewGroup(final Activity activity){
        if (activity == null) {
            return;
        }

        // Setting the listener replaces any earlier one, so repeated shows leave a single tap
        // handler that reads the current canceledOnTouchOutside.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  // 20000 ms lets the user dismiss a stuck indicator after 20 seconds even when
                  // cancel-on-touch is off.
                  if ( canceledOnTouchOutside || ((System.currentTimeMillis() - showTime) > 20000)){
                        removeSelf();
                       }
            }
        });

        ViewManager.getInstance().attachActivity(activity, frameLayout);
    }

    public void removeSelf(){
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
            frameLayout.removeView(LoadingView.this);
            // Passes a null activity, so the detach is identified only by the container.
            ViewManager.getInstance().detachedActivity(null, frameLayout);
            // GONE hides the container even if it is still attached, which is the state
            // show(LoadingView, ...) expects to restore.
            frameLayout.setVisibility(View.GONE);}
        });
    }
}
