/*
 * Sends a game log line through commonComp and follows it to the crash reporters, the on-disk game
 * log and a log upload. After start and login, a level-3 message with uploadToCrashPlatform must
 * reach CrashSightLog as an "E" line, while the crash module's log answers -1002. After the
 * tracer's delay, the line must appear under log/game in the SDK root. A game log directory is
 * then registered and an upload runs. The backend's first report must carry the game id and a zip
 * that holds both the engine log and log/game.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CoreRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompLogTest {

    @Test
    public void gameLogGoesToTheGameLogAndCrashThenTheZipWithTheGameLogDirIsUploaded() throws Exception {
        AllinSDKActivity activity = CompTests.start();
        CompTests.login("g5", "r1", "1");

        // mark keeps the callback count from before the call so that resultSince can be limited to
        // callbacks added after it.
        int mark = GameHarness.callbacks().size();
        AllinSDKBridge.invoke("commonComp", "log", "{\"level\":3,\"message\":\"boss fight lost\",\"uploadToCrashPlatform\":true}");
        GameHarness.settle();
        // handed to crash.log: CrashSight keeps the line; the Firebase reporter has no log ("no such function")
        assertArrayEquals(new String[]{"E", "", "boss fight lost"}, CrashSightLog.lines.get(0));
        assertEquals(-1002, GameHarness.resultSince(mark, "crash", "log").getInt("code"));
        // the game tracer writes its file 15 s after a line
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        GameHarness.settle();
        File root = new File(AllinBaseManager.getInstance().getAllinRootDir());
        assertTrue(read(new File(root, "log/game")).contains("boss fight lost"));

        File engineLogs = new File(activity.getFilesDir(), "unity-logs");
        engineLogs.mkdirs();
        Files.write(new File(engineLogs, "player.log").toPath(), "frame 1\n".getBytes(StandardCharsets.UTF_8));
        LogReportManager.setGameLogDir(engineLogs.getAbsolutePath());
        mark = GameHarness.callbacks().size();
        AllinSDKBridge.invoke("commonComp", "uploadLog", "{}");
        // Two uploads are sent with no settling between them; before settling the expected answer
        // is 20400, and only after settle() is code 1 expected.
        AllinSDKBridge.invoke("commonComp", "uploadLog", "{}");
        assertEquals(20400, GameHarness.resultSince(mark, "commonComp", "uploadLog").getInt("code"));
        GameHarness.settle();
        assertEquals(1, GameHarness.resultSince(mark, "commonComp", "uploadLog").getInt("code"));

        List<Map<String, Object>> reports = CoreRoutes.logReports();
        assertEquals("g5", reports.get(0).get("game_id"));
        List<String> names = zipNames(CoreRoutes.uploadedFile((String) reports.get(0).get("log_file_path")));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("unity-logs/player.log")));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.contains("log/game/")));
    }

    /**
     * Walks the whole tree and joins every regular file as UTF-8, so the check passes whatever
     * file name the tracer chose; try-with-resources closes the stream that Files.walk opens.
     */
    private static String read(File dir) throws Exception {
        try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            StringBuilder text = new StringBuilder();
            for (java.nio.file.Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                text.append(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
            return text.toString();
        }
    }

    /**
     * Collects entry names in stream order without reading their contents; names carry their
     * directory parts, so endsWith and contains can match on folders.
     */
    private static List<String> zipNames(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.add(e.getName());
            }
        }
        return names;
    }
}
