/*
 * Shows the game notice as a web page inside a frame view that has the notice background bitmap.
 * initView wires the page's progress bar, error layout and buttons, then loads the notice URL
 * built by getNoticeUrl from NoticeConfig and the notice type. Every link the page opens goes to
 * InternalWebViewActivity instead, so the notice page itself stays loaded. onDetached reports the
 * notice list to the listener when the view goes away.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.gamenotice.GameNoticeListener;
import com.teltatra.sdk.allin.plugin.gamenotice.NoticeConfig;
import com.teltatra.sdk.allin.plugin.gamenotice.NoticeModel;
import com.teltatra.sdk.allin.plugin.gamenotice.web.InternalWebViewActivity;

import org.json.JSONArray;

/**
 * The SDK-drawn notice (showGameNoticeDialog): the notice web page on the notice background
 * picture; a failed load offers reload and exit, and links in the page open in
 * InternalWebViewActivity. Closing it hands the notice list to the listener.
 */
public class GameNoticeView extends KwaiFrameView {

    private final NoticeModel mNoticeModel;
    private final int mNoticeType;
    /**
     * Not read by this view; it is only passed to the listener when the view is detached.
     */
    private final JSONArray mNoticeList;
    private final GameNoticeListener mListener;

    public GameNoticeView(NoticeModel noticeModel, int noticeType, JSONArray noticeList, GameNoticeListener listener) {
        super(null);
        mNoticeModel = noticeModel;
        mNoticeType = noticeType;
        mNoticeList = noticeList;
        mListener = listener;
    }

    @Override
    protected String groupId() {
        return "game_notice";
    }

    @Override
    protected String viewId() {
        return "game_notice_view";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_game_notice_view"), null);
    }

    @Override
    protected void initView() {
        View root = getRootView();
        // The background is chosen from the orientation at the moment initView runs; the model
        // supplies one bitmap per orientation.
        boolean isLand = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Bitmap background = mNoticeModel.getNoticeBGBitmap(isLand);
        // With no bitmap, the container keeps whatever background the layout gives it.
        if (background != null) {
            root.findViewById(ResUtil.getId(getActivity(), "game_notice_container"))
                    .setBackground(new BitmapDrawable(getActivity().getResources(), background));
        }
        final View errorLayout = root.findViewById(ResUtil.getId(getActivity(), "ll_error_layout"));
        final ProgressBar progressBar = root.findViewById(ResUtil.getId(getActivity(), "progressBar"));
        final WebView webView = root.findViewById(ResUtil.getId(getActivity(), "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again for any later load, such
                // as a reload.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intent intent = new Intent(getActivity(), InternalWebViewActivity.class);
                intent.putExtra(InternalWebViewActivity.EXTRA_URL, request.getUrl().toString());
                getActivity().startActivity(intent);
                // Returning true stops this web view from navigating, so the notice stays on
                // screen while the link opens in its own activity.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page shows the error layout; a missing image or script inside
                // the page does not.
                if (request.isForMainFrame()) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        root.findViewById(ResUtil.getId(getActivity(), "tv_reload")).setOnClickListener(v -> {
            // The error layout is hidden before reloading; if the reload fails again,
            // onReceivedError shows it again.
            errorLayout.setVisibility(View.GONE);
            webView.reload();
        });
        // Both the close text and the title bar end the view, and either way the listener hears
        // from onDetached.
        root.findViewById(ResUtil.getId(getActivity(), "tv_close")).setOnClickListener(v -> finish());
        root.findViewById(ResUtil.getId(getActivity(), "title_bar")).setOnClickListener(v -> finish());
        // JavaScript and both clients are set before loading, so the first page load already uses
        // them.
        webView.loadUrl(getNoticeUrl());
    }

    /**
     * The notice page, told which notices to show.
     */
    private String getNoticeUrl() {
        NoticeConfig config = mNoticeModel.getNoticeConfig();
        // Uri.Builder encodes each value and adds the parameters after any query the configured
        // URL already has; for example a notice type of 2 adds noticeType=2.
        return Uri.parse(config.getNoticeWebUrl()).buildUpon()
                .appendQueryParameter("appId", config.getAppId())
                .appendQueryParameter("noticeType", String.valueOf(mNoticeType))
                .appendQueryParameter("serverId", config.getServerId())
                .appendQueryParameter("version", config.getAppVersion())
                .build().toString();
    }

    @Override
    protected void onDetached() {
        // The listener is called here rather than in the close handlers, so the notice list is
        // handed on however the view leaves the screen.
        mListener.onSuccess(mNoticeList);
    }
}
