/*
 * Lists every supported login channel with its bound user name and lets the user bind or unbind
 * each. Rows come from updateListData, which combines LoginTypeUtil's supported types with the
 * user info cached in OverseaUserInfoManager; the constructor builds them once, then the
 * presenter's query rebuilds them through loadUserInfoSuccess. Clicking a bound row opens a
 * confirm dialog before unbinding; clicking an unbound row binds at once. After either operation,
 * code 1 triggers a fresh query, other codes go to showBinderFailedToast, and an optional
 * OnAccountManagerListener hears the result.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.view;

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
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthBindResult;
import com.teltatra.sdk.allin.channel.google.acccount.bind.OverseaAccountBindManager;
import com.teltatra.sdk.allin.channel.google.acccount.bind.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.google.acccount.bind.beans.BindChannelBean;
import com.teltatra.sdk.allin.channel.google.acccount.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.google.acccount.bind.interfaces.OnAccountManagerListener;
import com.teltatra.sdk.allin.channel.google.acccount.bind.presenters.AccountManagerPresenter;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.google.interfaces.BindAccountCallback;
import com.teltatra.sdk.allin.channel.google.interfaces.UnbindAccountCallback;
import com.teltatra.sdk.allin.channel.google.user.OverseaUserInfoManager;
import com.teltatra.sdk.allin.channel.google.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverseaAccountManagerView extends KwaiFrameView implements AccountManagerContract.View {

    private final static String TAG = "OverseaAccountManagerView";

    private BindAccountListViewAdapter mListViewAdapter;
    private final AccountManagerPresenter mPresenter;

    /**
     * Shared row data: updateListData rebuilds it in place, the adapter copies it, and finish
     * clears it.
     */
    private List<BindChannelBean> mBindChannelBeans = new ArrayList<>();

    public OverseaAccountManagerView(Bundle arguments) {
        super(arguments);
        // Filled from already cached user info, so rows exist even before the query below returns.
        updateListData();
        mPresenter = new AccountManagerPresenter(this);
        mPresenter.queryUserInfo();
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(),
                "allin_google_account_manager_view"), null);
    }

    @Override
    protected void onBackPressed() {
        // Back closes the view the same way as the close button, through finish, which also clears
        // the rows.
        finish();
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    /**
     * Rebuilds the rows from scratch. Each supported type with a display name becomes a row, and a
     * non-empty user name marks it bound. Example: with EMAIL bound and FACEBOOK and GOOGLE
     * unbound, bindCount ends at 1 and onlyBind is the EMAIL row, so that row gets canUnbind false
     * and loses its arrow. With two bound rows both stay unbindable; with none, no row is locked.
     */
    private void updateListData() {
        mBindChannelBeans.clear();
        List<LoginType> supportLoginTypeList = LoginTypeUtil.getSupportLoginTypeList();
        List<BindChannelBean> allBeanList = new ArrayList<>();
        int bindCount = 0;
        BindChannelBean onlyBind = null;
        for (LoginType type : supportLoginTypeList) {
            String bindChannelNameByType = getBindChannelNameByType(type);
            // Types the switch in getBindChannelNameByType has no case for get no row.
            if (TextUtils.isEmpty(bindChannelNameByType)) {
                continue;
            }
            BindChannelBean bindChannelBean = new BindChannelBean();
            bindChannelBean.setBindType(type);
            bindChannelBean.setChannelName(bindChannelNameByType);
            String bindUserName = getBindUserName(type);
            bindChannelBean.setUserName(bindUserName);
            if (!TextUtils.isEmpty(bindUserName)) {
                bindChannelBean.setBind(true);
                bindCount++;
                // Holds the last bound row seen; it is used only when exactly one row is bound.
                onlyBind = bindChannelBean;
            }
            allBeanList.add(bindChannelBean);
        }
        // when only one bind account, not allow unbind account.
        if (bindCount == 1) {
            // bindCount of 1 means the loop assigned onlyBind, so it is not null here.
            onlyBind.setCanUnbind(false);
        }
        // Row order follows the supported type list.
        mBindChannelBeans.addAll(allBeanList);
    }

    /**
     * Maps a LoginType to a localized display name through a string key. A type with no case keeps
     * an empty key and yields an empty string, which updateListData treats as unsupported. The
     * same name also fills the unbind confirm message.
     */
    private String getBindChannelNameByType(LoginType loginType) {
        String key = "";
        switch (loginType) {
            case EMAIL:
                key = "kwai_oversea_bind_type_email";
                break;
            case FACEBOOK:
                key = "kwai_oversea_login_type_facebook";
                break;
            case LINE:
                key = "kwai_oversea_login_type_line";
                break;
            case GOOGLE:
                key = "kwai_oversea_login_type_google";
                break;
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return LanguageUtil.getString(AllinApiProxy.getContext(), key);
    }

    /**
     * Reads the bound account name for a type from the cached user info's platform accounts, keyed
     * by type.platform(). It returns an empty string when there is no user info or no platform
     * accounts; updateListData treats a null or empty result as unbound.
     */
    public String getBindUserName(LoginType type) {
        AllinUserInfo userInfoManagerUserInfo = OverseaUserInfoManager.getInstance().getUserInfo();
        if (userInfoManagerUserInfo == null) {
            return "";
        }
        if (userInfoManagerUserInfo.getPlatformAccount().isEmpty()) {
            return "";
        }
        return (String) userInfoManagerUserInfo.getPlatformAccount().get(type.platform());
    }

    @Override
    public void initView() {
        ImageView closeX = getRootView().findViewById(ResUtil.getId(getActivity(), "close_btn"));
        ListView lvBindAccount = getRootView().findViewById(ResUtil.getId(getActivity(),
                "lv_bind_account"));
        // The adapter starts with the current rows; later refreshes go through updateAll and
        // notifyDataSetChanged in loadUserInfoSuccess.
        mListViewAdapter = new BindAccountListViewAdapter(getActivity(), mBindChannelBeans);
        // The row's bound flag decides the action: bound rows start an unbind, unbound rows a
        // bind.
        mListViewAdapter.setOnItemClickListener((position, bean) -> {
            boolean bind = bean.isBind();
            LoginType bindType = bean.getBindType();
            if (bind) {
                doUnBindAccount(bindType);
            } else {
                doBindAccount(bindType);
            }
        });
        lvBindAccount.setAdapter(mListViewAdapter);

        closeX.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        GoogleReport.report("allin_sdk_account_mannagement_show", null);
    }

    // begin unBind op.
    private void doUnBindAccount(LoginType loginType) {
        // The click is reported before the activity check, so it counts even when no dialog
        // appears; the second argument is 1 here and 0 in doBindAccount.
        OverseaAccountBindManager.getInstance().reportBindClick(loginType, 1);
        if (!NoneUtil.isValidActivity(AllinApiProxy.getLastActivity())) {
            Flog.d(TAG, "unBindAccount:" + loginType + "activity is invalid");
            return;
        }
        GoogleReport.report("allin_sdk_account_unbind_dialog_show", null);
        // The confirm text is a format string that takes the channel display name as its single
        // argument.
        String messageHint = String.format(LanguageUtil.getString(AllinApiProxy.getContext(),
                "kwai_oversea_unbind_confirm_message"), getBindChannelNameByType(loginType));
        String titleHit = LanguageUtil.getString(AllinApiProxy.getContext(),
                "kwai_oversea_hint_title");

        String btnHit = LanguageUtil.getString(AllinApiProxy.getContext(),
                "kwai_oversea_hint_cancel");
        String unBindHit = LanguageUtil.getString(AllinApiProxy.getContext(),
                "kwai_oversea_cancel_bind");
        // The positive button carries the cancel label and only closes the dialog, reporting
        // button 1; the negative button carries the unbind label, reports button 0, closes the
        // dialog and then runs the unbind.
        AllinCommonDialog allinCommonDialog = new AllinCommonDialog.Builder().setTitle(titleHit)
                .setMessage(messageHint).setPositiveButton(btnHit,
                        (c) -> {
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("button", "1");
                            GoogleReport.report("allin_sdk_account_unbind_dialog_click", hashMap);
                            c.finish();
                        }).setNegativeButton(unBindHit, (dialog) ->
                {
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("button", "0");
                    GoogleReport.report("allin_sdk_account_unbind_dialog_click", hashMap);
                    dialog.finish();
                    OverseaAccountBindManager.getInstance().unbindAccount(loginType.type(),
                            new UnbindAccountCallback() {
                                @Override
                                public void onUnbind(OAuthBindResult authBindResult) {
                                    int code = authBindResult.getCode();
                                    String message = authBindResult.getMsg();
                                    // Code 1 counts as success; the fresh query rebuilds the rows
                                    // and so works out again which row is locked.
                                    if (code == 1) {
                                       mPresenter.queryUserInfo();
                                        String unbindSuccess = LanguageUtil.getString(AllinApiProxy.getContext(),
                                                "kwai_oversea_unbind_success");
                                        ToastManager.showToast(AllinApiProxy.getContext(), unbindSuccess);
                                    } else {
                                        showBinderFailedToast(code, message, false);
                                    }
                                    if (mOnAccountManagerListener != null) {
                                        mOnAccountManagerListener.onResult(loginType, false, code,
                                                message);
                                    }
                                }
                            });

                }
        ).create();
        KwaiFrameViewManager.getInstance().add(getActivity(), allinCommonDialog);
    }

    /**
     * Starts a bind at once with no confirmation; the result handling matches the unbind path but
     * uses the bind strings and reports isBind true.
     */
    private void doBindAccount(LoginType loginType) {
        OverseaAccountBindManager.getInstance().reportBindClick(loginType, 0);
        OverseaAccountBindManager.getInstance().bindAccount(loginType.type(),
                new BindAccountCallback() {
                    @Override
                    public void onBind(OAuthBindResult oauthBindResult) {
                        int code = oauthBindResult.getCode();
                        String message = oauthBindResult.getMsg();
                        if (code == 1) {
                            mPresenter.queryUserInfo();
                            String bindSuccess = LanguageUtil.getString(AllinApiProxy.getContext(),
                                    "kwai_oversea_bind_success");
                            ToastManager.showToast(AllinApiProxy.getContext(), bindSuccess);
                        } else {
                            showBinderFailedToast(code, message, true);
                        }
                        if (mOnAccountManagerListener != null) {
                            mOnAccountManagerListener.onResult(loginType, true, code, message);
                        }
                    }
                });

    }


    /**
     * Clears the shared rows before closing; reached from the back key and the close button.
     */
    public void finish() {
        mBindChannelBeans.clear();
        super.finish();
    }

    @Override
    public void showLoadingView() {
        this.showLoading(false);
    }

    @Override
    public void dismissLoadingView() {
        this.dismissLoading();
    }

    @Override
    public void loadUserInfoSuccess(AllinUserInfo allinUserInfo) {
        updateListData();
        mListViewAdapter.updateAll(mBindChannelBeans);
        mListViewAdapter.notifyDataSetChanged();
    }

    // show error msg.
    public void showBinderFailedToast(int code, String message, boolean isBindOp) {
        Context toastContext;
        if (!NoneUtil.isValidActivity(getActivity())) {
            Flog.d(TAG, "bindFailed activity is null");

            toastContext = AllinApiProxy.getContext();
        } else {
            toastContext = getActivity();
        }
        if (code == 10001) {
            if (isBindOp) {
                ToastManager.showToast(toastContext, LanguageUtil.getString(toastContext,
                        "kwai_oversea_bind_cancel"));
            }
        } else if (message != null && message.contains(String.valueOf(12500))) {
            ToastManager.showToast(toastContext, LanguageUtil.getString(toastContext,
                    "kwai_google_login_no_app"));
        } else if (code == -10002) {
            ToastManager.showToast(toastContext, LanguageUtil.getString(toastContext,
                    "kwai_oversea_error_network"));
        } else if (message != null && message.contains(String.valueOf(12500))) {
            ToastManager.showToast(toastContext, LanguageUtil.getString(toastContext,
                    "kwai_google_login_no_app"));
        } else if (!TextUtils.isEmpty(message)) {
            ToastManager.showToast(toastContext, message);
        } else {
            String bindMsg = LanguageUtil.getString(toastContext, isBindOp ? "kwai_oversea_bind_failed" :
                    "kwai_oversea_unbind_failed");
            ToastManager.showToast(toastContext, bindMsg);
        }
    }

    /**
     * Optional; when null, results reach the user only through toasts.
     */
    private OnAccountManagerListener mOnAccountManagerListener;

    public void setOnBinderAccountListener(OnAccountManagerListener listener) {
        this.mOnAccountManagerListener = listener;
    }

    @Override
    protected String groupId() {
        return "account_manager";
    }

    @Override
    protected String viewId() {
        return "oversea_account_manager";
    }
}
