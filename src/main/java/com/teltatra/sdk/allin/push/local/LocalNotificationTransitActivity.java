/*
 * Invisible stop opened by tapping a local notification: it brings the app's launch activity
 * forward, reports the click, hands the payload to NotificationUtil and closes itself.
 */
package com.teltatra.sdk.allin.push.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.push.common.NotificationUtil;
import com.teltatra.sdk.allin.push.common.PushConstants;

public class LocalNotificationTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flog.d("LocalPush", "NotificationTransitActivity onCreate");
        try{
            Intent notifyIntent = getIntent();
            String payload = notifyIntent.getStringExtra("payload");
            Intent nowIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP with SINGLE_TOP reuses a running launch activity instead of stacking a new
            // one on top.
            nowIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nowIntent);
            Flog.d("LocalPush", "点击监听:" + nowIntent);
            LocalPushImpl.getInstance().reportClick(notifyIntent.getIntExtra("pushId", 0));
            NotificationUtil.onNotificationCallback(PushConstants.PushAction.CLICK, payload == null ? "" : payload);
        }catch (Exception e){
        }
        // finish runs whether or not the steps above threw, so this activity never stays on
        // screen.
        finish();
    }
}
