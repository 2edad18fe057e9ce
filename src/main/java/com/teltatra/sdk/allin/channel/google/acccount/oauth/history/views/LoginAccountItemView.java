/*
 * Renders one saved account row: an icon chosen by login type, the user name, the last login time
 * and an optional label. A delete icon shows only in delete mode. The row's owner binds it with
 * setItemBean and attaches a delete handler through getDeleteIV.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.beans.AccountHistoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginAccountItemView extends FrameLayout {
    private ImageView mHeadIV;
    private TextView mNameTV;
    private TextView mLabelTV;
    private TextView mLoginTimeTV;
    private ImageView mDeleteIV;
    /**
     * When true, a hidden label keeps its space (INVISIBLE); when false it is removed from layout
     * (GONE). It defaults to false.
     */
    private boolean mInvisibleLabel;

    public LoginAccountItemView(Context context) {
        this(context, null);
    }

    public LoginAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResUtil.getLayout(context, "allin_google_history_item_view"), this);
        initView();
    }

    public void setItemBean(AccountHistoryBean itemBean, boolean isDeleteMode) {
        // A null bean leaves every child as it was, which on a recycled row means the previous
        // account's content.
        if (itemBean != null) {
            String loginType = itemBean.getKwaiLoginType();
            String icon;
            if (LoginType.VISITOR.value().equals(loginType)) {
                icon = "allin_google_icon_tourist";
            } else if (LoginType.GOOGLE.value().equals(loginType)) {
                icon = "allin_google_icon_google";
            } else if (LoginType.FACEBOOK.value().equals(loginType)) {
                icon = "allin_google_icon_facebook";
            } else if (LoginType.LINE.value().equals(loginType)) {
                icon = "allin_google_icon_line";
            } else if (LoginType.EMAIL.value().equals(loginType)) {
                icon = "allin_google_icon_email";
            } else{
                // Any login type that matches none of the five known values gets the default icon.
                icon = "allin_google_history_icon_default";
            }
            int headRes = ResUtil.getDrawable(getContext(), icon);
            // A zero resource id skips setImageResource, so the image view keeps whatever it
            // showed before.
            if (headRes != 0){
                mHeadIV.setImageResource(headRes);
            }

            mNameTV.setText(itemBean.getUserName());
            mLoginTimeTV.setText(getTimeStr(itemBean.getTimestamp()));
            mDeleteIV.setVisibility(isDeleteMode ? VISIBLE : GONE);
            // The label text is the same for every row; only its visibility depends on the bean.
            mLabelTV.setText(ResUtil.getString(getContext(), "allin_google_history_commonly_used"));
            if (itemBean.isShowLabel()) {
                mLabelTV.setVisibility(VISIBLE);
            } else {
                if (mInvisibleLabel) {
                    mLabelTV.setVisibility(INVISIBLE);
                } else {
                    mLabelTV.setVisibility(GONE);
                }
            }
        }
        invalidate();
    }

    public void setInvisibleLabel(boolean invisibleLabel) {
        mInvisibleLabel = invisibleLabel;
    }

    private String getTimeStr(long time) {
        Date date = new Date(time);
        // Formats the epoch-millisecond timestamp to minute precision using the device's default
        // time zone and locale; a new formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);

    }

    private void initView(){
        mHeadIV = findViewById(ResUtil.getId(getContext(), "iv_head"));
        mNameTV = findViewById(ResUtil.getId(getContext(), "tv_name"));
        mLoginTimeTV = findViewById(ResUtil.getId(getContext(), "tv_login_time"));
        mLabelTV = findViewById(ResUtil.getId(getContext(), "tv_label"));
        mDeleteIV = findViewById(ResUtil.getId(getContext(), "iv_delete"));
    }

    public ImageView getDeleteIV() {
        return mDeleteIV;
    }
}
