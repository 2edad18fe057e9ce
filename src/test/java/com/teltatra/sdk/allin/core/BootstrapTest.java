/*
 * Launches the game activity under Robolectric and checks the state that startup leaves behind:
 * the order of the wrapper cache's keys, the global options JSON, the privacy switch, the
 * registered game activity and the log tracer. The module order is read by iterating the cache's
 * key set, so the test only passes if that key set iterates in load order.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J1: the Application loads the modules from the assets and fetches the global options. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BootstrapTest {

    @Test
    public void applicationLoadsModulesByPriorityAndFetchesOptions() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);

        // Copying the keys into a list gives them positions: "privacy" must come first and
        // "tracking" must come before "dns", so any change to load priority fails here.
        List<String> modules = new ArrayList<>(BaseWrapperManager.getInstance().getWrappersCache().keySet());
        assertEquals("privacy", modules.get(0));
        // Passing modules.toString() as the message prints the whole key list when a module is
        // missing.
        assertTrue(modules.toString(), modules.containsAll(List.of("tracking", "commonComp", "customService", "share", "dns")));
        assertTrue(modules.indexOf("tracking") < modules.indexOf("dns"));

        assertEquals(1, new JSONObject(ConfigTask.getGlobalOptions()).getInt("result"));
        assertTrue(ConfigTask.getPrivacySWitch());
        assertEquals(activity, ActivityStackManager.getInstance().getGameActivity());
        assertNotNull("log files are set up at start", AllinLogManager.getInstance().getGameTracer());
    }
}
