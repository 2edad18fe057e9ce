/*
 * A FrameLayout that ignores its parent's size, measuring to an exact width (a set width, or the
 * screen's shorter side minus lrPadding) and a height of width divided by aspectRatio. Its
 * children are drawn into an offscreen layer, and then each corner shape is filled with a DST_OUT
 * paint, which erases those pixels. A positive corner radius cuts a rounded corner, a negative one
 * punches a circular notch centred near that corner, optionally outlined with linePaint, and zero
 * leaves the corner alone. The setters only store values, so they take effect on the next measure
 * or draw.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;

/**
 * 按宽高比测量并裁剪圆角的布局
 */
public class AspectCornerLayout extends FrameLayout {
    /**
     * Under DST_OUT only this paint's alpha matters: wherever it fills, the layer's existing
     * pixels are removed.
     */
    private Paint roundPaint = new Paint();
    /**
     * Paint for the offscreen layer, with no transfer mode, so the layer is composited normally on
     * restore.
     */
    private Paint imagePaint;
    /**
     * Stays null until setRoundPaintColor runs; it is only used when a line flag is true, and
     * those flags are set in the same call.
     */
    private Paint linePaint;
    // 左上角半径
    private float topLeftRadius;
    // 右上角半径
    private float topRightRadius;
    // 左下角半径
    private float bottomLeftRadius;
    // 右下角半径
    private float bottomRightRadius;

    // 左上角X轴偏移量
    private float topLeftPadding;
    // 左下角X轴偏移量
    private float bottomLeftPadding;
    // 右上角X轴偏移量
    private float topRightPadding;
    // 右下角偏移量
    private float bottomRightPadding;

    /**
     * These flags are read only when the matching corner radius is negative.
     */
    private boolean drawTopLeftLine;
    private boolean drawBottomLeftLine;
    private boolean drawTopRightLine;
    private boolean drawBottomRightLine;

    /**
     * Width divided by height; the measured height is width / aspectRatio.
     */
    private float aspectRatio;
    /**
     * Subtracted from the screen's shorter side only when no explicit width was set.
     */
    private int lrPadding;
    /**
     * A value of 0 means no explicit width, so the screen size is used instead.
     */
    private int mWidth;

    public AspectCornerLayout(Context context) {
        this(context, null);
    }

    public AspectCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced with EXACTLY sizes, so the parent's constraints never limit this
        // view; for example a width of 800 with ratio 1.6 measures 800 x 500.
        widthMeasureSpec = getWidthMeasureSpec(widthMeasureSpec);
        heightMeasureSpec = getScaleHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setAspectRatio(float ir ) {
        this.aspectRatio = ir  ;
    }

