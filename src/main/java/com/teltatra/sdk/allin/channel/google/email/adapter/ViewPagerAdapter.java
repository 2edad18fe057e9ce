/*
 * Supplies the pages of a RecyclerView-backed pager for email login, one page per EmailLoginStyle
 * entry, with each entry's type choosing the layout. Type 0 inflates the verification-code page,
 * and any other type inflates the password page. Both holders receive the listener that is current
 * when they are created.
 */
package com.teltatra.sdk.allin.channel.google.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginStyle;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.view.EmailPasswordLoginViewHolder;
import com.teltatra.sdk.allin.channel.google.email.view.EmailVerificationCodeLoginViewHolder;

import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in. Its size sets the page count, and each entry's type sets
     * that page's view type.
     */
    private final List<EmailLoginStyle> mTabList;
    private IEmailLoginResultListener mEmailLoginResultListener;

    public ViewPagerAdapter(List<EmailLoginStyle> tabList) {
        mTabList = tabList;
    }

    /**
     * The listener is read only in onCreateViewHolder, so it must be set before pages are created.
     * Holders made earlier keep the old value, which may be null.
     */
    public void setEmailLoginResultListener(IEmailLoginResultListener listener) {
        this.mEmailLoginResultListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating with a null parent drops the layout root's own params, so MATCH_PARENT is set
        // on each page to make it fill the pager.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // view type 0 is the verification code login page
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(
                    ResUtil.getLayout(context, "allin_teltatra_login_email_verification_code_view"), null);
            view.setLayoutParams(layoutParams);
            return new EmailVerificationCodeLoginViewHolder(view, mEmailLoginResultListener);
        }
        // Any type other than 0, for example 1 or -1, falls through to the password page.
        View view = LayoutInflater.from(context).inflate(
                ResUtil.getLayout(context, "allin_teltatra_login_email_password_view"), null);
        view.setLayoutParams(layoutParams);
        return new EmailPasswordLoginViewHolder(view, mEmailLoginResultListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list whose entries have types 0 and 1, position 0 gives the code page and position
        // 1 gives the password page.
        return mTabList.get(position).getType();
    }
}
