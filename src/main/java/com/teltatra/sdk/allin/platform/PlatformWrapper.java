/*
 * Singleton wrapper that plugs the platform layer into the core wrapper framework. Every lifecycle
 * callback and callFunction is forwarded to PlatformWrapperInternal. Only attachBaseContext,
 * appOnCreate and init also run the BaseCoreWrapper implementation first; the other overrides
 * bypass it.
 */
package com.teltatra.sdk.allin.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

@Monitorable(blackFuncList = "onKeyDown")
public class PlatformWrapper extends BaseCoreWrapper {

    private PlatformWrapper() {

    }

    private static class InstanceImpl {
        private static final PlatformWrapper mInstance = new PlatformWrapper();
    }

    public static PlatformWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperTemplateValue) {
        // The base class runs first, so its setup is done before the platform layer attaches.
        super.attachBaseContext(application, context, wrapperTemplateValue);
        PlatformWrapperInternal.getInstance().attachBaseContext(context, wrapperTemplateValue);
    }

    @Override
    public void appOnCreate(Context appContext) {
        super.appOnCreate(appContext);
        PlatformWrapperInternal.getInstance().appOnCreate(appContext);
    }

    @Override
    public void init(Map<String, String> configInfo, OnWrapperListener listener) {
        super.init(configInfo, listener);
        // configInfo and listener go only to the base class; the platform layer's init takes no
        // arguments.
        PlatformWrapperInternal.getInstance().init();
    }

    @Override
    public String getWrapperName() {
        // The fully qualified class name, so it changes if the class is moved or renamed.
        return getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // No lifecycle template; lifecycle events reach the platform layer through the explicit
        // overrides below instead.
        return null;
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        // Returns whatever PlatformWrapperInternal returns for the function name, including null.
        return PlatformWrapperInternal.getInstance().callFunction(functionName, params);
    }

    @Override
    public void onStart() {
        // From here on, each lifecycle override skips super and hands the event straight to
        // PlatformWrapperInternal.
        PlatformWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        PlatformWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlatformWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlatformWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlatformWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        PlatformWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        PlatformWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public String getWrapperVersion() {
        // Fixed string; it is not read from any build setting.
        return "3.3.4";
    }
}
