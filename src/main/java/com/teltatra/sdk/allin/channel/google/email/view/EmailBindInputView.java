/*
 * Shows the first screen for linking an email to an account, where the user types an address. Next
 * hides this view and pushes EmailBindVerifyCodeView, passing it the typed email, the type
 * "LinkEmail" and the same response callback. Close, the back arrow and the system back key all
 * cancel: each notifies onCancel and removes this view from KwaiFrameViewManager, which finds it
 * by the ids "bind_email" and "email_input". Clicks and results are sent to GoogleReport along the
 * way.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;

/** 绑定邮箱-绑定邮箱的输入界面 */
public class EmailBindInputView extends KwaiFrameView {

  private static final String TAG = "EmailInputView";

  private EditText emailEt;
  private ImageView closeIv;
  private TextView nextTv;
  private ImageView backIv;

  /**
   * This flag makes sure the input-click event is reported only once for each instance of the
   * view.
   */
  private boolean firstClickEmail = false;
  private final ILoginResponse mBindResponse;

  /**
   * bindResponse may be null; cancelEmailInputView checks it before use.
   */
  public EmailBindInputView(Bundle args, ILoginResponse bindResponse) {
    super(args);
    mBindResponse = bindResponse;
  }

  @Override
  public View onCreateRootView() {
    final Activity activity = getActivity();
    LayoutInflater layoutInflater = LayoutInflater.from(activity);
    // The layout is inflated without a parent, so the frame view machinery is left to attach it.
    return layoutInflater.inflate(
        ResUtil.getLayout(activity, "allin_teltatra_login_email_bind_email_input"), null);
  }

  @Override
  public void initView() {
    emailEt =
        getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_view_input_edt"));
    emailEt.setOnClickListener(new SingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        // Only the first tap on the field is reported; later taps do nothing.
        if (!firstClickEmail) {
          GoogleReport.report("allin_sdk_account_mannagement_link_email_input_click", null);
          firstClickEmail = true;
        }
      }
    });
    emailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the IME Next action the keyboard is hidden. Returning false leaves the action
        // unconsumed, so the default editor handling still runs.
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
          SoftKeyBoardUtil.hideSoftKeyBoard(v.getContext(), v);
        }
        return false;
      }
    });
    closeIv =
        getRootView().findViewById(ResUtil.getId(getActivity(),"kwai_oversea_email_view_close_btn"));
    closeIv.setOnClickListener(new SingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        Flog.e(TAG, "email close");
        cancelEmailInputView();
        GoogleReport.report("allin_sdk_account_mannagement_link_email_cancel_click", null);
      }
    });
    nextTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_view_next"));
    nextTv.setOnClickListener(new SingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        Flog.e(TAG, "email next");
        GoogleReport.report("allin_sdk_account_mannagement_link_email_next_click", null);
        openEmailVerifyCodeView();
      }
    });

    backIv =
        getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_view_back"));
    // The back arrow starts hidden, so in practice back comes from onBackPressed.
    backIv.setVisibility(View.GONE);
    backIv.setOnClickListener(new SingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        Flog.e(TAG, "email back");
        backUpper();
      }
    });
  }

  private void cancelEmailInputView() {
    if (mBindResponse != null) {
      mBindResponse.onCancel();
    }
    // The view is removed using the ids returned by groupId and viewId below.
    KwaiFrameViewManager.getInstance().remove(getGroupId(), getViewId());
  }

  private void openEmailVerifyCodeView() {
    // This view is hidden rather than removed, unlike in the cancel path.
    KwaiFrameViewManager.getInstance().hide(getGroupId(), getViewId());
    Bundle args = new Bundle();
    // The email is passed exactly as typed; this screen does no format check.
    args.putString("email", emailEt.getText().toString());
    args.putString("emailViewType", "LinkEmail");
    EmailBindVerifyCodeView emailBindVerifyCodeView = new EmailBindVerifyCodeView(args, mBindResponse);
    KwaiFrameViewManager.getInstance().add(getActivity(), emailBindVerifyCodeView);
    // A result of 1 is logged as soon as the next view opens, before any code is verified.
    GoogleReport.logEmailResult(1,
        "allin_sdk_account_mannagement_link_email_next_result");
  }

  @Override
  protected void onBackPressed() {
    backUpper();
  }

  private void backUpper() {
    // Back reports the same cancel event as the close button and then cancels.
    GoogleReport.report("allin_sdk_account_mannagement_link_email_cancel_click", null);
    cancelEmailInputView();
  }

  @Override
  protected String groupId() {
    // This group id, together with the view id below, is the key KwaiFrameViewManager uses for
    // hide and remove.
    return "bind_email";
  }

  @Override
  protected String viewId() {
    return "email_input";
  }
}
