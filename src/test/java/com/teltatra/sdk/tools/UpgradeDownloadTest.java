/*
 * Follows an optional update on the thirdchannel channel from prompt to install. Starting shows
 * the prompt with the release note. The first bottom_tv click downloads the APK, turns the button
 * into "Install now" and starts the package installer with a file-provider URI; later clicks start
 * it again with that same URI. A second checkUpdate, run on ThreadUtil, finds the APK already on
 * disk, so the backend's fetch count stays at one.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.internaltools.upgrade.UpdateManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.ToolsRoutes;

/** An optional update on a channel that may download it: prompt, download, install. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeDownloadTest {

    @Test
    public void playerDownloadsAndInstallsTheNewVersion() throws Exception {
        ToolsRoutes.publish(2, false);
        // The channel is set as a system property before start so the update check sees it.
        System.setProperty("game.channel", "thirdchannel");
        AllinSDKActivity game = Tools.start("{}");
        TextView tip = (TextView) Tools.awaitView("tip_tv");
        assertEquals("Version 2.0 is out: new levels and fixes.", tip.getText().toString());
        // The upgrade step is not marked done while the optional prompt is shown.
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());

        GameHarness.click("bottom_tv");
        TextView install = (TextView) Tools.awaitView("bottom_tv");
        assertEquals("Install now", install.getText().toString());
        // One click caused exactly one fetch of the version 2 APK.
        assertEquals(1, ToolsRoutes.fetches("/cdn/apk/com.teltatra.sdk.game-2.apk"));
        // the package installer is given the downloaded APK through the SDK's file provider
        Intent installer = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.teltatra.sdk.game.allin.fileprovider", installer.getData().getAuthority());
        // The APK is saved in the files dir under a name carrying version 2 and version name 2.0.
        File apk = new File(game.getFilesDir(), "com.teltatra.sdk.game_2_2.0.apk");
        // Reading through the content resolver shows the installer's URI serves the same bytes as
        // the file on disk.
        try (InputStream in = game.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }

        GameHarness.click("bottom_tv");
        // The second click starts the installer again with the same URI, without downloading.
        assertEquals(installer.getData(), shadowOf(game.getApplication()).getNextStartedActivity().getData());

        // a later check (as the SDK's start runs it) finds the APK on disk: install, no second download
        ThreadUtil.execute(UpdateManager.getInstance()::checkUpdate);
        GameHarness.settle();
        GameHarness.click("bottom_tv");
        // The fetch count is still one, so the APK on disk was reused.
        assertEquals(1, ToolsRoutes.fetches("/cdn/apk/com.teltatra.sdk.game-2.apk"));
        assertEquals(installer.getData(), shadowOf(game.getApplication()).getNextStartedActivity().getData());
    }
}
