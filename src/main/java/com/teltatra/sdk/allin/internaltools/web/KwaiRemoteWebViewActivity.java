/*
 * Web view activity that, after its normal teardown, kills its own process when it runs outside
 * the application's main process, so a separate web process ends with the page.
 */
package com.teltatra.sdk.allin.internaltools.web;

import android.app.Application;

import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;

public class KwaiRemoteWebViewActivity extends KwaiWebViewActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!AppUtils.isMainProcess((Application) AllinBaseManager.getInstance().getContext()
                .getApplicationContext())) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
