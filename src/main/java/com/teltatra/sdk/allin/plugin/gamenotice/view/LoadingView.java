/*
 * Draws a spinning arc on a translucent rounded square and shows it as a loading overlay. At
 * construction each instance wraps itself in its own centred 60 dp FrameLayout, and that frame,
 * not the view, is attached to an Activity through ViewManager. The static show methods and
 * removeSelf post their work to the UI thread. removeSelf detaches and hides the frame, and the
 * second show puts the view back in it and attaches it again.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.view;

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
     * Arc colour, applied to the paint in onSizeChanged, so a value set in a constructor takes
     * effect before the first draw.
     */
    private   int COLOR_CIRCLE = Color.WHITE;
    private   int COLOR_BACKGROUND = Color.parseColor("#88000000");

    private int mWidth;
    private int mHeight;
    private float mArcWidth;
    private Paint mPaint;
    private Paint mBackPaint;
    private RectF mRectF;
    private RectF mCircleRectF;
    /**
     * Start angle of the arc in degrees; onDraw advances it by 10 each frame.
     */
    private float maxAngle = 0.0f;

    private FrameLayout frameLayout;
    private boolean canceledOnTouchOutside;
    /**
     * Set once in initAttrs, so the 20 second tap rule counts from construction, not from each
     * show.
     */
    private long showTime;

    public LoadingView(Context context){
        this(context,null);
    }

    /**
     * The colours are stored before initAttrs so the background paint picks up colorBack.
     */
    public LoadingView(Context context,int color,int colorBack){
        super(context);
        COLOR_CIRCLE = color;
        COLOR_BACKGROUND = colorBack;
        initAttrs(context,null);
    }

    public LoadingView(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        // At density 2, 3 dp gives (int)(6 + 0.5) = 6 px of stroke.
        mArcWidth = dip2px(context,3);
        mPaint = new Paint();
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams  param= new FrameLayout.LayoutParams(DimensionUtil.dp2px(60f),DimensionUtil.dp2px(60f));
        param.gravity = Gravity.CENTER;
        frameLayout.addView(this,param);
        this.showTime = System.currentTimeMillis();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        mRectF = new RectF(0,0,mWidth ,mHeight);
        // The arc is inset four stroke widths from each edge; for a 120 px square with a 6 px
        // stroke it spans 24 to 96.
        mCircleRectF = new RectF(mArcWidth*4,mArcWidth*4,mWidth -mArcWidth*4,mHeight - mArcWidth*4);
        mPaint.setColor(COLOR_CIRCLE);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRectF,10,10,mBackPaint);
        canvas.save();
        // Turns the canvas about its centre by maxAngle/360 degrees, at most about 2 degrees, on
        // top of the moving start angle.
        canvas.rotate(maxAngle /360,mWidth/2,mHeight/2);
        canvas.drawArc(mCircleRectF,maxAngle,360 -maxAngle,false,mPaint);
        canvas.restore();
        // Keeps the angle bounded: after reaching 730 it resets to 0, and the increment below
        // makes it 10.
        if(maxAngle > 720){
            maxAngle = 0;
        }
        maxAngle += 10;
        // Schedules the next frame in 30 ms, so the animation runs at about 33 frames per second
        // for as long as the view is drawn.
        postInvalidateDelayed(30);

    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns at once, and the view is attached later on the UI thread, so callers cannot assume
     * it is on screen yet.
     */
    public static LoadingView  show(final Activity activity, final boolean canCancledOnTouchOutside ){
        final LoadingView loadingView = new LoadingView(activity);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                loadingView.setCanceledOnTouchOutside(canCancledOnTouchOutside);
                loadingView.addToViewGroup(activity);
            }
        });
        return loadingView;
    }

    /**
     * Does nothing for a null view.
     */
    public static void show(final LoadingView loadingView, final Activity activity, final boolean canCancledOnTouchOutside ){
        if(loadingView != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (loadingView.getFrameLayout() != null) {
                        loadingView.getFrameLayout().setVisibility(View.VISIBLE);
                        // Re-adds a view that removeSelf took out; a view still in its frame
                        // stays there.
                        if (loadingView.getParent() == null) {
                            loadingView.getFrameLayout().addView(loadingView);
                        }
                    }
                    loadingView.setCanceledOnTouchOutside(canCancledOnTouchOutside);
                    loadingView.addToViewGroup(activity);
                }
            });
        }
    }
    private void addToViewGroup(Activity activity) {
        if(activity != null){
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Without the cancel flag, taps dismiss the overlay only once more than 20000
                   // ms have passed since construction.
                   if(canceledOnTouchOutside || System.currentTimeMillis() - showTime  > 20000 ) {
                       removeSelf();
                   }
                }
            });
            ViewManager.getInstance().attachActivity(activity,frameLayout);
        }
    }

    public void removeSelf(){
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                frameLayout.removeView(LoadingView.this);
                // Detaches and hides the frame; the view can be shown again through the second
                // show method.
                ViewManager.getInstance().detachedActivity(null,frameLayout);
                frameLayout.setVisibility(View.GONE);
            }
        });
    }
}
