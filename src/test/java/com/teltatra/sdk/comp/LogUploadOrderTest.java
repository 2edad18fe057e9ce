/*
 * Checks two log uploads in turn through the backend routes: first one that the server orders in
 * its options answer, then one that customer service starts through the component bridge with an
 * in-process listener. Both land in CoreRoutes.logReports() in that order, so the server's upload
 * is index 0 and the listener's upload is index 1.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.game.GameHarness;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CoreRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogUploadOrderTest {

    @Test
    public void theServerOrdersAnUploadAndCustomerServiceUploadsWithItsListener() throws Exception {
        CompTests.start();

        // the server asks this device's logs in its options: the next options answer starts the upload
        CoreRoutes.askLogUpload(null, true);
        ConfigTask.requestGlobalOptions();
        // settle runs the queued work, so the options answer and the upload it starts are done
        // before the reports are counted.
        GameHarness.settle();
        assertEquals(1, CoreRoutes.logReports().size());
        assertEquals("", CoreRoutes.logReports().get(0).get("game_id"));

        // customer service's own upload (commonComp.startUploadLog with an in-process listener)
        String[] uploaded = new String[1];
        Map<String, Object> params = new HashMap<>();
        params.put("uploadListener", new LogReportManager.UploadListener() {
            public void onResponseProgress(long uploadSize, long totalSize, boolean done) {
            }

            public void onComplete(String domain, String path) {
                // uploaded is a one-element array because the anonymous listener may only capture
                // an effectively final local. An error is stored as "error <code>", so a failed
                // upload shows up in the assertion in place of a path.
                uploaded[0] = path;
            }

            public void onError(int errorCode, String errorMsg) {
                uploaded[0] = "error " + errorCode;
            }
        });
        AllinSDK.invoke("commonComp", "startUploadLog", params);
        GameHarness.settle();
        assertNotNull(CoreRoutes.uploadedFile(uploaded[0]));
        // The path the listener received must be the log_file_path of the second report, because
        // the first report is the server-ordered one.
        assertEquals(uploaded[0], CoreRoutes.logReports().get(1).get("log_file_path"));
    }
}
