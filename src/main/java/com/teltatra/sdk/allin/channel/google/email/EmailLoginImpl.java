/*
 * Starts email authentication by adding an email view over the given activity through the
 * frame-view manager; a bundle flag picks the bind-email view instead of the login view. init
 * always reports success and invoke always returns null.
 */
package com.teltatra.sdk.allin.channel.google.email;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginRequest;
import com.teltatra.sdk.allin.channel.google.email.view.EmailBindInputView;
import com.teltatra.sdk.allin.channel.google.email.view.EmailLoginView;

public class EmailLoginImpl implements IPluginAuthLoginRequest {
    public static final String TAG = "EmailLoginRequest";

    @Override
    public boolean init(Activity activity) {
        return true;
    }

    @Override
    public void executeAuth(Activity activity, Bundle param, IPluginAuthLoginCallback callback) {
        Flog.d(TAG, "begin email login...");
        // Both guard returns exit without calling the callback, so a finishing activity or a null
        // bundle leaves the caller with no result.
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "showEmailLoginView activity is null or activity is finising");
            return;
        }
        if (param == null) {
            Flog.e(TAG, "showEmailLoginView bundle is null");
            return;
        }
        // isBindEmail defaults to false, so a bundle without it opens the login view; when it is
        // true the incoming bundle is not passed on and the bind view gets an empty one.
        if (param.getBoolean("isBindEmail", false)) {
            bindEmail(activity, callback);
            return;
        }
        // The method returns without a result of its own; any callback call is left to the view
        // that receives the callback.
        EmailLoginView emailInputView = new EmailLoginView(param, callback);
        KwaiFrameViewManager.getInstance().add(activity, emailInputView);
    }

    @Override
    public Object invoke(String methodName, Object... params) {
        return null;
    }

    private void bindEmail(Activity activity, IPluginAuthLoginCallback callback) {
        EmailBindInputView emailBindInputView = new EmailBindInputView(new Bundle(), callback);
        KwaiFrameViewManager.getInstance().add(activity, emailBindInputView);
    }

}
