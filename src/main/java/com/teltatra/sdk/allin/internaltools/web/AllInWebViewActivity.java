/*
 * Shows a full-screen web view built from the launch Intent. onCreate reads extras to pick the
 * cache flag, the view type and the screen orientation, applies the orientation, and then installs
 * a BaseWebView subclass as the whole content view. Afterwards the activity forwards back presses,
 * destruction, activity and permission results, configuration changes and keyboard visibility
 * changes to that view. Every callback after onCreate relies on rootView having been assigned
 * there.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

public class AllInWebViewActivity extends Activity {

    private static final String TAG = "AllInWebViewActivity";
    public static final String EXTRA_URL = "webview_url";
    public static final String KEY_ORIENTATION = "kwai_orientation";

    private BaseWebView rootView;
    private String originUrl;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Window features must be requested before any content is added, which is why this
            // runs ahead of setContentView; if it throws, the activity keeps its title and normal
            // window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These defaults apply when the Intent has no extras: the cache is cleared, the default
        // web view is used and the orientation stays portrait.
        boolean clearCache = true;
        int gameWebViewId = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            gameWebViewId = getIntent().getExtras().getInt("game_webview_id", 0);
            clearCache = getIntent().getExtras().getBoolean("game_webview_CLEAR_CACHE", true);

            originUrl = getIntent().getExtras().getString(EXTRA_URL);
            // If the URL parameter at KEY_ORIENTATION is not a number, parseInt throws and the
            // catch leaves mOrientation at the value already chosen from the extra.
            try {
                if (!TextUtils.isEmpty(originUrl)) {
                    Uri uri = Uri.parse(originUrl);
                    String orientationValue = uri.getQueryParameter(KEY_ORIENTATION);
                    // Orientation is decided in three steps. Portrait is the default, the
                    // "orientation" extra (an AllInWebViewOrientation value: auto leaves it to the
                    // device) overrides it, and then kwai_orientation in the URL overrides both.
                    // The extra is only read when the URL is non-empty.
                    int orientation = getIntent().getExtras().getInt("orientation", AllInWebViewOrientation.Portrait.getValue());
                    mOrientation = orientation == AllInWebViewOrientation.Landscape.getValue() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : orientation == AllInWebViewOrientation.AUTO.getValue() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : mOrientation;
                    if (!TextUtils.isEmpty(orientationValue)) {
                        // The URL uses its own numbering, 1 for portrait and 0 for landscape,
                        // unlike AllInWebViewOrientation, where 0 is AUTO. Any other number, for
                        // example 2, leaves the earlier choice in place.
                        if (Integer.parseInt(orientationValue) == 1) {
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if (Integer.parseInt(orientationValue) == 0) {
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            setRequestedOrientation(mOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only an id of 0, or a missing extra, gives the default view. Any other id, for example
        // 3, selects GameStyleWebView.
        if (gameWebViewId == 0) {
            rootView = new AllInDefaultWebView(this, getIntent());
        } else {
            rootView = new GameStyleWebView(this, getIntent());
        }

        rootView.setClearCache(clearCache);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This has to follow setContentView, because the helper attaches to the first child of the
        // content frame, which is rootView at this point.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.KeyBoardVisibleListener() {
            @Override
            public void onChange(boolean isShow) {
                rootView.onKeyBoardStatusChange(isShow);
            }
        });
    }


    public void addWebSettings(WebSettings settings) {

    }

    public BaseWebView getBaseWebView() {
        return this.rootView;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not finish here. Whether back navigates or
        // closes is left entirely to rootView.
        rootView.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        rootView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        rootView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rootView.onConfigurationChanged(newConfig);
    }
}
