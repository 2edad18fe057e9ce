/*
 * TextView that, when inflated from XML whose android:text names a string resource, replaces that
 * text with the result of LanguageUtil.getString for the same resource id.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

public class KwaiTextView extends TextView {
    public KwaiTextView(Context context) {
        this(context, null);
    }

    public KwaiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeLocalText(attrs);
    }

    private void changeLocalText(AttributeSet attrs){
        if (attrs != null) {
            // Literal text has no resource id, so -1 comes back and the inflated text stays; an
            // empty lookup result also leaves it unchanged.
            int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            if (resId != -1){
                String keyText = LanguageUtil.getString(getContext(), resId);
                if (!TextUtils.isEmpty(keyText)){
                    setText(keyText);
                }
            }
        }
    }
}
