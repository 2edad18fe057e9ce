/*
 * Shows a share sheet pinned to the bottom of the screen at full width, with a row of icons built
 * at runtime from a list of option keys. onCreate inflates the layout and fills its share_content
 * area through initIconByShareValue and addItem. It also wires the cancel button and applies the
 * window width, gravity, dim and animation. A layout-change listener compares the window's decor
 * width with the display width; when they differ, it reapplies the window settings through
 * onContentChanged and rebuilds the icons from the stored list. Tapping an icon passes its option
 * string to the listener and then dismisses the dialog.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.KwaiUtil;

import java.util.ArrayList;
import java.util.List;

public class WebViewShareDialog extends Dialog {

    /**
     * The host activity supplies the inflater, resources and display width for every layout step;
     * the list and listener are kept so the icons can be rebuilt after a layout change.
     */
    Activity mActivity;
    WebViewShareItemClickListener mListener;
    List<String> mShareList;

    /**
     * Theme id 0 leaves the dialog on the context's default dialog theme; no views are built here,
     * since onCreate creates them.
     */
    public WebViewShareDialog(Activity activity, final List<String> shareValue, final WebViewShareItemClickListener listener) {
        super(activity, 0);
        this.mActivity = activity;
        this.mListener = listener;
        this.mShareList = shareValue;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = mActivity.getLayoutInflater().inflate(ResUtil.getLayout(mActivity, "allin_teltatra_webview_share_dialog"), null);
        final RelativeLayout contentLayout = view.findViewById(ResUtil.getId(mActivity, "share_content"));

        initIconByShareValue(mShareList, contentLayout, mListener);

        view.findViewById(ResUtil.getId(mActivity, "cancel_tv")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebViewShareDialog.this.dismiss();
            }
        });

        // Runs on every layout pass of the root view, but acts only when the decor width differs
        // from the display width, for example after a rotation. The old icons are removed first so
        // the rebuild does not add a second set on top of them.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (WebViewShareDialog.this.getWindow().getDecorView().getWidth() != WebViewShareDialog.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()) {
                    WebViewShareDialog.this.onContentChanged();
                    ((RelativeLayout) view.findViewById(ResUtil.getId(WebViewShareDialog.this.mActivity, "share_content"))).removeAllViews();
                    WebViewShareDialog.this.initIconByShareValue(WebViewShareDialog.this.mShareList, (RelativeLayout) view.findViewById(ResUtil.getId(WebViewShareDialog.this.mActivity, "share_content")), WebViewShareDialog.this.mListener);
                }
            }
        });


        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the window
        // and is only as tall as its content.
        setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // A transparent window background leaves only the inflated layout visible; the enter and
        // exit animation is looked up by resource name.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(ResUtil.getAnim(mActivity, "share_webview_anim"));



        // 80 is Gravity.BOTTOM: the window is stretched to the full display width, pinned to the
        // bottom, and the activity behind it is dimmed by half.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        wl.gravity = 80;
        getWindow().setDimAmount(0.5f);
        getWindow().setAttributes(wl);
    }

    /**
     * Repeats the width, gravity and dim settings from onCreate so they are restored when the
     * content changes, including when the layout listener calls this before rebuilding the icons.
     */
    public void onContentChanged() {
        super.onContentChanged();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        wl.gravity = 80;
        getWindow().setDimAmount(0.5f);
        getWindow().setAttributes(wl);
    }

    private void initIconByShareValue(List<String> shareList, RelativeLayout shareContent, WebViewShareItemClickListener listener) {
        addItem(shareList, shareContent, listener);
    }

    private void addItem(List<String> shareList, final RelativeLayout shareContent, WebViewShareItemClickListener listener) {
        int width = this.mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        shareContent.getLayoutParams().width = width;
        // A list holding any non-String element, which can only arrive through unchecked casts,
        // aborts with a log line; a null list passes the check and then adds nothing.
        if (!checkElementType(shareList, String.class)) {
            Flog.d("WebViewShareDialog", "cmd输入的shareList类型不对，请检查！");
            return;
        }
        int iconWidth;
        RelativeLayout.LayoutParams params;

        if (shareList != null && shareList.size() > 0) {
            int i;
            // A single option is centred in the container (rule 13 is CENTER_IN_PARENT) at its
            // natural size instead of getting a column width.
            if (shareList.size() == 1) {

                View item = getItem(shareList.get(0), listener);
                if (item == null) {
                    return;
                }
                params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(13);
                shareContent.addView(item, params);
                return;
            }

            List<View> viewList = new ArrayList();

            for (String val : shareList) {
                View item = getItem(val, listener);
                if (item != null) {
                    viewList.add(item);
                }
            }


            // Orientation 2 is landscape. In landscape, or with two to four options, the width is
            // split evenly: 1080 px and 3 options give 360 px columns. Otherwise each column is
            // the width minus a fifth of 48 dp in pixels, divided by 4.5. With 1080 px and 48 dp
            // at 144 px, that is (1080 - 28.8) / 4.5, truncated to 233, so about four and a half
            // columns fit across.
            if (mActivity.getResources().getConfiguration().orientation == 2 || (shareList.size() > 1 && shareList.size() <= 4)) {
                iconWidth = width / shareList.size();
            } else {
                iconWidth = (int) ((((double) width) - (((double) KwaiUtil.dp2px(48.0f)) * 0.2d)) / 4.5d);
            }

            // Each item is left-aligned (rule 9), vertically centred (rule 15) and shifted right
            // by its index times the column width, so the third item with 360 px columns starts at
            // 720 px.
            for (i = 0; i < viewList.size(); i++) {
                params = new RelativeLayout.LayoutParams(iconWidth, -2);

                params.leftMargin = i * iconWidth;
                params.addRule(9);
                params.addRule(15);

                shareContent.addView(viewList.get(i), params);
            }
        }
    }

    /**
     * Returns true for a null or empty list, and false as soon as one element is not an instance
     * of checkClass.
     */
    private <T> boolean checkElementType(List<?> arrayList, Class<T> checkClass) {
        if (arrayList == null) {
            return true;
        }
        for (Object object : arrayList) {
            if (!checkClass.isInstance(object)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one item: a vertical WebViewLinearLayout holding a 48 dp square icon above a 12 sp
     * grey label, centred inside a RelativeLayout wrapper. Options are matched case-insensitively,
     * so "QQ" and "qq" pick the same icon. An unmatched key still yields an item, with no image
     * and no text.
     */
    private View getItem(final String option, final WebViewShareItemClickListener listener) {
        RelativeLayout itemLayout = new RelativeLayout(mActivity);
        WebViewLinearLayout content = new WebViewLinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);

        //图标
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The listener receives the option exactly as given, not the lowercased form used for
        // matching, and the dialog is dismissed after the callback whether or not a listener is
        // set.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(option);
                }
                WebViewShareDialog.this.dismiss();
            }
        });

        //字体
        TextView textView = new TextView(mActivity);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#B4B4B5"));
        textView.setGravity(Gravity.CENTER);

        switch (option.toLowerCase()) {
            case "weixin"://微信好友
                imageView.setImageResource(ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_sharewx_narmal"));
                textView.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_wechat"));
                break;
            case "weixin_timeline"://朋友圈
                imageView.setImageResource(ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_sharepyq_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_friend"));
                break;
            case "weibo"://微博
                imageView.setImageResource(ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_sharewb_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_weibo"));
                break;
            case "qq"://QQ好友
                imageView.setImageResource(ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_shareqq_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_qq"));
                break;
            case "qq_zone"://QQ空间
                imageView.setImageResource(ResUtil.getDrawable(mActivity,"allin_teltatra_webview_btn_shareqzone_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_qzone"));
                break;
            case "facebook"://脸谱
                imageView.setImageResource(ResUtil.getDrawable(mActivity,"allin_teltatra_webview_btn_sharefb_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_fb"));
                break;
            case "line"://line
                imageView.setImageResource(ResUtil.getDrawable(mActivity,"allin_teltatra_webview_btn_shareline_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_line"));
                break;
            case "kwai"://快手
                imageView.setImageResource(ResUtil.getDrawable(mActivity,"allin_teltatra_btn_shareks_narmal"));
                textView.setText(ResUtil.getString(mActivity,"allin_teltatra_webview_kwai_share"));
                break;
        }

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(KwaiUtil.dp2px(48), KwaiUtil.dp2px(48));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(imageView, iconParams);

        LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParms.topMargin = KwaiUtil.dp2px(8);
        textParms.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(textView, textParms);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(13);

        itemLayout.addView(content, contentParams);
        return itemLayout;
    }
}
