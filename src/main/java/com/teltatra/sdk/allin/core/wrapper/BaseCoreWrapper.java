/*
 * Defines the contract every loaded module fulfils and forwards activity lifecycle calls to it. A
 * module supplies its name, version, a lifecycle template and callFunction for named calls; the
 * three setup hooks do nothing unless overridden. Each lifecycle method asks lifecycleTargets for
 * the list to notify, then calls the same callback on each entry in list order.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every module ("wrapper") that BaseWrapperManager loads from the plugin config. The
 * lifecycle goes to the module's template, or to each of its loaded implementations when it has
 * no single template.
 */
public abstract class BaseCoreWrapper {

    public void attachBaseContext(Application app, Context base, String moduleConfig) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Map<String, String> params, OnWrapperListener listener) {
    }

    public abstract String getWrapperName();

    public abstract String getWrapperVersion();

    public abstract WrapperLifecycleTemplate getWrapperLifecycleTemplate();

    public abstract Object callFunction(String name, Map<String, Object> params);

    /**
     * The default returns just the template, so a module with no template must override this for
     * its implementations to hear the lifecycle.
     */
    public List<WrapperLifecycleTemplate> getImplList() {
        List<WrapperLifecycleTemplate> list = new ArrayList<>();
        if (getWrapperLifecycleTemplate() != null) {
            list.add(getWrapperLifecycleTemplate());
        }
        return list;
    }

    /**
     * A non-null template wins and is the only target, even when getImplList would return more;
     * otherwise the implementation list is used, and null becomes empty so the loops below do
     * nothing.
     */
    private List<WrapperLifecycleTemplate> lifecycleTargets() {
        WrapperLifecycleTemplate template = getWrapperLifecycleTemplate();
        if (template != null) {
            List<WrapperLifecycleTemplate> list = new ArrayList<>();
            list.add(template);
            return list;
        }
        List<WrapperLifecycleTemplate> impls = getImplList();
        return impls == null ? new ArrayList<>() : impls;
    }

    /**
     * The target list is rebuilt on every callback, so a change in the template or implementations
     * takes effect at the next lifecycle event.
     */
    public void onStart() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onStart();
        }
    }

    public void onResume() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onResume();
        }
    }

    public void onPause() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onPause();
        }
    }

    public void onStop() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onStop();
        }
    }

    public void onRestart() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onNewIntent(intent);
        }
    }

    /**
     * Every target hears each activity result; telling which request is its own is left to the
     * target, by requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onDestroy();
        }
    }
}
