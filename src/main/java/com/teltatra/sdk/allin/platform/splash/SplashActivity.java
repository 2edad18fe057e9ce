/*
 * Shows a full-screen splash image loaded from the app's assets and closes itself after a fixed
 * delay. onCreate builds a single ImageView as the whole content, then showSplash picks an asset
 * name from calSuffix, falls back to the base name, and either displays the image and posts a
 * delayed finish on the main-thread handler or finishes at once. finish clears that handler's
 * queue, and a configuration change repeats showSplash.
 */
package com.teltatra.sdk.allin.platform.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;

import com.teltatra.sdk.allin.platform.splash.screenutil.NotchScreenManager;

public class SplashActivity extends Activity {

    private ImageView mContentView;

    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API level R onward the status bar is hidden through the insets controller, with any
        // failure ignored; older versions use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
            } catch (Throwable e) {
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mContentView = new ImageView(this);

        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        mContentView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(mContentView);

        // Zero animation resources turn off the entry transition.
        overridePendingTransition(0, 0);

        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // Bound to the main looper so the delayed finish runs on the UI thread, and kept in a
        // field so finish can cancel it.
        mHandler = new Handler(getMainLooper());
        showSplash(mContentView);
    }

    private void showSplash(ImageView mContentView) {

        // The screen-specific name is tried first; if calSuffix failed it returns an empty string,
        // and this lookup is then just the base name.
        Drawable d = getDrawable(SplashConstant.SPLASH_NAME + calSuffix());
        if (d == null) {
            d = getDrawable(SplashConstant.SPLASH_NAME);
        }
        // With neither asset available the activity closes immediately, without waiting.
        if (d == null) {
            finish();
            return;
        }
        mContentView.setImageDrawable(d);
        // Closes after SPLASH_DURING_TIME milliseconds, which is 2000.
        mHandler.postDelayed(this::finish, SplashConstant.SPLASH_DURING_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Drawable getDrawable(String splashName) {
        Drawable d = null;
        // Returns null when the asset is missing or cannot be decoded, since every exception is
        // swallowed; the stream is closed by try-with-resources.
        try (InputStream in = getAssets().open(splashName)) {
            d = Drawable.createFromResourceStream(getResources(), null, in, splashName);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Builds a suffix from orientation and aspect ratio: portrait uses height over width with _p_,
     * landscape uses width over height with _l_.
     */
    private String calSuffix() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getDisplay().getRealMetrics(metrics);
            int width = metrics.widthPixels;
            int heigt = metrics.heightPixels;
            String pre;
            float rate;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pre = "_p_";
                rate = heigt / (float) width;
            } else {
                pre = "_l_";
                rate = width / (float) heigt;
            }
            // Each band is half-open, so a ratio of exactly 2.0 goes to 2160, not 1920, and ratios
            // under 1.7 fall through to the 1920 default. Example: a 1080x2340 portrait screen
            // gives 2340/1080 ≈ 2.167, which lands in [2.16, 2.22) and yields _p_2340, so the
            // asset tried is allin_splash_image_p_2340.
            if (rate >= 1.7f && rate < 2f) {
                pre = pre + "1920";
            } else if (rate >= 2f && rate < 2.07) {
                pre = pre + "2160";
            } else if (rate >= 2.07 && rate < 2.11) {
                pre = pre + "2244";
            } else if (rate >= 2.11 && rate < 2.13) {
                pre = pre + "2280";
            } else if (rate >= 2.13 && rate < 2.16) {
                pre = pre + "2310";
            } else if (rate >= 2.16 && rate < 2.22) {
                pre = pre + "2340";
            } else if (rate >= 2.22) {
                pre = pre + "2400";
            } else {
                pre = pre + "1920";
            }
            return pre;
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so no exit animation plays.
        overridePendingTransition(0, 0);
        if (mHandler != null) {
            // Drops any still-pending delayed finish so it does not run again on a closing
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key release, so the user cannot dismiss the splash early; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the image for the new orientation and posts another delayed finish; the earlier
        // one is not removed, so the activity still closes at the first deadline.
        if(mContentView != null) {
            showSplash(mContentView);
        }
    }
}
