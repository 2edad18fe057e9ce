/*
 * Draws its drawable scaled to the full canvas width, keeping the aspect ratio and anchoring it to
 * the top, and leaves any space below empty.
 */
package com.teltatra.sdk.allin.channel.google.acccount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OverseaLogoImageView extends ImageView {

    public OverseaLogoImageView(Context context){
        super(context);
    }

    public OverseaLogoImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public OverseaLogoImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取 图片按钮源图片 对象
        Drawable drawable = getDrawable();
        // With no drawable there is nothing to scale, so the default ImageView drawing runs.
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        // 获取 画布 的宽高和源图片的宽高
        int imageViewWidth = canvas.getWidth();
        int imageViewHeight = canvas.getHeight();
        // For example, a 300×200 canvas and a 150×50 drawable give scale 2.0 and a scaled height
        // of 100. The gap is then 100, so the image fills rows 0 to 100 and the transparent rect
        // covers 100 to 200.
        int realImageWidth = drawable.getIntrinsicWidth();
        int realImageHeight = drawable.getIntrinsicHeight();

        // 计算缩放比例
        float scale = imageViewWidth / ((float) realImageWidth);

        // 计算图片等比例缩放后的图片高度
        int imageViewHeightNew = (int) (scale * realImageHeight);

        // 计算空隙的大小
        int gap = imageViewHeight - imageViewHeightNew;
        // A drawable that is taller than the canvas after scaling makes the gap negative. For
        // example, 100×100 on a 300×100 canvas gives a height of 300. The gap is clamped to 0, and
        // the lower part of the image falls outside the canvas.
        if(gap < 0){
            gap = 0;
        }

        // 按照缩放后的图片大小绘制图片
        drawable.setBounds(0, 0, imageViewWidth, imageViewHeightNew);
        drawable.draw(canvas);

        // 如果图片等比例缩放后,高度小于 图片按钮高度, 空隙设置透明背景
        if(gap > 0){
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, imageViewHeightNew, imageViewWidth, imageViewHeight, paint);
        }
    }
}
