/*
 * Shows a visitor-account sign-in dialog that can be prefilled from its Bundle, checks the entered
 * name and password, and posts them to the game host's visitor login request. A successful reply
 * saves the account in a JSON history list in the visitor preferences and hands the result to
 * OverseaUserManager. A banned-user reply is handed over the same way without being saved. The
 * arrow button opens a dropdown of up to five saved accounts, newest first; picking one fills both
 * fields and deleting one rewrites the stored list. Closing or pressing back reports a cancel
 * result instead.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.tourist.TouristManager;
import com.teltatra.sdk.allin.channel.google.login.tourist.bean.TouristsHistoryBean;
import com.teltatra.sdk.allin.channel.google.login.tourist.request.TouristAccountLoginRequest;
import com.teltatra.sdk.allin.channel.google.login.view.LoginView;
import com.teltatra.sdk.allin.channel.google.login.view.MoreLoginView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class TouristsLoginView extends KwaiFrameView {

    /**
     * Bundle key read by parseParams to prefill the account field; TOURISTS_USER_PSD below does
     * the same for the password field.
     */
    public static final String TOURISTS_USER_NAME = "user_name";

    public static final String TOURISTS_USER_PSD = "user_psd";

    private EditText accountET;
    private TextView titleTv;
    private PasswordView psdView;
    private TextView saveTipTV;
    private TextView enterGameTV;
    private ImageView arrowIV;
    /**
     * Lets the input-click report fire only once per view, on the first edit of the account field.
     */
    private boolean isStartInput = false;

    private String touristsName;
    private String touristsPsd;

    private TouristsHistoryView historyView;
    private ViewGroup accountLayout;
    private RelativeLayout containerRL;
    /**
     * True while the history dropdown is meant to be open; the arrow click uses it to choose
     * between showing and hiding the dropdown.
     */
    private boolean expendAccount;

    public TouristsLoginView(Bundle params) {
        super(params);
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "tourists_login";
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_tourist_login_view"), null);
    }

    @Override
    public void initView() {
        // View.getRootView climbs to the top of the window hierarchy, so login_container is looked
        // up there rather than only inside this view's own layout; the history dropdown is added
        // to that container.
        containerRL = getRootView().getRootView().findViewById(ResUtil.getId(getActivity(), "login_container"));
        titleTv = getRootView().findViewById(ResUtil.getId(getActivity(), "oversea_tourist_login_title"));
        // Runs right after titleTv is found, because autoChangeTextSize returns early while
        // titleTv is null.
        autoChangeTextSize();
        psdView = getRootView().findViewById(ResUtil.getId(getActivity(), "psd_view"));
        accountLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "ll_account"));
        accountET = getRootView().findViewById(ResUtil.getId(getActivity(), "et_account"));
        saveTipTV = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_save_pic_tip"));

        parseParams(getParams());
        // The fields are filled before the text watchers are attached further down, so this
        // setText does not trigger the account watcher that would blank the prefilled password.
        accountET.setText(touristsName);
        psdView.setPsdText(touristsPsd);

        // The view therefore opens in the false state: the error tip text and color, the password
        // field's clear mode switched on, and a toast.
        setSaveTipState(false);

        arrowIV = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_arrow"));
        arrowIV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (expendAccount) {
                    hideHistoryAccount();
                } else {
                    showHistoryAccount();
                }
            }
        });


        View closeView = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close"));
        closeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                GoogleReport.loginReport("allin_sdk_tourist_account_dialogclose_click", null);
                // Same cancel result as onBackPressed: visitor type, code 10001 and a fixed
                // message, passed with false before the view closes.
                LoginResult loginResult = new LoginResult(LoginType.VISITOR, 10001, "login cancel by user");
                OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);
                finish();
            }
        });

        enterGameTV = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_enter_game"));
        enterGameTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                GoogleReport.loginReport("allin_sdk_tourist_account_dialog_signin", null);
                // Sends the text currently in the fields, not the Bundle values, so any edits are
                // what get submitted.
                touristsLogin(accountET.getText().toString(), psdView.getPsdText());
            }
        });

        accountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isStartInput) {
                    GoogleReport.loginReport("allin_sdk_tourist_account_dialoginput_click", null);
                    isStartInput = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account name closes the dropdown and blanks the password, so a
                // password is never left paired with a name it was not entered for.
                hideHistoryAccount();
                psdView.setPsdText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        psdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the password only closes the dropdown; unlike the account field, it does
                // not clear the other field.
                hideHistoryAccount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With a null bundle both fields stay null; a missing key yields an empty string instead.
     */
    private void parseParams(Bundle bundle) {
        if (bundle != null) {
            touristsName = bundle.getString(TOURISTS_USER_NAME, "");
            touristsPsd = bundle.getString(TOURISTS_USER_PSD, "");
        }
    }

    @Override
    protected void onBackPressed() {
        LoginResult loginResult = new LoginResult(LoginType.VISITOR, 10001, "login cancel by user");
        OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);
        finish();
    }

    /**
     * The true branch shows the plain tip and turns off the password field's clear mode. The false
     * branch shows the error tip, turns clear mode on and also toasts the same text.
     */
    public void setSaveTipState(boolean success) {
        if (success) {
            saveTipTV.setTextColor(Color.parseColor("#9C9C9C"));
            saveTipTV.setText(LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_save_pic_tip"));
            psdView.setEditClearText(false);
        } else {
            saveTipTV.setTextColor(Color.parseColor("#FF3A30"));
            String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_save_pic_tip_error");
            saveTipTV.setText(tip);
            psdView.setEditClearText(true);
            ToastManager.showToast(getActivity(), tip);
        }
    }

    /**
     * The flag is set before the empty check, so with no saved accounts nothing is added and the
     * arrow image stays unchanged. Each call builds a new TouristsHistoryView, because
     * hideHistoryAccount drops the old one.
     */
    private void showHistoryAccount() {
        expendAccount = true;
        List<TouristsHistoryBean> userList = readHistoryAccountInfo();
        if (userList != null && !userList.isEmpty()) {
            if (historyView == null) {
                historyView = new TouristsHistoryView(getActivity());
            }
            arrowIV.setImageResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_arrow_up"));
            accountLayout.setBackgroundResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_account_layout_bg"));
            // The dropdown starts at the bottom edge of the account row and stops 10dp above the
            // enter-game button. For example, a row at y=100 that is 48 tall gives topY=148; with
            // the button at y=400 and 10dp equal to 30px, the height is 400-148-30=222.
            int topY = (int) (accountLayout.getY() + accountLayout.getHeight());
            int height = (int) (enterGameTV.getY() - topY - DimensionUtil.dp2px(10.0F));
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            vp.topMargin = topY;
            containerRL.addView(historyView, vp);
            historyView.setData(userList);
            historyView.setAccountListener(new TouristsHistoryView.KwaiHistoryAccountListener() {
                @Override
                public void itemDelete(int position, List<TouristsHistoryBean> data) {
                    // The list passed here is persisted as is; once the last entry is deleted the
                    // dropdown closes and an empty list is stored.
                    if (data != null) {
                        if (data.size() == 0) {
                            hideHistoryAccount();
                        }
                        updateHistoryAccountInfo(data);
                    }
                }

                @Override
                public void itemClick(TouristsHistoryBean user) {
                    if (user != null) {
                        // Order matters: setting the name fires the account watcher, which clears
                        // the password, so the saved password must be set afterwards. The cursor
                        // is then moved to the end of the name.
                        accountET.setText(user.getName());
                        int position = accountET.getText().toString().length();
                        accountET.setSelection(position);
                        psdView.setPsdText(user.getPsd());
                        hideHistoryAccount();
                        hideSoftKeyBoard();
                    }
                }
            });
        }
    }

    private void hideSoftKeyBoard() {
        accountET.clearFocus();
        psdView.clearETFocus();
        SoftKeyBoardUtil.hideSoftKeyBoard(getActivity(), accountET);
    }

    /**
     * Does nothing unless the dropdown exists, which also leaves expendAccount unchanged in that
     * case. Otherwise it restores the arrow and row background, detaches the dropdown and drops
     * the reference so the next show builds a new one.
     */
    private void hideHistoryAccount() {
        if (historyView != null) {
            expendAccount = false;
            arrowIV.setImageResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_arrow_down"));
            accountLayout.setBackgroundResource(ResUtil.getDrawable(getActivity(), "allin_google_sdk_phone_num_input_bg"));
            containerRL.removeView(historyView);
            historyView = null;
        }
    }

    /**
     * Empty name, empty password and no network each show their own toast and stop before any
     * request is made. The loading indicator is shown only once all three checks pass, and both
     * callbacks dismiss it.
     */
    private void touristsLogin(final String name, final String psd) {
        if (TextUtils.isEmpty(name)) {
            String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_name_empty");
            ToastManager.showToast(getActivity(), tip);
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_psd_empty");
            ToastManager.showToast(getActivity(), tip);
            return;
        }
        boolean hasNet = NetworkUtil.hasNetwork(getActivity());
        if (!hasNet) {
            String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_error_network");
            ToastManager.showToast(getActivity(), tip);
            return;
        }

        showLoading(true);

        KwaiHttp.ins().create(TouristAccountLoginRequest.class)
                .touristAccountLogin(ConstantHOST.getHostGame(), "ks_game_cloud", AllinApiProxy.getAppID(), psd, name)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        dismissLoading();
                        // A missing result field reads as 0, which falls through to the generic
                        // error branch unless AllinApiProxy.isUserBanned accepts 0.
                        int result = data.optInt("result");
                        String error_msg = data.optString("error_msg", "");
                        if (result == 1) {
                            TouristsHistoryBean bean = new TouristsHistoryBean();
                            // The saved entry is built from the fields' current text, not from the
                            // name and psd parameters. It gets a timestamp so the history sorts
                            // this account first.
                            bean.setPsd(psdView.getPsdText());
                            bean.setName(accountET.getText().toString());
                            bean.setTimestamp(System.currentTimeMillis());
                            saveHistoryAccountInfo(bean);

                            finish();
                            // Runs after this view's finish, then closes the top view only if it
                            // is a LoginView or MoreLoginView. Other view types are left open.
                            closeLoginView();

                            LoginResult ret = new LoginResult(LoginType.VISITOR, result, data, true);
                            OverseaUserManager.getInstance().parseLoginResponse(ret, false);
                        } else if (AllinApiProxy.isUserBanned(result)) {
                            finish();
                            closeLoginView();
                            LoginResult ret = new LoginResult(LoginType.VISITOR, result, data, true);
                            OverseaUserManager.getInstance().parseLoginResponse(ret, false);
                        } else {
                            // Starts from the generic error string. 201113 and 201114 each swap in
                            // their own localized string, and 100202111 shows the server's
                            // error_msg as is, which may be empty.
                            String errorMsg = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_login_error");
                            if (result == 201113) {
                                errorMsg = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_user_not_exists");
                            } else if (result == 201114) {
                                errorMsg = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_user_psd_error");
                            } else if (result == 100202111) {
                                errorMsg = error_msg;
                            }

                            ToastManager.showToast(getActivity(), errorMsg);
                        }

                        // Every parsed reply is reported, whichever branch was taken. A transport
                        // failure is reported from onFailure with the exception's code and message
                        // instead.
                        TouristManager.getIns().reportTouristLogin(result, error_msg);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        dismissLoading();
                        // Every transport failure shows the same localized text, whatever the
                        // exception.
                        String error = LanguageUtil.getString(getActivity(), "kwai_oversea_opensdk_http_timeout");
                        ToastManager.showToast(getActivity(), error);
                        TouristManager.getIns().reportTouristLogin(e.getErrorCode(), e.getMessage());
                    }
                });
    }

    @Override
    public void finish() {
        // Removes the dropdown and hides the keyboard before the base finish, so neither is left
        // behind when the view goes away.
        hideHistoryAccount();
        hideSoftKeyBoard();
        super.finish();
    }

    private void closeLoginView() {
        KwaiFrameView topView = KwaiFrameViewManager.getInstance().getTopView();
        // The instanceof checks already exclude null; the explicit null test only makes this
        // clearer.
        if (topView != null && (topView instanceof LoginView || topView instanceof MoreLoginView)) {
            topView.finish();
        }
    }

    /**
     * Works on the capped list from readHistoryAccountInfo, so saving also trims the stored
     * history. For example, with 5 saved entries and a new name, 6 are written and the next read
     * returns the newest 5. An existing entry is found through the bean's equals, and only its
     * timestamp and password are updated. A null account writes nothing.
     */
    private void saveHistoryAccountInfo(TouristsHistoryBean account) {
        List<TouristsHistoryBean> userList = readHistoryAccountInfo();
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (account != null) {
            int index = userList.indexOf(account);
            if (index >= 0) {
                TouristsHistoryBean temp = userList.get(index);
                temp.setTimestamp(account.getTimestamp());
                temp.setPsd(account.getPsd());
            } else {
                userList.add(account);
            }
            String accountInfo = new Gson().toJson(userList, new TypeToken<List<TouristsHistoryBean>>() {

            }.getType());
            TouristManager.getIns().getTouristSP(getActivity()).putStringAndCommit("kwai_tourist_account_history", accountInfo);
        }
    }

    /**
     * Overwrites the stored history with exactly the given list; nothing is merged or capped here.
     */
    private void updateHistoryAccountInfo(List<TouristsHistoryBean> userList) {
        String accountInfo = new Gson().toJson(userList, new TypeToken<List<TouristsHistoryBean>>() {

        }.getType());
        TouristManager.getIns().getTouristSP(getActivity()).putStringAndCommit("kwai_tourist_account_history", accountInfo);
    }

    /**
     * Never returns null. A missing key, empty JSON or a parse failure all give an empty list,
     * because the exception is caught after any entries were added.
     */
    private List<TouristsHistoryBean> readHistoryAccountInfo() {
        List<TouristsHistoryBean> userList = new ArrayList<>();
        try {
            String accountInfo = TouristManager.getIns().getTouristSP(getActivity())
                    .getString("kwai_tourist_account_history", "");
            if (!TextUtils.isEmpty(accountInfo)) {
                List<TouristsHistoryBean> list = new Gson().fromJson(accountInfo, new TypeToken<List<TouristsHistoryBean>>() {

                }.getType());
                if (list != null) {
                    userList.addAll(list);
                }
            }

            // newest first
            Collections.sort(userList, new Comparator<TouristsHistoryBean>() {
                @Override
                public int compare(TouristsHistoryBean o1, TouristsHistoryBean o2) {
                    // Compares o2 against o1, so a larger (more recent) timestamp sorts first.
                    return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps at most the five newest entries. With 7 stored entries, size is 5 and indexes 0 to
        // 4 are returned. The result is a subList view of the sorted list.
        int max = 5;
        int size = userList.size() <= max ? userList.size() : max;
        userList = userList.subList(0, size);

        return userList;
    }

    /**
     * Shrinks the title by 1sp per recursive call until the localized title measures no wider than
     * 237dp. For example, at density 2 the limit is 474px, so a 500px title is shrunk and measured
     * again. Each pass converts the current pixel size back to sp before subtracting 1.
     */
    private void autoChangeTextSize() {
        if (titleTv == null) {
            return;
        }
        int max = DimensionUtil.dp2px(237f);
        float textLen = titleTv.getPaint().measureText(LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_title"));
        Flog.d(TAG, "autoChangeTextSize");
        if (textLen > max) {
            int textSize = DimensionUtil.px2sp(getActivity(), titleTv.getTextSize()) - 1;
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            Flog.d(TAG, "reset textview size:" + textSize);
            autoChangeTextSize();
        }
    }

    /**
     * Declared after its uses, which is valid because a static field is initialized when the class
     * loads, before any instance method runs.
     */
    private static final String TAG = TouristsLoginView.class.getSimpleName();
}
