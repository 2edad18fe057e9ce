package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One request for a set of permissions from an activity. Those not yet granted are explained
 * first, then asked of the system; a permission denied for good is forwarded to the settings
 * guide; the result lists the granted and the denied ones.
 */
public class PermissionBuilder {
    private static final int REQUEST_CODE = 0x7a11;

    final Activity activity;
    private final Set<String> permissions = new HashSet<>();
    private RequestCallback callback;

    public PermissionBuilder(Activity activity) {
        this.activity = activity;
    }

    public PermissionBuilder permissions(Set<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(RequestCallback callback) {
        this.callback = callback;
        List<String> denied = denied();
        if (denied.isEmpty()) {
            finish();
        } else {
            callback.onExplainReason(new ExplainScope(this), denied, true);
        }
    }

    void requestNow(List<String> asked) {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onRequestPermissionsResult(Activity a, int requestCode, String[] names, int[] results) {
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(this);
                List<String> forGood = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    if (results[i] != PackageManager.PERMISSION_GRANTED
                            && !activity.shouldShowRequestPermissionRationale(names[i])) {
                        forGood.add(names[i]);
                    }
                }
                if (forGood.isEmpty()) {
                    finish();
                } else {
                    callback.onForwardToSettings(new ForwardScope(PermissionBuilder.this), forGood);
                }
            }
        });
        activity.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
    }

    void finish() {
        List<String> denied = denied();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        callback.onResult(denied.isEmpty(), granted, denied);
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionX.isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
