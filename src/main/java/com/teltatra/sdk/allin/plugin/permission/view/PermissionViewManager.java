/*
 * A lazily created singleton that builds either permission panel, attaches the caller's listener
 * and hands the panel to KwaiFrameViewManager for the given activity. It keeps no state of its
 * own, so each call creates a new panel.
 */
package com.teltatra.sdk.allin.plugin.permission.view;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;

public class PermissionViewManager {

    public static PermissionViewManager getInstance() {
        return PermissionViewManager.Holder.INS;
    }

    public void showRequestView(boolean isOversea, Activity activity, String permissonContent,OnBehaviorListener onBehaviorListener){
        PermissionRequestView permissionRequestView = new PermissionRequestView(isOversea,permissonContent);
        permissionRequestView.setOnBehaviorListener(onBehaviorListener);
        KwaiFrameViewManager.getInstance().add(activity, permissionRequestView);
    }

    public void showGuideToSettingsView(boolean isOversea, Activity activity, String permissonContent,OnBehaviorListener onBehaviorListener){
        GuideToSettingsView permissionRequestView = new GuideToSettingsView(isOversea,permissonContent);
        permissionRequestView.setOnBehaviorListener(onBehaviorListener);
        KwaiFrameViewManager.getInstance().add(activity, permissionRequestView);
    }

    /**
     * The holder idiom: INS is created when the holder class is first loaded by getInstance, and
     * class initialization makes that happen once.
     */
    private static class Holder {
        private static final PermissionViewManager INS = new PermissionViewManager();
    }
}
