/*
 * Link handler for TextViews that opens URL spans through openWebView. Taps that come within 1500
 * ms of the last accepted tap are ignored. openWebView appends protocol parameters from
 * PermissionModel to the URL and starts a view intent; PrivacyManager also calls it directly for
 * protocol pages.
 */
package com.teltatra.sdk.allin.plugin.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlLink extends LinkMovementMethod {

    /**
     * Held weakly so that this handler does not keep the context alive; if it has been collected,
     * the widget's own context is used.
     */
    private final WeakReference<Context> mContext;

    /**
     * Each UrlLink instance keeps its own timestamp.
     */
    private long lastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME = 1500;

    private static final String TAG = "UrlLink";

    public UrlLink(Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            // Example: accepted taps at 1000 ms and 2400 ms differ by 1400, so the second tap is
            // consumed. The stored time moves only on accepted taps, and any release within the
            // window is swallowed, even one off a link.
            if ((currentTime - lastClickTime) <= MIN_CLICK_DELAY_TIME) {
                Flog.d(TAG, "the interval is less than 1500ms");
                return true;
            } else {
                lastClickTime = currentTime;
            }


            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to text layout coordinates. For example, a touch at x 50
            // with left padding 10 and no scroll gives x 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // getSpans with equal start and end returns the spans that cover that one character
            // offset.
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];
                // Only the first span is checked. A ClickableSpan that is not a URLSpan falls
                // through to super, which handles its own click.
                if (clickableSpan instanceof URLSpan) {
                    String url = ((URLSpan) clickableSpan).getURL();
                    Context context = null;
                    if (mContext.get() != null) {
                        context = mContext.get();
                    } else {
                        context = widget.getContext();
                    }

                    if (context != null) {
                        openWebView(context, url);
                        return true;
                    }
                }
            }
        }

        // Actions other than release, and releases that do not open a URL, get the default link
        // handling.
        return super.onTouchEvent(widget, buffer, event);
    }


    public static void openWebView(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlBuilder = new StringBuilder();
            // The separator is "&" if the URL already has a query and "?" otherwise. For example,
            // url "p" with params {a:1, b:2} becomes "p?a=1&b=2", in HashMap iteration order. With
            // no params, the URL ends in a bare separator.
            if (url.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            HashMap<String, String> params = PermissionModel.getInstance().getProtocolParams(context);
            if (params != null) {
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> item = iterator.next();
                    urlBuilder.append(item.getKey());
                    urlBuilder.append("=");
                    urlBuilder.append(item.getValue());
                    if (iterator.hasNext()) {
                        urlBuilder.append("&");
                    }
                }
            }
            url = url + urlBuilder.toString();
        }
        Flog.d(TAG, "openWebView: " + url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a non-Activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Flog.d(TAG, "openWebView: 配置的a链接跳转错误，请检查");
        }
    }
}
