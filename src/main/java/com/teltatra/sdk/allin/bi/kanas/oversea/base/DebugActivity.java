/*
 * Handles a deep link that turns on the Kanas debug logger, then hands off to the main activity
 * and closes itself. Only when enableQrDebugLogger() is true and the URI host is openloggerchannel
 * does it parse the data query parameter into a_2. The result goes to
 * com.kwai.kanas.g.a_2.e().a(). Bad JSON is logged with the raw string, and any other Throwable
 * goes to the Kanas logger.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.debug.a_2;
import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.middleware.azeroth.utils.CommonUtils;
import com.kwai.middleware.skywalker.utils.AppUtils;
import com.kwai.middleware.skywalker.utils.TextUtils;

public class DebugActivity extends Activity {
  private static final String openLoggerChannel = "openloggerchannel";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      Intent intent = getIntent();
      if (Kanas.get().getConfig().enableQrDebugLogger() && intent != null) {
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
          String host = uri.getHost();
          if (TextUtils.equals(openLoggerChannel, host)) {
            String debugLoggerConfigJson = uri.getQueryParameter("data");

            // 出现异常不要影响App的正常启动
            try {
              a_2 debugLoggerConfig = CommonUtils.GSON.fromJson(debugLoggerConfigJson, a_2.class);
              Azeroth2.INSTANCE.getDebugger().d("Kanas", "DebugLoggerConfig: " + CommonUtils.GSON.toJson(debugLoggerConfig));
              com.kwai.kanas.g.a_2.e().a(debugLoggerConfig);
            } catch (JsonParseException e) {
              Azeroth2.INSTANCE.getDebugger().e("Kanas", "扫码链接无效配置：" + debugLoggerConfigJson);
            }

            return;
          }
        }

      }
    } catch (Throwable t) {
      Kanas.get().getConfig().logger().logErrors(t);
    } finally {
      // The finally block runs on every path, including the early return and caught errors, so
      // opening the link always ends in the main activity.
      AppUtils.startMainActivity(Azeroth2.INSTANCE.getAppContext());
      setIntent(null);
      finish();
    }
  }
}
