/*
 * Opens the game notice dialog and checks its page, its links and the answer it gives when closed.
 * Type 1 loads the notice H5 path with noticeType 1 and the demo appId in the query, and invoke
 * returns null at once. A link passed to the page's WebViewClient must be intercepted and open
 * InternalWebViewActivity, which loads the same URL and finishes on back_iv. Clicking title_bar
 * closes the dialog and sends code 1 with one notice, and type 3 is refused with 20000.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.plugin.gamenotice.web.InternalWebViewActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameNoticeDialogTest {

    @Test
    public void noticeDialogShowsTheNoticePageOpensItsLinksAndAnswersWhenClosed() throws Exception {
        CompTests.start();

        assertNull(GameHarness.invoke("commonComp", "showGameNoticeDialog", "{\"gameNoticeType\":1}"));
        WebView page = (WebView) GameHarness.find("web_view");
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/sdk-web-h5/app/notice", url.getPath());
        assertEquals("1", url.getQueryParameter("noticeType"));
        assertEquals("allin_demo_game", url.getQueryParameter("appId"));

        // a link in the page opens in the SDK's own web screen
        String link = "http://127.0.0.1/sdk-web-h5/app/notice/201";
        // A return value of true means the notice WebView does not load the link itself; the stub
        // request supplies the only field that matters here, the URL.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, request(link)));
        GameHarness.settle();
        InternalWebViewActivity web = (InternalWebViewActivity) GameHarness.startedActivities().get(0);
        KwaiWebView linkPage = (KwaiWebView) GameHarness.find("game_notice_web_view");
        assertEquals(link, shadowOf(linkPage.getWebView()).getLastLoadedUrl());
        GameHarness.click("back_iv");
        GameHarness.settle();
        assertTrue(web.isFinishing());

        // Counting callbacks before the close lets resultSince pick out the answer that the close
        // produces.
        int mark = GameHarness.callbacks().size();
        GameHarness.click("title_bar");
        JSONObject closed = GameHarness.resultSince(mark, "commonComp", "showGameNoticeDialog");
        assertEquals(1, closed.getInt("code"));
        assertEquals(1, closed.getJSONObject("data").getJSONArray("list").length());
        assertNull(GameHarness.find("web_view"));

        assertEquals(20000, GameHarness.invoke("commonComp", "showGameNoticeDialog", "{\"gameNoticeType\":3}").getInt("code"));
    }

    /**
     * A minimal WebResourceRequest: a main-frame GET with a user gesture, no headers and no
     * redirect, so only the URL differs between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
