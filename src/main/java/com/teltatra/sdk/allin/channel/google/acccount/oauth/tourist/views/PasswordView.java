/*
 * Wraps a password field and an eye icon inflated from a layout resource, with the text masked at
 * the start. Tapping the eye flips isClearText through setEditClearText, which swaps both the icon
 * drawable and the field's transformation method and then moves the cursor to the end. Callers
 * read and set the text, attach watchers and clear focus through thin pass-throughs to the field.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class PasswordView extends RelativeLayout {

    private EditText psdET;
    private ImageView eyeIV;
    private boolean isClearText;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before initView, because initView looks up et_psd and iv_eye
        // inside the inflated layout and uses them at once.
        inflate(context, ResUtil.getLayout(context, "allin_google_psd_view"), this);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray a =
                getContext()
                        .obtainStyledAttributes(
                                attrs, new int[] {android.R.attr.textSize});
        // Index 0 is textSize, the only attribute requested. When the XML sets none, 36 pixels is
        // used, and it is applied as COMPLEX_UNIT_PX so it is not scaled a second time.
        int textSize = a.getDimensionPixelSize(0, 36);
        a.recycle();
        psdET = findViewById(ResUtil.getId(getContext(), "et_psd"));
        eyeIV = findViewById(ResUtil.getId(getContext(), "iv_eye"));
        psdET.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        psdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditClearText(!isClearText);
            }
        });
    }

    public void setEditClearText(boolean isClearText) {
        this.isClearText = isClearText;
        if(isClearText){
            eyeIV.setImageResource(ResUtil.getDrawable(getContext(), "allin_google_psd_eye_open"));
            psdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            eyeIV.setImageResource(ResUtil.getDrawable(getContext(), "allin_google_psd_eye_close"));
            psdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Set the position of the cursor to the end of the text.
        int pw = psdET.getText().toString().length();
        // Keeps the cursor after the last character in either mode, e.g. at index 6 for a
        // six-character password.
        psdET.setSelection(pw);
    }

    public void setPsdText(String psdValue){
        psdET.setText(psdValue);
        // Set the position of the cursor to the end of the text.
        int pw = psdET.getText().toString().length();
        psdET.setSelection(pw);
    }

    public void addTextChangedListener(TextWatcher watcher){
        if(watcher != null){
            psdET.addTextChangedListener(watcher);
        }
    }

    public String getPsdText(){
        return psdET.getText().toString();
    }

    public void clearETFocus() {
        psdET.clearFocus();
    }
}
