/*
 * Self-drawn loading spinner: a translucent rounded rectangle with a round-capped arc that redraws
 * itself every 30 ms. Each instance builds its own FrameLayout host at construction and adds
 * itself to it, centred at 60 by 60 dp. show() creates one and hands the host to ViewManager for
 * the activity through ThreadUtil.executeUI. Clicks on the host remove the spinner when
 * canceledOnTouchOutside is set or when more than 20 seconds have passed since construction.
 * removeSelf takes it out again on the UI thread.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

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

import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.ViewManager;

public class LoadingView extends View {
    /**
     * Arc colour; the three-argument constructor replaces it and the background colour, and the
     * other constructors keep these defaults.
     */
    private int COLOR_CIRCLE = Color.WHITE;
    private int COLOR_BACKGROUND = Color.parseColor("#88000000");
    private int mWidth, mHeight;
    private float mArcWidth;
    private float maxAngle = 0;
    private Paint mPaint, mBackPaint;
    private RectF mRectF;
    private RectF mCircleRectF;
    /**
     * Construction time, the start of the 20-second window that is checked on click.
     */
    private long showTime;

    private FrameLayout frameLayout;
    private boolean canceledOnTouchOutside;

    public LoadingView(Context context, int circleColor, int backColor) {
        super(context);
        this.COLOR_CIRCLE = circleColor;
        this.COLOR_BACKGROUND = backColor;
        initAttrs(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        mArcWidth = dip2px(context, 3);
        mPaint = new Paint();
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionUtil.dp2px(60f), DimensionUtil.dp2px(60f));
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(this, layoutParams);

        showTime = System.currentTimeMillis();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        mRectF = new RectF(0, 0, mWidth, mHeight);
        // The arc's box is inset by four stroke widths on each side: with a 9 px stroke it sits 36
        // px in from every edge.
        mCircleRectF = new RectF(4 * mArcWidth, 4 * mArcWidth, mWidth - 4 * mArcWidth, mHeight - 4 * mArcWidth);
        mPaint.setColor(COLOR_CIRCLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background corners have a fixed 10 px radius.
        canvas.drawRoundRect(mRectF, 10, 10, mBackPaint);
        canvas.save();
        // Rotation is maxAngle / 360 degrees about the centre, so it reaches only about 2 degrees
        // at the top of the range.
        canvas.rotate(maxAngle / 360, mWidth / 2, mHeight / 2);
        // The arc starts at maxAngle and sweeps 360 - maxAngle: at 90 it starts at 90 degrees and
        // sweeps 270.
        canvas.drawArc(mCircleRectF, maxAngle, 360 - maxAngle, false, mPaint);
        canvas.restore();
        // Drawn values run 0, 10, ..., 730; after 730 the reset and the step give 10.
        if (maxAngle > 720) {
            maxAngle = 0;
        }
        maxAngle += 10;
        // Schedules the next frame, so the animation keeps going for as long as the view is drawn.
        postInvalidateDelayed(30);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static LoadingView show(final Activity activity, final boolean canCanceledOnTouchOutside) {
        LoadingView view = new LoadingView(activity);
        // Attaching goes through ThreadUtil.executeUI, and the view is returned at once so the
        // caller can later call removeSelf.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                view.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
                view.addToViewGroup(activity);
            }
        });
        return view;
    }

    private void addToViewGroup(Activity activity) {
        if (activity == null) {
            return;
        }

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With canceledOnTouchOutside false, a click 5000 ms after construction does
                // nothing, and a click after 21000 ms removes the spinner.
                if (canceledOnTouchOutside || System.currentTimeMillis() - showTime > 20000) {
                    removeSelf();
                }
            }
        });

        ViewManager.getInstance().attachActivity(activity, frameLayout);
    }

    public void removeSelf() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                frameLayout.removeView(LoadingView.this);
                // The host is detached with a null activity and then hidden.
                ViewManager.getInstance().detachedActivity(null, frameLayout);
                frameLayout.setVisibility(View.GONE);
            }
        });
    }
}
