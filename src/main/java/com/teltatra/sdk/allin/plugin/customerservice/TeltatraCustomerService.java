/*
 * Finds a customer service implementation at run time and forwards each call to it. Either init
 * loads the plugin by reflection, keeps it in a static field shared by every instance, then passes
 * its arguments on. Every other method first checks that field: before a successful init, or when
 * neither plugin class is on the classpath, it logs an error and returns false, null or nothing
 * instead of forwarding. showCustomServicePage and showCustomerFeedbackPage also reject a null
 * params object before that check.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import android.app.Application;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeltatraCustomerService {
    private static final String TAG = TeltatraCustomerService.class.getSimpleName();
    /**
     * Static, so one init makes the plugin visible to every instance of this class.
     */
    private static ICustomerService mCustomerService;

    //region public method
    @Deprecated
    public void init(final Application context, final String rootDir, IServiceListener serviceListener) {
        initPlugin();
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return;
        }

        mCustomerService.init(context, rootDir, serviceListener);
    }

    public void init(final Application context, CustomerInitConfig config, IServiceListener serviceListener){
        initPlugin();
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return;
        }

        mCustomerService.init(context, config, serviceListener);
    }

    /**
     * Tries the class names in list order and keeps the first that loads and instantiates as an
     * ICustomerService, so the first name wins when both are present. Each init call builds a new
     * instance; if none loads, the field keeps whatever an earlier call set.
     */
    private void initPlugin() {
        List<String> clazzNameList = new ArrayList<>();
        clazzNameList.add("com.teltatra.sdk.allin.plugin.aihelp.OverseaCustomerService");
        clazzNameList.add("com.teltatra.sdk.allin.plugin.kscustomerservice.KWCustomerService");

        for (String clazzName : clazzNameList) {
            ICustomerService plugin = null;
            try {
                Class<?> aClass = Class.forName(clazzName);
                // newInstance needs an accessible no-argument constructor; a missing class, a
                // failing constructor or a class that does not implement ICustomerService all land
                // in the catch, leaving plugin null.
                plugin = (ICustomerService)aClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Flog.e(TAG, e.getMessage());
            }

            if (plugin != null) {
                mCustomerService = plugin;
                break;
            }
            // Logged for any failure, not only a missing class.
            Flog.e(TAG, clazzName + " not found");
        }
    }

    public boolean isSupportCustomServicePage() {
        Flog.d(TAG, "isSupportCustomServicePage");
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return false;
        }

        return mCustomerService.isSupportCustomServicePage();
    }

    public void updateUserInfo(String gameId, String serverId, String roleName) {
        Flog.d(TAG, "updateUserInfo: gameId = " + gameId + ", serverId = " + serverId + ", roleName = " + roleName);
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return;
        }

        mCustomerService.updateUserInfo(gameId, serverId, roleName);
    }

    public void resetUserInfo() {
        Flog.d(TAG, "resetUserInfo");
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return;
        }

        mCustomerService.resetUserInfo();
    }

    public boolean showCustomServicePage(JSONObject params) {
        if (params == null) {
            Flog.e(TAG, "failed to show customer service page, params cannot be null");
            return false;
        }
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return false;
        }

        return mCustomerService.showCustomServicePage(params);
    }

    public boolean showCustomerFeedbackPage(JSONObject params) {
        if (params == null) {
            Flog.e(TAG, "failed to show customer feedback page, params cannot be null");
            return false;
        }
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return false;
        }

        return mCustomerService.showCustomerFeedbackPage(params);
    }

    public Object event(String action, Object... args) {
        Flog.d(TAG, "event: action = " + action);
        if (mCustomerService == null) {
            Flog.e(TAG, "customerservice plugin is null");
            return null;
        }

        return mCustomerService.event(action, args);
    }
    //endregion
}
