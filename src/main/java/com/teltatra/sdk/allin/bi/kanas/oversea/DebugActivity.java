/*
 * Handles a debug deep link: when Kanas has QR debug logging enabled and the link's host is
 * openloggerchannel, the data query parameter is parsed from JSON with Gson and passed on.
 * Whatever happens, the finally block starts the app's main activity, clears the intent and closes
 * this screen.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea;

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

  private static final String LOGGER_CHANNEL_HOST = "openloggerchannel";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Intent intent = getIntent();
			// Returning here still runs the finally block, so a disabled logger or a missing
			// intent still leads to the main activity.
			if (!Kanas.get().getConfig().enableQrDebugLogger() || intent == null) {
				return;
			}

			Uri uri = intent.getData();
			if (uri != null && !TextUtils.isEmpty(uri.toString()) && TextUtils.equals(LOGGER_CHANNEL_HOST, uri.getHost())) {
			  String dataString = uri.getQueryParameter("data");
				a_2 config = null;
        try {
          config = CommonUtils.GSON.fromJson(dataString, a_2.class);
          Azeroth2.INSTANCE.getDebugger()
              .d("Kanas", "DebugLoggerConfig: " + CommonUtils.GSON.toJson(config));
          com.kwai.kanas.g.a_2.e().a(config);
        } catch (JsonParseException e) {
          Azeroth2.INSTANCE.getDebugger().e("Kanas", "扫码链接无效配置：" + dataString);
        }
			}
		} catch (Throwable e) {
		  // Any other throwable, including one from super.onCreate, is passed to Kanas's error
		  // logger instead of leaving onCreate.
		  Kanas.get().getConfig().logger().logErrors(e);

		} finally {
			AppUtils.startMainActivity(Azeroth2.INSTANCE.getAppContext());
			setIntent(null);
			finish();
		}
	}
}
