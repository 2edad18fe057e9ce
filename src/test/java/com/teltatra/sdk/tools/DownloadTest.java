/*
 * Drives the download tools end to end against the local backend: each download is started through
 * commonComp and then polled until its onDownloadListener callback reports an end state. The
 * helpers url, ended and download share one pattern. The count is taken before the call, then the
 * test waits for a newer ending callback, so a result left from an earlier download is not read as
 * the new one's. The single test covers a fresh download, a skip when the md5 already matches, a
 * refused name, a failing fetch, an immediate cancel, and installApk for an APK and for a non-APK
 * file.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.utils.MD5Utils;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ToolsRoutes;

/** startDownload / cancelDownload into the files folder, and installApk. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadTest {

    /**
     * The port is read from Backend on each call rather than kept.
     */
    private static String url(String path) {
        return "http://127.0.0.1:" + Backend.port() + path;
    }

    /** Waits until the download the game started after before callbacks ends; its last callback. */
    private static JSONObject ended(int before) throws Exception {
        // 100 rounds of 100 ms give roughly a 10 s limit before the AssertionError below.
        for (int i = 0; i < 100; i++) {
            JSONObject last = Tools.result("onDownloadListener");
            // Both checks are needed: the count shows a callback arrived after the start, and the
            // name filter skips the in-between callbacks a running download also sends (more than
            // two arrive per download).
            if (Tools.count("onDownloadListener") > before
                    && last.getJSONObject("data").optString("callback").matches("onComplete|onError|onPause")) {
                return last;
            }
            Thread.sleep(100);
            // Settling between sleeps lets queued callbacks be delivered before the next check.
            GameHarness.settle();
        }
        throw new AssertionError("download did not end");
    }

    private static JSONObject download(String path, String fileName, String md5) throws Exception {
        // Taken before the invoke so that ended ignores every callback from earlier downloads.
        int before = Tools.count("onDownloadListener");
        Tools.invoke("startDownload", new JSONObject().put("url", url(path)).put("fileName", fileName).put("md5", md5).toString());
        return ended(before);
    }

    @Test
    public void gameDownloadsIntoItsFilesAndInstallsAnApk() throws Exception {
        AllinSDKActivity game = Tools.start("{}");
        int before = Tools.count("onDownloadListener");
        JSONObject done = download("/cdn/files/level-7.bin", "level-7.bin", null);
        // More than two callbacks means the ending one came after at least two others from the
        // same download.
        assertTrue(Tools.count("onDownloadListener") - before > 2);
        File file = new File(done.getJSONObject("data").getString("filePath"));
        // The file lands directly in the game's files dir under the given fileName.
        assertEquals(new File(game.getFilesDir(), "level-7.bin"), file);
        assertArrayEquals(ToolsRoutes.fileBytes("level-7.bin"), Files.readAllBytes(file.toPath()));

        // the file is there with that md5: no second download
        String md5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(file));
        // With the md5 of the file already on disk the tool answers onComplete at once; the next
        // line proves the backend saw only the first fetch.
        assertEquals("onComplete", download("/cdn/files/level-7.bin", "level-7.bin", md5).getJSONObject("data").getString("callback"));
        assertEquals(1, ToolsRoutes.fetches("/cdn/files/level-7.bin"));

        // A fileName that steps out of the folder with .. is refused, and the refusal comes back
        // as the ending callback's msg.
        assertEquals("fileName文件名无效", download("/cdn/files/x.bin", "../x.bin", null).getString("msg"));
        JSONObject missing = download("/cdn/files/missing.bin", "missing.bin", null);
        assertTrue(missing.getString("msg").startsWith("download error：http 404"));
        // The backend counts two requests for the missing file, so one failed download makes more
        // than one fetch.
        assertEquals(2, ToolsRoutes.fetches("/cdn/files/missing.bin"));

        // cancelled at once: paused, nothing in place
        int before2 = Tools.count("onDownloadListener");
        // Calls the bridge directly instead of Tools.invoke, which would settle; with no settle
        // between start and cancel, the cancel lands before the download can end on its own.
        AllinSDKBridge.invoke("commonComp", "startDownload", new JSONObject().put("url", url("/cdn/files/big.bin")).put("fileName", "big.bin").toString());
        AllinSDKBridge.invoke("commonComp", "cancelDownload", "{}");
        assertEquals("onPause", ended(before2).getJSONObject("data").getString("callback"));
        // A cancelled download leaves nothing under the final name.
        assertFalse(new File(game.getFilesDir(), "big.bin").exists());

        // installApk: the game's APK goes to the installer; another file is refused and removed
        ToolsRoutes.publish(2, false);
        // The publish call just above makes the backend serve version 2's APK at this path.
        File apk = new File(download("/cdn/apk/com.teltatra.sdk.game-2.apk", "game-2.apk", null).getJSONObject("data").getString("filePath"));
        Tools.invoke("installApk", new JSONObject().put("apkFilePath", apk.getPath()).toString());
        // The installer intent's data points at the downloaded file, whose path is
        // /files/game-2.apk.
        assertEquals("/files/game-2.apk", shadowOf(game.getApplication()).getNextStartedActivity().getData().getPath());
        // level-7.bin is not the game's APK: installApk refuses it with a toast and deletes the
        // file.
        Tools.invoke("installApk", new JSONObject().put("apkFilePath", file.getPath()).toString());
        assertEquals("install cancel ,apk illegal", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }
}
