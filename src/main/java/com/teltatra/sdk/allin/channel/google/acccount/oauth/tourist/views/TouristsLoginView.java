/*
 * Shows a tourist sign-in form, prefilled from the bundle, that sends the name and password to the
 * game host and reports the outcome to a TouristAccountLoginListener. initView fills both fields
 * from the bundle before it attaches the text watchers, so the prefill fires none of them. An
 * arrow toggles a dropdown of up to five recent accounts, stored as a JSON list in the tourist
 * SharedPreferences and rewritten after each successful sign-in or deletion. A success or
 * banned-user response calls onSuccess and closes the view, and the close button and back key call
 * onCancel and close it. Every close goes through finish, which first removes the dropdown and
 * hides the keyboard.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.views;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.TouristManager;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.bean.TouristsHistoryBean;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.interfaces.TouristAccountLoginListener;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.request.TouristAccountLoginRequest;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class TouristsLoginView extends KwaiFrameView {

    private static final String TAG = "TouristsLoginView";
    private EditText accountET;
    private PasswordView psdView;
    private TextView titleTv;
    private TextView saveTipTV;
    private TextView enterGameTV;
    private ViewGroup accountLayout;
    private RelativeLayout containerRL;
    /**
     * Bundle keys that parseParams reads to prefill the account name and password fields.
     */
    public static final String TOURISTS_USER_NAME = "user_name";
    public static final String TOURISTS_USER_PSD = "user_psd";
    private String touristsName;
    private String touristsPsd;
    private ImageView arrowIV;
    private TouristsHistoryView historyView;
    /**
     * True once the dropdown has been asked to open; the arrow click reads it to choose between
     * hiding and showing, and hideHistoryAccount resets it.
     */
    private boolean expendAccount;
    /**
     * Flips to true on the first change to the account text, so the input report is sent at most
     * once per instance of this view.
     */
    private boolean isStartInput = false;
    private TouristAccountLoginListener mTouristAccountLoginListener;

    public TouristsLoginView(Bundle bundle) {
        super(bundle);
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_tourist_login_view"), null);
    }

    @Override
    public void initView() {
        // The second getRootView call climbs to the top of the view hierarchy, so login_container
        // is searched for from there rather than only inside this view's layout; the dropdown is
        // later added to this container.
        containerRL = (RelativeLayout) getRootView().getRootView().findViewById(ResUtil.getId(getActivity(), "login_container"));
        titleTv = (TextView) getRootView().findViewById(ResUtil.getId(getActivity(), "oversea_tourist_login_title"));
        psdView = (PasswordView) getRootView().findViewById(ResUtil.getId(getActivity(), "psd_view"));
        accountLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "ll_account"));
        accountET = getRootView().findViewById(ResUtil.getId(getActivity(), "et_account"));
        saveTipTV = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_save_pic_tip"));
        // Prefill must run before the watchers below are attached, because the account watcher
        // clears the password on every change and would wipe the prefilled password.
        parseParams(getParams());
        accountET.setText(touristsName);
        psdView.setPsdText(touristsPsd);
        // Starts in the not-saved state, so the error tip is shown and, on the very first run,
        // also toasted.
        setSaveTipState(false);
        arrowIV = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_arrow"));
        arrowIV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(expendAccount) {
                    hideHistoryAccount();
                }else {
                    showHistoryAccount();
                }
            }
        });
        getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close")).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                GoogleReport.loginReport("allin_sdk_tourist_account_dialogclose_click", null);
                if(mTouristAccountLoginListener != null) {
                    mTouristAccountLoginListener.onCancel();
                }
                finish();
            }
        });
        enterGameTV = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_enter_game"));
        enterGameTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                GoogleReport.loginReport("allin_sdk_tourist_account_dialog_signin", null);
                // Reads both fields at click time; touristsLogin validates them before any request
                // is sent.
                touristsLogin(accountET.getText().toString(), psdView.getPsdText());
            }
        });

        accountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires for programmatic changes too, such as picking a history entry, as long as
                // they happen after the watcher is attached.
                if(!isStartInput) {
                    GoogleReport.loginReport("allin_sdk_tourist_account_dialoginput_click", null);
                    isStartInput = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the name closes the dropdown and empties the password, so a password
                // never stays paired with a changed name.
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
                // Typing in the password closes the dropdown but leaves the name alone.
                hideHistoryAccount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With a null bundle both fields stay null; otherwise missing keys become empty strings.
     */
    private void parseParams(Bundle bundle) {
        if(bundle != null) {
            touristsName = bundle.getString(TOURISTS_USER_NAME, "");
            touristsPsd = bundle.getString(TOURISTS_USER_PSD, "");
        }
    }

    @Override
    protected void onBackPressed() {
        GoogleReport.loginReport("allin_sdk_tourist_account_dialogclose_click", null);
        if(mTouristAccountLoginListener != null) {
            mTouristAccountLoginListener.onCancel();
        }
        finish();
    }

    /**
     * True shows the saved tip; false shows the error tip and toasts it only while the persisted
     * isFirstTime flag in the "tourists" preferences is still true.
     */
    public void setSaveTipState(boolean isSucceed) {
        if(isSucceed) {
            saveTipTV.setText(LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_save_pic_tip"));
            psdView.setEditClearText(false);
        }else {
            String tipStr = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_save_pic_tip_error");
            saveTipTV.setText(tipStr);
            psdView.setEditClearText(true);
            final KwaiSP sp = KwaiSPFactory.getInstance().newSP(getActivity(), "tourists");
            // The flag defaults to true, so the first false call toasts and stores false; later
            // calls, even after a restart, only set the text.
            if(sp.getBoolean("isFirstTime", true)) {
                SharedPreferences.Editor et = sp.edit();
                et.putBoolean("isFirstTime", false);
                et.apply();
                ToastManager.showToast(getActivity(), tipStr);
            }
        }
    }

    /**
     * Marks the dropdown as expanded, reads the stored history and, if any exists, places a fresh
     * TouristsHistoryView in the container between the account row and the enter-game button.
     */
    private void showHistoryAccount() {
        expendAccount = true;
        List<TouristsHistoryBean> historyUserList = readHistoryAccountInfo();
        if(historyUserList.isEmpty()) {
            return;
        }
        if(historyView == null) {
            historyView = new TouristsHistoryView(getActivity());
        }
        arrowIV.setImageResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_arrow_up"));
        accountLayout.setBackgroundResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_account_layout_bg"));
        // Example: account row at y 100 with height 48 gives top 148; with the button at y 400 and
        // 10 dp at 30 px, the dropdown height is 400 - 148 - 30 = 222.
        int top = (int) (accountLayout.getY() + accountLayout.getHeight());
        int bottom = (int) (enterGameTV.getY() - top - DimensionUtil.dp2px(10.0F));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottom);
        rl.topMargin = top;
        containerRL.addView(historyView, rl);
        historyView.setData(historyUserList);
        historyView.setAccountListener(new TouristsHistoryView.KwaiHistoryAccountListener() {
            @Override
            public void itemDelete(int position, List<TouristsHistoryBean> historyUserList) {
                if(historyUserList != null) {
                    if(historyUserList.size() == 0) {
                        hideHistoryAccount();
                    }
                    updateHistoryAccountInfo(historyUserList);
                }
            }

            @Override
            public void itemClick(TouristsHistoryBean historyUser) {
                if(historyUser != null) {
                    // setText fires the account watcher, which clears the password and removes the
                    // dropdown, so the stored password must be set after it.
                    accountET.setText(historyUser.getName());
                    int offset = accountET.getText().toString().length();
                    accountET.setSelection(offset);
                    psdView.setPsdText(historyUser.getPsd());
                    hideHistoryAccount();
                    hideSoftKeyBoard();
                }
            }
        });
    }

    /**
     * Drops focus from both inputs before hiding the keyboard.
     */
    private void hideSoftKeyBoard() {
        accountET.clearFocus();
        psdView.clearETFocus();
        SoftKeyBoardUtil.hideSoftKeyBoard(getActivity(), accountET);
    }

    /**
     * Does nothing when no dropdown exists, so repeated calls from the watchers and finish are
     * harmless; nulling historyView makes the next show build a new view.
     */
    private void hideHistoryAccount() {
        if(historyView != null) {
            expendAccount = false;
            arrowIV.setImageResource(ResUtil.getDrawable(getActivity(), "allin_google_tourists_arrow_down"));
            accountLayout.setBackgroundResource(ResUtil.getDrawable(getActivity(), "allin_google_sdk_phone_num_input_bg"));
            containerRL.removeView(historyView);
            historyView= null;
        }
    }

    /**
     * Checks run in order (empty name, empty password, no network), and the first one that fails
     * shows its toast and stops before the loading state is shown.
     */
    private void touristsLogin(final String touristName, final String touristPsd) {
        if(TextUtils.isEmpty(touristName)) {
            String singTip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_name_empty");
            ToastManager.showToast(getActivity(), singTip);
            return;
        }else if(TextUtils.isEmpty(touristPsd)) {
            String singTip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_psd_empty");
            ToastManager.showToast(getActivity(), singTip);
            return;
        }else if (!NetworkUtil.hasNetwork(getActivity())) {
            String singTip = LanguageUtil.getString(getActivity(), "kwai_oversea_error_network");
            ToastManager.showToast(getActivity(), singTip);
            return;
        }
        showLoading(true);
        KwaiHttp.ins().create(TouristAccountLoginRequest.class)
                .touristAccountLogin(ConstantHOST.getHostGame(), "ks_game_cloud", AllinApiProxy.getAppID(), touristPsd, touristName)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoading();
                        int error = response.optInt("result");
                        String errorMsg = response.optString("error_msg", "");
                        // A result of 1 counts as success; any other value, including 0 when the
                        // key is missing, takes the error branch.
                        if (error == 1) {
                            TouristsHistoryBean historyUser = new TouristsHistoryBean();
                            // The history entry is built from the fields as they are when the
                            // response arrives, not from the arguments that were sent.
                            historyUser.setPsd(psdView.getPsdText());
                            historyUser.setName(accountET.getText().toString());
                            historyUser.setTimestamp(System.currentTimeMillis());
                            saveHistoryAccountInfo(historyUser);

                            if(mTouristAccountLoginListener != null) {
                                mTouristAccountLoginListener.onSuccess(response);
                            }
                            finish();
                        } else {
                            // Banned users are passed to onSuccess and the view closes, but no
                            // history entry is saved.
                            if(AllinApiProxy.isUserBanned(error)) {
                                if(mTouristAccountLoginListener != null) {
                                    mTouristAccountLoginListener.onSuccess(response);
                                }
                                finish();
                            }else {
                                String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_login_error");
                                // These codes only pick a different tip: 201113 and 201114 select
                                // their own string keys, and 100202111 shows the server's
                                // error_msg; every other code keeps the generic login error.
                                if (error == 201113) {
                                    tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_user_not_exists");
                                } else if (error == 201114) {
                                    tip = LanguageUtil.getString(getActivity(), "kwai_oversea_tourists_user_psd_error");
                                } else if (error == 100202111) {
                                    tip = errorMsg;
                                }
                                ToastManager.showToast(getActivity(), tip);
                            }
                        }
                        // Runs for every response, success included, with the raw result code and
                        // message.
                        TouristManager.getIns().reportTouristLogin(error, errorMsg);
                    }

                    @Override
                    public void onFailure(KwaiNetException error) {
                        dismissLoading();
                        // Every failure gets the same timeout tip, whatever its cause; the error's
                        // own code and message go only to the report.
                        String singTip = LanguageUtil.getString(getActivity(), "kwai_oversea_opensdk_http_timeout");
                        ToastManager.showToast(getActivity(), singTip);
                        TouristManager.getIns().reportTouristLogin(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    @Override
    public void finish() {
        // Removes the dropdown from the shared container and closes the keyboard before the base
        // class closes the view.
        hideHistoryAccount();
        hideSoftKeyBoard();
        super.finish();
    }

    /**
     * Merges one entry into the stored history and writes the whole list back with a commit.
     */
    private void saveHistoryAccountInfo(TouristsHistoryBean touristsHistoryBean) {
        List<TouristsHistoryBean> touristsList = readHistoryAccountInfo();
        if(touristsList == null) {
            touristsList = new ArrayList<>();
        }
        if(touristsHistoryBean != null) {
            // Matching relies on TouristsHistoryBean equality; a match keeps its position and
            // takes the new timestamp and password, while a miss is appended.
            int indexOf = touristsList.indexOf(touristsHistoryBean);
            if(indexOf >= 0) {
                TouristsHistoryBean historyUser = touristsList.get(indexOf);
                historyUser.setTimestamp(touristsHistoryBean.getTimestamp());
                historyUser.setPsd(touristsHistoryBean.getPsd());
            }else {
                // The list is the sublist returned by readHistoryAccountInfo, so adding grows it:
                // five stored entries plus a new account are saved as six, and the next read trims
                // back to the newest five.
                touristsList.add(touristsHistoryBean);
            }
            Gson gson = new Gson();
            String historyStr = gson.toJson(touristsList, new TypeToken<List<TouristsHistoryBean>>() {
            }.getType());
            TouristManager.getIns().getTouristSP(getActivity()).putStringAndCommit(
                    "kwai_tourist_account_history", historyStr);
        }
    }

    /**
     * Overwrites the stored history with exactly the list given, which the dropdown's delete
     * callback supplies.
     */
    private void updateHistoryAccountInfo(List<TouristsHistoryBean> touristsList) {
        Gson gson = new Gson();
        String historyStr = gson.toJson(touristsList, new TypeToken<List<TouristsHistoryBean>>() {
        }.getType());
        TouristManager.getIns().getTouristSP(getActivity()).putStringAndCommit(
                "kwai_tourist_account_history", historyStr);
    }

    /**
     * Returns the stored accounts sorted newest first and capped at five; a missing string gives
     * an empty list, and a parse error is logged and gives an empty list.
     */
    private List<TouristsHistoryBean> readHistoryAccountInfo() {
        List<TouristsHistoryBean> touristsHistoryList = new ArrayList<>();
        try {
            String historyStr = TouristManager.getIns().getTouristSP(getActivity())
                    .getString("kwai_tourist_account_history", "");
            if(!TextUtils.isEmpty(historyStr)) {
                Gson gson = new Gson();
                List<TouristsHistoryBean> temp = gson.fromJson(historyStr, new TypeToken<List<TouristsHistoryBean>>() {
                }.getType());
                if (temp != null) {
                    touristsHistoryList.addAll(temp);
                }
            }
            // newest first
            Collections.sort(touristsHistoryList, new Comparator<TouristsHistoryBean>() {
                @Override
                public int compare(TouristsHistoryBean o1, TouristsHistoryBean o2) {
                    return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: seven stored entries return the five with the largest timestamps; three entries
        // return all three.
        int subSize = touristsHistoryList.size() > 5 ? 5 : touristsHistoryList.size();
        return touristsHistoryList.subList(0, subSize);
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "tourists_login";
    }

    /**
     * May be left unset; every callback site checks for null before calling it.
     */
    public void setTouristAccountLoginListener(TouristAccountLoginListener mTouristAccountLoginListener) {
        this.mTouristAccountLoginListener = mTouristAccountLoginListener;
    }
}
