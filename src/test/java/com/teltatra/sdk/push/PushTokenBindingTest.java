/*
 * Follows the push token through the account lifecycle. After start, the Firebase token must also
 * be handed to AIHelp. A posted login must bind the token to the app id and game id on the backend
 * PushRoutes, and a posted logout must unbind it.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.FirebaseMessaging;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import net.aihelp.init.AIHelpSupport;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PushRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTokenBindingTest {

    @Test
    public void tokenIsBoundAtLoginAndUnboundAtLogout() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        // getResult is read at once, as the test expects the token task to be done after init.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // the token is also handed on to customer service (AIHelp)
        assertEquals(token, AIHelpSupport.pushToken);

        PlatformEvents.login("g100", "t100");
        // Polls until the backend lists the token under this app and game id; the label names the
        // step if it times out.
        GameHarness.await(() -> PushRoutes.tokensOf("allin_demo_game", "g100").contains(token), "bind");

        // unbinding names the account of the login, whose data the logout has already cleared
        PlatformEvents.logout();
        // The unbind must still reach g100 even though the logout cleared the stored user data.
        GameHarness.await(() -> PushRoutes.tokensOf("allin_demo_game", "g100").isEmpty(), "unbind");
        assertEquals(Collections.emptySet(), PushRoutes.tokensOf("allin_demo_game", "g100"));
    }
}
