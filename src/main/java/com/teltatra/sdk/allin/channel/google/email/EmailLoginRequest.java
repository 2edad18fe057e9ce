/*
 * Starts email login once the activity and extras pass their checks. It then adds one of two views
 * to the shared frame view manager, chosen by the boolean extra "isBindEmail". The bind case shows
 * the bind-input view, and any other case shows the login view. The response object is passed on
 * to whichever view is shown, and the method returns false only when no view was added.
 */
package com.teltatra.sdk.allin.channel.google.email;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.email.view.EmailBindInputView;
import com.teltatra.sdk.allin.channel.google.email.view.EmailLoginView;
import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class EmailLoginRequest implements ILoginRequest {

    public static final String TAG = "EmailLoginRequest";

    @Override
    public boolean execute(Activity activity, Bundle extraParams, ILoginResponse loginResponse) {
        Flog.d(TAG, "begin email login...");
        // The method returns false when the activity is null or already finishing, so the caller
        // can tell that no view was shown.
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "showEmailLoginView activity is null or activity is finising");
            return false;
        }

        // A null bundle also yields false, since the flag below and the login view both read from
        // it.
        if (extraParams == null) {
            Flog.e(TAG, "showEmailLoginView bundle is null");
            return false;
        }

        // A missing key defaults to false, so a bundle without it goes to the normal login view.
        // When the flag is true, the other extras are not passed on.
        boolean isBindEmail = extraParams.getBoolean("isBindEmail", false);
        if (isBindEmail) {
            bindEmail(activity, loginResponse);
            return true;
        }

        EmailLoginView loginView = new EmailLoginView(extraParams, loginResponse);

        KwaiFrameViewManager.getInstance().add(activity, loginView);
        return true;
    }

    /**
     * 邮箱绑定
     */
    private void bindEmail(Activity activity, ILoginResponse loginResponse) {
        // The bind view gets a new empty Bundle, not the caller's extras.
        EmailBindInputView emailBindInputView = new EmailBindInputView(new Bundle(), loginResponse);
        KwaiFrameViewManager.getInstance().add(activity, emailBindInputView);
    }


    @Override
    public Object invoke(String action, Object... params) {
        // Returns null for every action and argument.
        return null;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.EMAIL;
    }

    @Override
    public boolean appInstalled(Context context) {
        // Returns true for any context without checking it.
        return true;
    }
}
