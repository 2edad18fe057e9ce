/*
 * Provides the shared logic for an email sign-in row in a RecyclerView: it checks the typed email
 * and secret, sends either a password or a verification-code login request, and turns the reply
 * into a token for the listener or an error toast. The constructor keeps the result listener and
 * also hands it to the shared EmailLoginListenerManager. Subclasses are expected to call
 * verifyInputContent and then login. login shows the loading view, and both the response and
 * failure paths dismiss it again and report the outcome.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginRequestBean;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.request.EmailLoginByCode;
import com.teltatra.sdk.allin.channel.google.email.request.EmailLoginByPassword;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginListenerManager;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginReportUtil;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class BaseEmailLoginViewHolder extends RecyclerView.ViewHolder {
  /**
   * Any type other than PASSWORD_LOGIN sends the code request in login, but only
   * VERIFICATION_CODE_LOGIN selects the code hint in verifyInputContent.
   */
  protected static final int VERIFICATION_CODE_LOGIN = 1;
  protected static final int PASSWORD_LOGIN = 2;

  protected Context mContext;
  protected IEmailLoginResultListener mEmailLoginResultListener;
  //  1.使用验证码 2.使用密码
  private final int mEmailLoginType;

  public BaseEmailLoginViewHolder(View itemView,
      IEmailLoginResultListener emailLoginResultListener, int emailLoginType) {
    super(itemView);
    mContext = itemView.getContext();
    this.mEmailLoginResultListener = emailLoginResultListener;
    mEmailLoginType = emailLoginType;
    // The listener is registered with the singleton manager as well as kept in this holder, so
    // code outside the holder can reach the same listener.
    EmailLoginListenerManager.getInstance().setEmailLoginResultListener(emailLoginResultListener);
  }

  protected boolean verifyInputContent(String account, String password) {
    // Without a context no toast can be shown, so validation passes and the request goes ahead
    // unchecked.
    if (itemView.getContext() == null) {
      return true;
    }
    Context context = itemView.getContext();
    if (!isValidEmail(account)) { //校验邮箱是否合法
      ToastManager.showToast(context, LanguageUtil.getString(
          context, "allin_teltatra_login_email_incalid_email"));
      return false;
    }
    if (TextUtils.isEmpty(password)) { //校验密码是否为空
      // The empty-field message depends on the login type: code login asks the user to check the
      // code, and any other type shows the password hint.
      ToastManager.showToast(
          context,
          LanguageUtil.getString(
              context,
              mEmailLoginType == VERIFICATION_CODE_LOGIN
                  ? "allin_teltatra_login_email_check_verification_code"
                  : "allin_teltatra_login_email_input_email_passaword_hint"));
      return false;
    }
    return true;
  }

  /**
   * 使用正则表达式校验邮箱的合法性
   */
  protected boolean isValidEmail(String email) {
    // The local part needs one or more letters, digits, plus, underscore, dot or hyphen, and the
    // domain allows only letters, digits, dots and hyphens; for example "a.b@host" matches, and
    // "a@b@c" fails because the domain cannot hold a second at sign.
    String emailPattern =
        "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$"; // 合法的邮箱格式（不含域名后缀）
    // The pattern is compiled again on every call.
    return Pattern.compile(emailPattern).matcher(email).matches();
  }

  protected void showLoading() {
    if (mEmailLoginResultListener != null) {
      mEmailLoginResultListener.showLoadingView();
    }
  }

  protected void dismissLoading() {
    if (mEmailLoginResultListener != null) {
      mEmailLoginResultListener.dismissLoadingView();
    }
  }

  /**
   * The second argument is a password or a code, depending on mEmailLoginType.
   */
  protected void login(String emailNo, String PasswordOrCode) {
    showLoading();
    // The attempt is reported before the request is sent, so attempts and results are logged as
    // separate events.
    EmailLoginReportUtil.reportEmailLogin(mEmailLoginType);
    ((mEmailLoginType
        == PASSWORD_LOGIN) ?
        KwaiHttp.ins().create(EmailLoginByPassword.class)
            .login(ConstantHOST.HOST_PASSPORT, emailNo, PasswordOrCode) :
        KwaiHttp.ins().create(EmailLoginByCode.class)
            .login(ConstantHOST.HOST_PASSPORT, emailNo, PasswordOrCode))
        .subscribe(new KwaiHttp.KwaiHttpSubscriber<EmailLoginRequestBean>() {
      @Override
      public void onResponse(EmailLoginRequestBean result) {
        dismissLoading();
        // A result of 1 means success, and every other value is treated as a rejection.
        int loginResult = result.getResult();
        String resultMsg = result.getErrorMsg();

        EmailLoginReportUtil.reportEmailLoginResult(loginResult, resultMsg, mEmailLoginType);

        if (loginResult == 1) {
          EmailLoginRequestBean.Data data = result.getData();
          // If data is missing, success is still reported with an empty token.
          String token = data != null ? data.getPassportToken() : "";
          ThreePartyLoginResultBean threePartyLoginResultBean = new ThreePartyLoginResultBean();
          threePartyLoginResultBean.setToken(token);
          // The listener is called without a null check here, unlike in showLoading, so a listener
          // must be supplied for this path.
          mEmailLoginResultListener.success(threePartyLoginResultBean);
          return;
        }

        // A server message is shown as it is. Otherwise a localized template is formatted with the
        // code, so result 5 is inserted into the template text. Both branches clear the secret
        // field.
        if (!TextUtils.isEmpty(resultMsg)) {
          ToastManager.showToast(mContext, resultMsg);
          clearPasswordEdittext();
        } else {
          String errTips = LanguageUtil.getString(mContext,
              "allin_teltatra_login_email_server_request_error");
          ToastManager.showToast(mContext, String.format(errTips, loginResult));
          clearPasswordEdittext();
        }
      }

      @Override
      public void onFailure(KwaiNetException kne) {
        dismissLoading();
        // The failure is reported with the exception's own code and message, in the same way as a
        // server result.
        EmailLoginReportUtil.reportEmailLoginResult(kne.getErrorCode(), kne.getMessage(),
            mEmailLoginType);

        showToastTips(kne.getException());
      }
    });
  }

  /**
   * This is an empty hook that subclasses override to clear their input after a rejected login.
   */
  protected void clearPasswordEdittext() {}

  protected void showToastTips(Exception e) {
    String tips;
    // Only a TimeoutException gets the timeout text; any other exception, or null, gets the
    // generic network error.
    if (e instanceof TimeoutException) {
      tips = LanguageUtil.getString(mContext, "kwai_oversea_opensdk_http_timeout");
    } else {
      tips = LanguageUtil.getString(mContext, "kwai_oversea_error_network");
    }
    ToastManager.showToast(mContext, tips);
  }
}
