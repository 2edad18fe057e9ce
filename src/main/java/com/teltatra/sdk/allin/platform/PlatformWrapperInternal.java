/*
 * Forwards host-app startup and activity lifecycle events to the account and pay templates held by
 * PlatformDistribution, and routes named function calls to whichever object declares them.
 * attachBaseContext passes the "sdk_list" array from a JSON config string to
 * PlatformDistribution.init. appOnCreate then stores the context, runs each template's appOnCreate
 * and shows the splash, and init runs template initialisation 200 ms later. Each lifecycle forward
 * calls the account template first and the pay template second, skipping null templates, and
 * skipping the pay template when it is the same object as the account template.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.platform.splash.SplashManager;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformWrapperInternal {

    /**
     * Set only by appOnCreate and read through getContext, so it is null until appOnCreate has
     * run; attachBaseContext does not set it.
     */
    private Context mContext;

    private PlatformWrapperInternal() {

    }

    public static final PlatformWrapperInternal getInstance() {
        // The holder class is initialised on first access, so the single instance is created the
        // first time getInstance is called.
        return InstanceImpl.mInstance;
    }

    /**
     * Returns without initialising PlatformDistribution when the string does not parse to a JSON
     * object, or when "sdk_list" is missing, not an array or empty; for example {"sdk_list":[]}
     * stops at the length check.
     */
    void attachBaseContext(final Context context, String jsonStr) {

        JSONObject jsonObject = KwaiJSON.parseObject(jsonStr);
        if (jsonObject == null) {
            return;
        }

        final JSONArray sdkJsonArray = jsonObject.optJSONArray("sdk_list");
        if (sdkJsonArray == null || sdkJsonArray.length() <= 0) {
            return;
        }

        PlatformDistribution.getInstance().init(context, sdkJsonArray);
    }

    public Context getContext() {
        return mContext;
    }

    void appOnCreate(Context context) {
        mContext = context;

        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.appOnCreate(context);
            }

            // This is a reference comparison: when one object fills both roles it receives
            // appOnCreate once, through the account branch.
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.appOnCreate(context);
            }
        }, false);

        // The splash is shown only after both templates have run appOnCreate.
        SplashManager.getInstance().showSplash(context);
    }

    void init() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. The template init calls happen about 200 ms later on that thread,
        // not during this call.
        new Handler().postDelayed(() -> PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.init();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.init();
            }
        }, false), 200);
    }

    /**
     * Chooses the target by method name alone: PlatformWrapperExternal first, then the pay
     * template, otherwise the account template even if it declares no such method. Only methods
     * declared directly on each class count, and parameter types are not compared. For example, a
     * name declared only on the pay template resolves to the pay template. The chosen object,
     * "platform" and params go to ClassUtils.invoke, whose result is returned.
     */
    Object callFunction(String funcName, Map<String, Object> params) {
        Object caller = null;
        Method[] methods = PlatformWrapperExternal.getInstance().getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(funcName)) {
                caller = PlatformWrapperExternal.getInstance();
                break;
            }
        }

        if (caller == null && PlatformDistribution.getInstance().getPayTemplate() != null) {
            methods = PlatformDistribution.getInstance().getPayTemplate().getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(funcName)) {
                    caller = PlatformDistribution.getInstance().getPayTemplate();
                    break;
                }
            }
        }

        if (caller == null) {
            // This may still be null when no account template is set, and in that case null is
            // passed on to ClassUtils.invoke.
            caller = PlatformDistribution.getInstance().getAccountTemplate();
        }

        return ClassUtils.invoke(caller, "platform", funcName, params);
    }

    public void onStart() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onStart();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onStart();
            }
        }, false);
    }

    public void onResume() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onResume();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onResume();
            }
        }, false);
    }

    public void onPause() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onPause();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onPause();
            }
        }, false);
    }

    public void onStop() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onStop();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onStop();
            }
        }, false);
    }

    public void onRestart() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onRestart();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onRestart();
            }
        }, false);
    }

    /**
     * The same Intent instance is handed to both templates.
     */
    public void onNewIntent(final Intent intent) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onNewIntent(intent);
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onNewIntent(intent);
            }
        }, false);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onActivityResult(requestCode, resultCode, data);
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onActivityResult(requestCode, resultCode, data);
            }
        }, false);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onConfigurationChanged(newConfig);
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onConfigurationChanged(newConfig);
            }
        }, false);
    }

    /**
     * Both templates receive the same array objects, so any change the account template makes to
     * them is visible to the pay template.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }, false);
    }

    public void onDestroy() {
        // mContext is not cleared here, so getContext still returns the stored context after
        // onDestroy.
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onDestroy();
            }

            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onDestroy();
            }
        }, false);
    }

    /**
     * Both identifiers are fixed strings that do not depend on the configuration or on the
     * templates.
     */
    public String getPluginName() {
        return "wrapper-platform";
    }

    public String getPluginVersion() {
        return "3.3.4";
    }

    private static class InstanceImpl {
        private final static PlatformWrapperInternal mInstance = new PlatformWrapperInternal();
    }
}
