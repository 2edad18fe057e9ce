/*
 * Password entry field with an eye icon that switches between masked and plain text. The layout
 * supplies an EditText and an ImageView found by resource name; the field starts masked, and each
 * tap on the icon flips isClearText through setEditClearText. Callers read the text with
 * getPsdText and can preset it, watch it or clear its focus.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist.view;

import android.content.Context;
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

public class PasswordView extends RelativeLayout{

    private ImageView eyeIV;
    private EditText psdET;

    //是否显示明文
    private boolean isClearText;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are looked up by resource name, so the inflated layout must contain et_psd and
        // iv_eye for initView to find them.
        inflate(context, ResUtil.getLayout(context, "allin_google_psd_view"), this);
        initView();
    }

    private void initView(){

        psdET = findViewById(ResUtil.getId(getContext(), "et_psd"));
        eyeIV = findViewById(ResUtil.getId(getContext(), "iv_eye"));

        psdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditClearText(!isClearText);
            }
        });
    }

    /**
     * 设置显示明文方式
     */
    public void setEditClearText(boolean isShow) {
        // Icon and transformation are swapped together so the icon shows the current state; the
        // text size is set to 13sp in both branches.
        isClearText = isShow;
        if (isShow) {
            eyeIV.setImageResource(ResUtil.getDrawable(getContext(), "allin_google_psd_eye_open"));
            psdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            psdET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            eyeIV.setImageResource(ResUtil.getDrawable(getContext(), "allin_google_psd_eye_close"));
            psdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            psdET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // Moves the cursor to the end of the text after the swap, e.g. to index 8 for an
        // 8-character password.
        int index = psdET.getText().toString().length();
        psdET.setSelection(index);
    }

    public void setPsdText(String psdText){
        psdET.setText(psdText);
        int index = psdET.getText().toString().length();
        psdET.setSelection(index);
    }

    public void addTextChangedListener(TextWatcher tw){
        // A null watcher is ignored rather than passed to the EditText.
        if(tw != null){
            psdET.addTextChangedListener(tw);
        }
    }

    public void clearETFocus(){
        psdET.clearFocus();
    }

    /**
     * 获取密码
     */
    public String getPsdText(){
        return psdET.getText().toString();
    }

}