    public void setLrPadding(int ir) {
        this.lrPadding = ir;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
    /**
     * For example, on a 1080 x 2340 screen with lrPadding 40 and no width set, the short side
     * gives 1080 - 40 = 1040 px.
     */
    private int getWidthMeasureSpec(int widthMeasureSpec) {
        // 未设置宽度时，用屏幕短边减去左右间距
        int mShowingClaimHosWidth = mWidth == 0 ? Math.min(getContext().getResources().getDisplayMetrics().heightPixels,
                getContext().getResources().getDisplayMetrics().widthPixels) - lrPadding : mWidth;
        return View.MeasureSpec.makeMeasureSpec(mShowingClaimHosWidth, View.MeasureSpec.EXACTLY);

    }
    /**
     * Reads the width from the already converted spec, so the height always follows the width
     * chosen above.
     */
    private int getScaleHeightMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
                    View.MeasureSpec.EXACTLY);
        } catch (Exception e){
            e.printStackTrace();
        }
        return heightMeasureSpec;
    }

    /**
     * The separate layer keeps DST_OUT from erasing anything behind this view, and children must
     * be drawn first so the corner shapes cut into them before restore blends the layer back.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 创建一个新图层
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight())
                , imagePaint, Canvas.ALL_SAVE_FLAG);
        // 调用原来的绘制内容
        super.dispatchDraw(canvas);
        // 裁剪圆角区域
        drawTopLeft(canvas);
        drawBottomLeft(canvas);
        drawTopRight(canvas);
        drawBottomRight(canvas);
        // 恢复图层
        canvas.restore();
    }


    /**
     * The sign of each value picks the corner style (positive rounds, negative notches, zero does
     * nothing); it does not trigger a redraw itself.
     */
    public void setRadius(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.topLeftRadius = topLeft;
        this.bottomLeftRadius = bottomLeft;
        this.topRightRadius = topRight;
        this.bottomRightRadius = bottomRight;
    }

    /**
     * Offsets used only for negative radii, moving the notch circle's centre in from the corner.
     */
    public void setRadiusPadding(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.topLeftPadding = topLeft;
        this.bottomLeftPadding = bottomLeft;
        this.topRightPadding = topRight;
        this.bottomRightPadding = bottomRight;
    }

    /**
     * Reuses one Paint and resets it, so earlier settings do not carry over, then sets a 0.1 dp
     * stroke for the notch outlines and records which corners get one.
     */
    public void setRoundPaintColor(boolean drawTopLeft, boolean drawBottomLeft, boolean drawTopRight, boolean drawBottomRight, int color) {
        if (linePaint == null) {
            linePaint = new Paint();
        } else {
            linePaint.reset();
        }
        linePaint.setAntiAlias(true);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimensionUtil.dp2px(0.1f));

        this.drawTopLeftLine = drawTopLeft;
        this.drawBottomLeftLine = drawBottomLeft;
        this.drawTopRightLine = drawTopRight;
        this.drawBottomRightLine = drawBottomRight;

    }

    /**
     * Positive radius r: the path runs (0,r) to (0,0) to (r,0), then arcs from the top of the
     * circle centred at (r,r) back to (0,r), enclosing just the area outside the curve. Negative
     * radius: erases a circle of radius |r| centred at (topLeftPadding, 0), half of it above the
     * view, and the optional outline is the quarter from 0 to 90 degrees, the lower-right edge of
     * the notch.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0f, 0f, topLeftRadius * 2, topLeftRadius * 2), -90f, -90f);
            path.close();
            canvas.drawPath(path, roundPaint);
        } else if (topLeftRadius < 0) {
            Path path = new Path();
            path.addCircle(topLeftPadding, 0, Math.abs(topLeftRadius), Path.Direction.CW);
            path.close();
            canvas.drawPath(path, roundPaint);
            if (drawTopLeftLine) {
                Path path2 = new Path();
                path2.arcTo(new RectF(topLeftPadding - Math.abs(topLeftRadius), -Math.abs(topLeftRadius),
                        topLeftPadding + Math.abs(topLeftRadius), Math.abs(topLeftRadius)), 0, 90);
                canvas.drawPath(path2, linePaint);
            }
        }
    }

    /**
     * Positive radius r: (0,h-r) to (0,h) to (r,h), then arcs from the bottom of the circle
     * centred at (r,h-r) to its left point. Negative: circle centred at (bottomLeftPadding,
     * height), with the outline swept from -90 to 0 degrees, the upper-right quarter.
     */
    private void drawBottomLeft(Canvas canvas) {
        int height = getHeight();
        if (bottomLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        } else if (bottomLeftRadius < 0) {
            Path path = new Path();
            path.addCircle(bottomLeftPadding, height, Math.abs(bottomLeftRadius), Path.Direction.CW);
            path.close();
            canvas.drawPath(path, roundPaint);
            if (drawBottomLeftLine) {
                Path path2 = new Path();
                path2.arcTo(new RectF(bottomLeftPadding - Math.abs(bottomLeftRadius), height - Math.abs(bottomLeftRadius),
                        bottomLeftPadding + Math.abs(bottomLeftRadius), height + Math.abs(bottomLeftRadius)), -90, 90);
                canvas.drawPath(path2, linePaint);
            }
        }
    }

    /**
     * Positive radius r: (w-r,0) to (w,0) to (w,r), then arcs back counterclockwise from the right
     * point of the circle centred at (w-r,r) to its top. Negative: circle centred at (width -
     * topRightPadding, bottomRightPadding), with the outline swept from 90 to 180 degrees, the
     * lower-left quarter.
     */
    private void drawTopRight(Canvas canvas) {
        int width = getWidth();
        if (topRightRadius > 0) {
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        } else if (topRightRadius < 0) {
            Path path = new Path();
            path.addCircle(width - topRightPadding, bottomRightPadding, Math.abs(topRightRadius), Path.Direction.CW);
            path.close();
            canvas.drawPath(path, roundPaint);
            if (drawTopRightLine) {
                Path path2 = new Path();
                path2.arcTo(new RectF(getWidth() - topRightPadding - Math.abs(topRightRadius), bottomRightPadding - Math.abs(topRightRadius),
                        getWidth() - topRightPadding + Math.abs(topRightRadius), bottomRightPadding + Math.abs(topRightRadius)), 90, 90);
                canvas.drawPath(path2, linePaint);
            }
        }
    }

    /**
     * Positive radius r: (w-r,h) to (w,h) to (w,h-r), then arcs from the right point of the circle
     * centred at (w-r,h-r) to its bottom. Negative: circle centred at (width - bottomRightPadding,
     * height - bottomRightPadding), with the outline from 180 to 270 degrees, the upper-left
     * quarter.
     */
    private void drawBottomRight(Canvas canvas) {
        int height = getHeight();
        if (bottomRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        } else if (bottomRightRadius < 0) {
            Path path = new Path();
            path.addCircle(getWidth() - bottomRightPadding, height - bottomRightPadding, Math.abs(bottomRightRadius), Path.Direction.CW);
            path.close();
            canvas.drawPath(path, roundPaint);
            if (drawBottomRightLine) {
                Path path2 = new Path();
                path2.arcTo(new RectF(getWidth() - bottomRightPadding - Math.abs(bottomRightRadius), height - bottomRightPadding - Math.abs(bottomRightRadius),
                        getWidth() - bottomRightPadding + Math.abs(bottomRightRadius), height - bottomRightPadding + Math.abs(bottomRightRadius)), 180, 90);
                canvas.drawPath(path2, linePaint);
            }
        }
    }

}
