package com.teltatra.sdk.allin.internaltools.web;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One share option in WebViewShareDialog: icon over label, tapped as a whole.
 */
public class WebViewLinearLayout extends LinearLayout {

    public WebViewLinearLayout(Context context) {
        super(context);
    }
}
