/*
 * Dialog without a title whose show() stretches its window over the whole screen, including cutout
 * areas on API 28 and later, with no dim and a transparent background. The window stays
 * unfocusable while it is shown and while hideNavigationBar applies immersive system UI flags to
 * its decor view. Focus is enabled only after that, and then the layout, fullscreen and
 * transparency settings are applied.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏 Dialog 解决异形屏遮挡和部分机型无法全屏问题
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context) {
		super(context);

		// Window features must be requested before any content is set on the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
	}

	public void show(){
		final Window window = getWindow();
		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		super.show();

		// Called even when window is null; hideNavigationBar returns at once in that case.
		hideNavigationBar(window);

		// Without a window none of the layout steps below can run.
		if(window == null){
			return;
		}

		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//解决全屏问题
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		//解决透明问题
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		lp.format = PixelFormat.TRANSLUCENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		window.setAttributes(lp);
		// Clears any padding on the decor view so content reaches the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
	}

	public void hideNavigationBar(final Window window){
		if(window == null){
			return;
		}

		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // keep immersive mode after swipes
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // lay out behind nav bar
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // lay out behind status bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

		window.getDecorView().setSystemUiVisibility(uiOptions);
	}
}
