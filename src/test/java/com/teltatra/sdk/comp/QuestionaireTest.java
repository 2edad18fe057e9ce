/*
 * Checks the questionnaire functions over the component bridge. Before login both calls return
 * error codes. After CompTests.login with a game id, a role and a server, the list holds the open
 * questionnaires, and opening one by key loads its URL, carrying that role and server, in a web
 * page.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.plugin.questionaire.webview.QuestionaireWebviewActivity;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionaireTest {

    @Test
    public void playerWithARoleGetsTheOpenQuestionnairesAndOpensOneByKey() throws Exception {
        CompTests.start();
        // With no logged-in role, listing gives 20500 and opening gives 20502.
        assertEquals(20500, GameHarness.invoke("commonComp", "getAllQuestionnaireData", "{}").getInt("code"));
        assertEquals(20502, GameHarness.invoke("commonComp", "openQuestionnaireWithKey", "{\"key\":\"new_mode\"}").getInt("code"));

        CompTests.login("g3", "r9", "70");
        JSONObject all = GameHarness.invoke("commonComp", "getAllQuestionnaireData", "{}");
        assertEquals(1, all.getInt("code"));
        JSONArray list = all.getJSONObject("data").getJSONArray("questionnaireList");
        assertEquals("satisfaction", list.getJSONObject(0).getString("surveyKey"));

        // Each open call in this test comes after two more seconds of simulated clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(1, GameHarness.invoke("commonComp", "openQuestionnaireWithKey", "{\"key\":\"new_mode\"}").getInt("code"));
        GameHarness.settle();
        QuestionaireWebviewActivity page = (QuestionaireWebviewActivity) GameHarness.startedActivities().get(0);
        KwaiWebView web = (KwaiWebView) GameHarness.find("webview");
        // The key new_mode matches the second entry at index 1, so that entry's surveyUrl is what
        // the web view loads.
        assertEquals(list.getJSONObject(1).getString("surveyUrl"), shadowOf(web.getWebView()).getLastLoadedUrl());
        // r9 and 70 are the role and the server given to login above.
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().contains("roleId=r9&serverId=70"));
        // The back button finishes the questionnaire page.
        GameHarness.click("back_iv");
        assertTrue(page.isFinishing());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // An unknown key gives 20501, which is distinct from 20502 for the missing role.
        assertEquals(20501, GameHarness.invoke("commonComp", "openQuestionnaireWithKey", "{\"key\":\"nope\"}").getInt("code"));
    }
}
