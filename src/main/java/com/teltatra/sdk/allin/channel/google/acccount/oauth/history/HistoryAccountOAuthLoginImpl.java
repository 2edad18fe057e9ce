/*
 * Offers a one-tap login with a previously used account. A top row shows the selected history
 * entry. The arrow opens a popup where the user can pick or delete entries, or switch to another
 * login method. login sends the selected account's stored game id and refresh token to the server
 * and wraps the reply in an OAuthLoginResult for mAuthLoginResultListener. For some result codes
 * it also drops that account from the history stored through HistoryLoginPresenter.
 * setAccountHistoryBeanList must be given a non-null list before loadMainLoginView, because
 * updateLoginBean reads the field directly.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.history;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views.HistoryAccountsPopupWindow;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views.LoginAccountHistoryView;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.views.LoginAccountItemView;
import com.teltatra.sdk.allin.channel.google.acccount.request.LoginRequest;
import com.teltatra.sdk.allin.channel.google.acccount.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.google.acccount.view.OverseaLoginViewDisplay;
import com.teltatra.sdk.allin.channel.google.constants.Constant;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAccountOAuthLoginImpl extends BaseOAuthLogin {
    private static final String TAG = "HistoryAccountOAuthLoginImpl";

    /**
     * Source for both the popup and the default selection. On deletion codes, login removes the
     * failed account from this same list object.
     */
    private List<AccountHistoryBean> mAccountHistoryBeanList;
    private LoginAccountItemView mLoginAccountItemView;
    /**
     * The account the next login call uses. It stays null until updateLoginBean picks one, and
     * while it is null login only shows a toast.
     */
    private AccountHistoryBean mAccountHistoryBean;
    public View mMainLoginView;
    /**
     * Non-null only while a popup is showing, because its dismiss listener resets the field to
     * null.
     */
    private HistoryAccountsPopupWindow mHistoryPop;

    public HistoryAccountOAuthLoginImpl(KwaiFrameView mKwaiFrameView) {
        super(mKwaiFrameView);
    }

    public void setAccountHistoryBeanList(List<AccountHistoryBean> accountHistoryBeanList) {
        this.mAccountHistoryBeanList = accountHistoryBeanList;
    }

    /**
     * When no list was set, this hands back a new empty list each time, so callers can iterate
     * without a null check.
     */
    public List<AccountHistoryBean> getAccountHistoryBeanList() {
        if (mAccountHistoryBeanList == null) {
            return new LinkedList<AccountHistoryBean>();
        }
        return mAccountHistoryBeanList;
    }

    /**
     * Inflates the history layout with no parent and wires its controls. It then reports a show
     * event with result 1 and passes itself to the frame view through loadMainViewFinish.
     */
    public void loadMainLoginView() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // R.layout.allin_google_logintype_history_view
        View loginTypeView = inflater.inflate(ResUtil.getLayout(getActivity(), "allin_google_logintype_history_view"), null);
        mMainLoginView = loginTypeView;
        initView(loginTypeView);
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", 1);
        GoogleReport.loginReport("allin_sdk_login_history_show", params);
        loadMainViewFinish();
    }

    public View getMainLoginView() {
        return mMainLoginView;
    }

    /**
     * Skipped when there is no frame view. The cast requires the frame view to be an
     * OverseaLoginViewDisplay.
     */
    protected void loadMainViewFinish() {
        if (getFrameView() != null) {
            ((OverseaLoginViewDisplay) getFrameView()).onLoadMainLoginTypeSuccess(this);
        }
    }

    @Override
    public int getLoginBtnLayoutId() {
        // R.layout.allin_google_logintype_history_view
        return ResUtil.getLayout(getContext(), "allin_google_logintype_history_view");
    }

    private void initView(View parent) {
        // R.id.login_item_view
        mLoginAccountItemView = parent.findViewById(ResUtil.getId(parent.getContext(), "login_item_view"));
        mLoginAccountItemView.setInvisibleLabel(false);
        // Passing null makes updateLoginBean fall back to the first list entry.
        updateLoginBean(null);

        // R.id.iv_arrow
        ImageView arrow = parent.findViewById(ResUtil.getId(parent.getContext(), "iv_arrow"));
        arrow.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                //弹出列表
                showHistoryView();
                GoogleReport.loginReport("allin_sdk_login_history_open_click", null);
            }
        });

        // R.id.tv_login_other
        TextView other = parent.findViewById(ResUtil.getId(parent.getContext(), "tv_login_other"));
        other.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //进行其它账号登录
                backLoginType(true);
                GoogleReport.loginReport("allin_sdk_login_history_othertype_click", null);
            }
        });

        // R.id.tv_login
        TextView login = parent.findViewById(ResUtil.getId(parent.getContext(), "tv_login"));
        login.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                //登录
                if (mHistoryPop != null) {
                    mHistoryPop.dismiss();
                }
                // false marks this as a user-initiated login, not an auto login.
                login(false);
            }
        });
    }

    /**
     * The flag goes straight to the frame view. It is true when the user asks for other login
     * methods and false when no history is left.
     */
    private void backLoginType(boolean shouldShowSubLoginView) {
        if (getFrameView() != null) {
            ((OverseaLoginViewDisplay) getFrameView()).onbackMainLoginView(shouldShowSubLoginView);
        }
        if (this.mHistoryPop != null) {
            this.mHistoryPop.dismiss();
        }
    }

    /**
     * Any open popup is dismissed before a new one is built, so at most one exists at a time. The
     * popup is as wide as the top row.
     */
    private void showHistoryView() {
        if (this.mHistoryPop != null) {
            this.mHistoryPop.dismiss();
        }
        mHistoryPop = new HistoryAccountsPopupWindow(mLoginAccountItemView.getContext(), mLoginAccountItemView.getWidth(), mLoginAccountItemView);
        mHistoryPop.setOnDismissListenerProxy(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field here lets other methods test mHistoryPop for null to know
                // whether a popup is up.
                mHistoryPop = null;
            }
        });
        LoginAccountHistoryView historyView = mHistoryPop.getHistoryView();
        historyView.setData(mAccountHistoryBeanList);
        historyView.setAccountListener(new LoginAccountHistoryView.KwaiHistoryAccountListener() {
            @Override
            public void itemDelete(int position, List<AccountHistoryBean> accountHistoryBeans) {
                Flog.d(TAG, "itemDelete: position" + position);
                //删除操作
                HistoryLoginPresenter.getInstance().updateLoginAccountInfo(accountHistoryBeans);
                if (!accountHistoryBeans.isEmpty() && accountHistoryBeans.size() > position) {
                    //重新设置顶部itemview的数据
                    updateLoginBean(accountHistoryBeans.get(position));
                }
                GoogleReport.loginReport("allin_sdk_login_history_detele_complete_click", null);
                if (accountHistoryBeans.isEmpty()) {
                    if (mHistoryPop != null) {
                        mHistoryPop.dismiss();
                    }
                    backLoginType(false);
                }
            }

            @Override
            public void itemClick(AccountHistoryBean accountHistoryBean) {
                // Clicks with no bean are ignored: nothing is selected, the popup stays open and
                // nothing is reported.
                if (accountHistoryBean != null) {
                    Flog.d(TAG, "itemClick:" + accountHistoryBean.getUserName() + " " + accountHistoryBean.getKwaiLoginType());
                    updateLoginBean(accountHistoryBean);
                    hideHistoryView();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("loginType", accountHistoryBean.getKwaiLoginType());
                    GoogleReport.loginReport("allin_sdk_login_history_choose_click", params);
                }

            }

            @Override
            public void otherAccountLogin() {
                //跳转其它登录方式
                backLoginType(true);
                if (mHistoryPop != null) {
                    mHistoryPop.dismiss();
                }
            }

            @Override
            public void finish() {
                //点击空白处关闭此界面
                if (mHistoryPop != null) {
                    mHistoryPop.dismiss();
                }
            }
        });
        try {
            int[] location = new int[2];
            // A negative offset of the row's height puts the popup's top at the row's top, so the
            // popup covers the row instead of opening below it.
            int offsetY = -mLoginAccountItemView.getMeasuredHeight();
            mLoginAccountItemView.getLocationInWindow(location);
            if (mHistoryPop != null) {
                mHistoryPop.showAsDropDown(mLoginAccountItemView, 0, offsetY, Gravity.START);
            }
            GoogleReport.loginReport("allin_sdk_login_history_details_show", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the most-used label on every call. It then selects the given account, or the
     * first entry when null is passed. If null is passed and the list is empty, the current
     * selection is kept.
     */
    private void updateLoginBean(AccountHistoryBean accountHistoryBean) {
        //计算登录次数最多的账户并打标签
        findMaxLoginCount();
        if (accountHistoryBean == null && !mAccountHistoryBeanList.isEmpty()) {
            accountHistoryBean = mAccountHistoryBeanList.get(0);
        }
        if (accountHistoryBean != null) {
            mAccountHistoryBean = accountHistoryBean;
            mLoginAccountItemView.setItemBean(accountHistoryBean, false);
        }
    }

    /**
     * Clears every label, then marks only the entry with the strictly highest login count. Ties go
     * to the earliest entry: counts [2, 5, 5] label index 1. If all counts are 0 or below, no
     * label is shown.
     */
    private void findMaxLoginCount() {
        int max = 0;
        AccountHistoryBean maxAccount = null;
        List<AccountHistoryBean> lists = getAccountHistoryBeanList();
        for (int i = 0; i < lists.size(); i++) {
            AccountHistoryBean item = lists.get(i);
            item.setShowLabel(false);
            int loginCount = item.getLoginCount();
            if (loginCount > max) {
                max = loginCount;
                maxAccount = item;
            }
        }
        if (maxAccount != null) {
            maxAccount.setShowLabel(true);
        }
    }

    private void hideHistoryView() {
        Flog.d(TAG, "hideHistoryView:");
        if (this.mHistoryPop != null) {
            this.mHistoryPop.dismiss();
        }
    }

    /**
     * Asks the server for a fresh login using the selected account's refresh token. The loading
     * view is shown before the request and dismissed in both callbacks.
     */
    @Override
    public void login(boolean fromAutoLogin) {
        Flog.d(TAG, "login");
        if (mAccountHistoryBean == null) {
            Context context = AllinApiProxy.getContext();
            ToastManager.showToast(context, context.getString(ResUtil.getString(context, "allin_teltatra_kssdk_login_no_history")));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", mAccountHistoryBean.getKwaiLoginType());
        GoogleReport.loginReport("allin_sdk_login_history_click", params);
        try {
            final LoginType loginType = LoginTypeUtil.transformLoginType(mAccountHistoryBean.getLoginType());
            final String gameId = mAccountHistoryBean.getGameId();
            final String refreshToken = mAccountHistoryBean.getRefreshToken();
            String hostGame = ConstantHOST.getHostGame();
            String appid = AllinApiProxy.getAppID();
            showLoadingView();
            KwaiHttp.ins().create(LoginRequest.class)
                    .refreshToken(hostGame, appid, gameId, refreshToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dismissLoadingView();
                            try {
                                // Adds the stored game id, the refresh token and a history flag to
                                // the server reply before wrapping it, so the result carries them.
                                response.put("game_id", gameId);
                                response.put("refresh_token", refreshToken);
                                response.put("isHistoryLogin", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // optInt and optString give 0 and an empty string when the keys are
                            // missing.
                            int code = response.optInt("result");
                            String msg = response.optString("error_msg");
                            final OAuthLoginResult result = new OAuthLoginResult(code, msg, response, loginType);
                            reportHistoryResult(result);
                            // On codes accepted by Constant.shouldDeleteLoginHistory, the failed
                            // account is removed and the shorter list is saved. The first
                            // remaining entry is then selected, or, if none remain, the view goes
                            // back to the login types.
                            if (Constant.shouldDeleteLoginHistory(code)) {
                                List<AccountHistoryBean> accountHistoryBeans = getAccountHistoryBeanList();
                                accountHistoryBeans.remove(mAccountHistoryBean);
                                HistoryLoginPresenter.getInstance().updateLoginAccountInfo(accountHistoryBeans);
                                if (accountHistoryBeans.isEmpty()) {
                                    backLoginType(false);
                                } else {
                                    updateLoginBean(accountHistoryBeans.get(0));
                                }
                            }
                            // The listener gets the result for every server reply, including those
                            // that deleted the account.
                            if (mAuthLoginResultListener != null) {
                                mAuthLoginResultListener.onResult(result);
                            }
                        }

                        @Override
                        public void onFailure(KwaiNetException e) {
                            dismissLoadingView();
                            if (mAuthLoginResultListener != null) {
                                // Network failures carry the exception's code and message but no
                                // server data.
                                OAuthLoginResult result = new OAuthLoginResult(e.getErrorCode(), e.getMessage(), null, loginType);
                                mAuthLoginResultListener.onResult(result);
                            }
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.HISTORY;
    }

    private void showLoadingView() {
        if (getFrameView() != null) {
            getFrameView().showLoading(false);
        }
    }

    private void dismissLoadingView() {
        if (getFrameView() != null) {
            getFrameView().dismissLoading();
        }
    }

    public HistoryAccountsPopupWindow getHistoryPop() {
        return mHistoryPop;
    }

    /**
     * Turns the server code into a report code sent as a string: 1 stays 1, 100201002 becomes 2,
     * and anything else becomes 3.
     */
    private void reportHistoryResult(OAuthLoginResult result) {
        HashMap<String, Object> params = new HashMap<>();
        // Reports getLoginType here, while the click events use getKwaiLoginType.
        params.put("loginType", mAccountHistoryBean.getLoginType());
        int resultCode = result.getCode();
        int reportCode;

        if (resultCode == 1) {
            reportCode = 1;
        } else if (resultCode == 100201002) {
            reportCode = 2;
        } else {
            reportCode = 3;
        }

        params.put("result", String.valueOf(reportCode));
        GoogleReport.loginReport("allin_sdk_login_history_result", params);
    }

}
