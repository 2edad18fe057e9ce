/*
 * Caps a ScrollView's height so short content wraps and tall content scrolls. init reads
 * contentMaxHeight from XML attributes and falls back to half the screen height when there are no
 * attributes or reading them throws. onMeasure measures once normally, then measures again with an
 * exact height equal to the smaller of that cap and the first child's measured height.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import com.teltatra.sdk.allin.base.allinbase.R;

/**
 * 自适应 ScrollView
 */
public class AllinAdaptiveScrollView extends ScrollView {
	/**
	 * Cap in pixels, set once at construction; every constructor replaces this 0 through init.
	 */
	private float mContentMaxHeight = 0;

	public AllinAdaptiveScrollView(final Context context) {
		super(context);
		init(null);
	}

	public AllinAdaptiveScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AllinAdaptiveScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(final AttributeSet attrs) {
		if (attrs != null) {
			try {
				TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AllinAdaptiveScrollView);
				mContentMaxHeight = typedArray.getDimensionPixelSize(R.styleable.AllinAdaptiveScrollView_contentMaxHeight, getDefaultMaxHeight());
				typedArray.recycle();
			} catch (Exception e) {
				mContentMaxHeight = getDefaultMaxHeight();
			}

		} else {
			mContentMaxHeight = getDefaultMaxHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final View contentView = getChildAt(0);
		// With no child the first normal measurement stands.
		if (contentView == null) {
			return;
		}
		final int contentHeight = contentView.getMeasuredHeight();

		// On a 2000 px screen with no attribute the cap is 1000, so a 1400 px child gives a 1000
		// px view that scrolls, and a 600 px child gives a 600 px view.
		int minSpec = Math.min((int) mContentMaxHeight, contentHeight);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minSpec, MeasureSpec.EXACTLY));
	}

	private int getDefaultMaxHeight() {
		//获取屏幕尺寸
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return dm.heightPixels / 2;
	}
}
