package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.platform.splash.SplashActivity;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlatformInitTest {

    @Test
    public void initAnswersOneAndTheSplashShowsItsAssetForTwoSeconds() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        // the app start asked for the splash (the game ships asset allin_splash_image)
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        JSONObject init = GameHarness.lastCallback("platform", "init").getJSONObject("result");
        assertEquals(1, init.getInt("code"));
        // the Google template registered its version
        assertEquals("3.3.7", AllinDataManager.getInstance().getPlatformVersion());

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
