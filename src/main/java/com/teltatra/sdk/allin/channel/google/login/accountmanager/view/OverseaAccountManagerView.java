/*
 * Shows the account's bindable channels from OverseaAccountBindManager through
 * BindAccountListViewAdapter. Tapping a bound row starts an unbind and an unbound row a bind; both
 * go through the manager. On success, the screen asks the presenter to query user info again,
 * which ends in bindSuccess reloading the list. Failures reach bindFailed, which picks a toast
 * from the result code and from whether a bind or an unbind was tried.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.BindResult;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.beans.BindChannelBean;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.interfaces.OnBindAccountListener;
import com.teltatra.sdk.allin.channel.google.login.accountmanager.presenters.AccountManagerPresenter;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.List;

/**
 * 描述：账号管理视图
 */
public class OverseaAccountManagerView extends KwaiFrameView implements AccountManagerContract.View {

    private static final String TAG = "OverseaAccountManagerView";
    /**
     * Built at field initialization with this; the presenter only stores the reference, so no view
     * callback arrives before queryUserInfo is called.
     */
    private final AccountManagerPresenter mPresenter = new AccountManagerPresenter(this);
    private BindAccountListViewAdapter mListViewAdapter;
    /**
     * Handed to the adapter in initView, and the adapter keeps that same list reference.
     */
    private List<BindChannelBean> mBindChannelBeans;

    public OverseaAccountManagerView(Bundle args) {
        super(args);
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_account_manager_view"), null);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    public void initView() {
        ImageView closeBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "close_btn"));
        ListView listView = getRootView().findViewById(ResUtil.getId(getActivity(), "lv_bind_account"));
        mBindChannelBeans = OverseaAccountBindManager.getInstance().getAccountBindTypes();

        mListViewAdapter = new BindAccountListViewAdapter(getActivity(), mBindChannelBeans);
        // The bean's current bind state chooses the action, so after a refresh the same row
        // switches between bind and unbind.
        mListViewAdapter.setOnItemClickListener((position, item) -> {
            boolean bind = item.isBind();
            LoginType bindType = item.getBindType();
            if (bind){
                doUnBindAccount(bindType);
            }else {
                doBindAccount(bindType);
            }
        });

        listView.setAdapter(mListViewAdapter);
        closeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        GoogleReport.report("allin_sdk_account_mannagement_show", null);
    }

    private void doUnBindAccount(LoginType bindType) {
        // The click report flag is 1 for an unbind and 0 for a bind.
        OverseaAccountBindManager.getInstance().reportBindClick(bindType, 1);
        OverseaAccountBindManager.getInstance().unBindAccount(bindType, new OnBindAccountListener() {
            @Override
            public void onBindSuccess() {
                // A successful unbind triggers a fresh user-info query; the list is rebuilt only
                // if that query succeeds.
                mPresenter.queryUserInfo();
            }

            @Override
            public void onBindFailed(BindResult bindResult) {
                // isBind false selects the unbind failure text and keeps a cancelled unbind
                // silent.
                bindFailed(bindResult, false);
            }
        });
    }

    private void doBindAccount(LoginType bindType) {
        OverseaAccountBindManager.getInstance().reportBindClick(bindType, 0);
        OverseaAccountBindManager.getInstance().bindAccount(bindType, new OnBindAccountListener() {
            @Override
            public void onBindSuccess() {
                mPresenter.queryUserInfo();
            }

            @Override
            public void onBindFailed(BindResult bindResult) {
                // isBind true selects the bind failure text and the cancel toast for code 10001.
                bindFailed(bindResult, true);
            }
        });
    }

    @Override
    public void finish() {
        // While the field still points at the list given to the adapter, clearing it also empties
        // the adapter's rows.
        mBindChannelBeans.clear();
        super.finish();
    }

    @Override
    protected String groupId() {
        // Identifiers handed back to the KwaiFrameView base class for this screen.
        return "account_manager";
    }

    @Override
    protected String viewId() {
        return "oversea_account_manager";
    }

    @Override
    public void showLoadingView() {
        showLoading(false);
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    @Override
    public void bindSuccess() {
        // Copies the manager's current list into the adapter's own list through updateAll, then
        // redraws. updateAll's copy step keeps this correct even if the manager returns the very
        // list the adapter holds.
        mBindChannelBeans = OverseaAccountBindManager.getInstance().getAccountBindTypes();
        mListViewAdapter.updateAll(mBindChannelBeans);
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindFailed(BindResult bindResult, boolean isBind) {
        if (bindResult == null)return;
        Context context;
        // Once the activity is no longer valid, the toast uses the context from AllinApiProxy
        // instead, so a failure that arrives after the screen has gone still gets a context.
        if (!NoneUtil.isValidActivity(getActivity())){
            Flog.d(TAG, "bindFailed activity is null");
            context = AllinApiProxy.getContext();
        }else {
            context = getActivity();
        }

        // 10001: user cancelled the bind flow
        if (bindResult.getCode() == 10001){
            // A cancelled bind shows the cancel toast; a cancelled unbind shows nothing.
            if (isBind){
                ToastManager.showToast(context, LanguageUtil.getString(context, "kwai_oversea_bind_cancel"));
            }
        }else {
            // A server-side failure shows the server's message when it is non-empty. Otherwise, as
            // with client-side failures, isBind picks the localized text; for example, isBind
            // false with an empty msg shows kwai_oversea_unbind_failed.
            if (bindResult.isServerCallback()){
                String msg = bindResult.getMsg();
                ToastManager.showToast(context, TextUtils.isEmpty(msg) ? LanguageUtil.getString(context, isBind ? "kwai_oversea_bind_failed" : "kwai_oversea_unbind_failed") : msg);
            }else {
                ToastManager.showToast(context, LanguageUtil.getString(context, isBind ? "kwai_oversea_bind_failed" : "kwai_oversea_unbind_failed"));
            }
        }
    }
}
