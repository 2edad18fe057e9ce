/*
 * Holds up to three platform templates (one for login, one for pay and a general one) and hands
 * them to callers. init builds the templates from a JSON array of plugin entries and sorts each
 * one by its sdk_type. The accessors and distribute resolve the login and pay slots, falling back
 * to the general template when a dedicated one is missing. distribute runs a callback with that
 * resolved pair, either directly or on the game activity's UI thread, and sends any exception to
 * an error callback.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;

import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.utils.ClassUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformDistribution {

    /**
     * General template, used as the fallback for both the login and pay slots. A later entry of
     * the same kind replaces an earlier one.
     */
    private PlatformTemplate mPlatformTemplate;
    private PlatformTemplate mPayTemplate;
    private PlatformTemplate mAccountTemplate;

    private PlatformDistribution() {
    }

    private static class InstanceImpl {
        private static final PlatformDistribution mInstance = new PlatformDistribution();
    }

    public static PlatformDistribution getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Entries that aren't JSON objects are skipped. An entry whose plugin_class_name fails
     * ClassUtils' check or instantiation ends the whole loop, so entries after it get no template
     * and no attachBaseContext.
     */
    public void init(Context context, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            String pluginClassName = object.optString("plugin_class_name");
            final PlatformTemplate template = ClassUtils.checkClass(pluginClassName, PlatformTemplate.class)
                    ? ClassUtils.getInstance(pluginClassName, PlatformTemplate.class) : null;
            if (template == null) {
                return;
            }
            String sdkType = object.optString("sdk_type");
            // Any sdk_type other than the two named ones fills the general slot. This includes a
            // missing key, for which optString gives an empty string.
            switch (sdkType) {
                case "ChannelUseTypeOnlyLogin":
                    mAccountTemplate = template;
                    break;
                case "ChannelUseTypeOnlyPay":
                    mPayTemplate = template;
                    break;
                default:
                    mPlatformTemplate = template;
                    break;
            }
            // This runs synchronously on the calling thread after every entry. Only the template
            // of this entry gets attachBaseContext, once, with this entry's JSON.
            getInstance().distribute((accountTemplate, payTemplate) -> {
                template.attachBaseContext(context, object.toString());
            }, false);
        }
    }

    public PlatformTemplate getAccountTemplate() {
        if (mAccountTemplate != null) {
            return mAccountTemplate;
        }
        return mPlatformTemplate;
    }

    public PlatformTemplate getPayTemplate() {
        if (mPayTemplate != null) {
            return mPayTemplate;
        }
        return mPlatformTemplate;
    }

    /**
     * Passes a no-op error callback, so exceptions thrown inside runnable are swallowed.
     */
    public void distribute(final ImplRunnable runnable, final boolean isMainThread) {
        distribute(runnable, e -> {
        }, isMainThread);
    }

    public void distribute(final ImplRunnable runnable, final ImplErrorRunnable errorRunnable) {
        // Runs on the UI thread by default.
        distribute(runnable, errorRunnable, true);
    }

    public void distribute(final ImplRunnable runnable, final ImplErrorRunnable errorRunnable, final boolean isMainThread) {
        // With no template at all nothing runs, not even the error callback.
        if (mPlatformTemplate == null && mPayTemplate == null && mAccountTemplate == null) {
            return;
        }

        if (isMainThread) {
            // On the main-thread path, a missing game activity also drops the call silently.
            if (ActivityStackManager.getInstance().getGameActivity() == null) {
                return;
            }

            ActivityStackManager.getInstance().getGameActivity().runOnUiThread(() -> runImpl(runnable, errorRunnable));
        } else {
            runImpl(runnable, errorRunnable);
        }
    }

    private void runImpl(ImplRunnable runnable, ImplErrorRunnable errorRunnable) {
        try {
            // Resolved each time runImpl runs rather than when distribute is called, so a
            // UI-thread post sees the templates as they are when it executes.
            PlatformTemplate account = (mAccountTemplate == null ? mPlatformTemplate : mAccountTemplate);
            PlatformTemplate pay = (mPayTemplate == null ? mPlatformTemplate : mPayTemplate);
            runnable.run(account, pay);
        } catch (Exception e) {
            errorRunnable.run(e);
        }
    }

    public interface ImplRunnable {
        void run(PlatformTemplate accountTemplate, PlatformTemplate payTemplate);
    }

    public interface ImplErrorRunnable {
        void run(Exception e);
    }

    public interface onInitCompleteListener {
        void onComplete();
    }
}
