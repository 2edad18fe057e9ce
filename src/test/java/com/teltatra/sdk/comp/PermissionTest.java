/*
 * Drives the permission request on the game's activity and uses Robolectric shadows to play the
 * player's side of the system dialog. Every request built by request() records its callback as
 * "code permission granted" in the shared results list, and the tests assert on that sequence. The
 * cases are a first denial that leads to an explanation, a lasting denial that leads to the
 * settings guide, input checks that reject a request before anything is asked, and the refusal of
 * requests made while a prompt is still open.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * AllinPermission as commonComp.requestPermission (ToolsImpl) and push call it, on the game's
 * activity, the player answering the system's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionTest {

    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list and
     * reads its answers in callback order.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Puts the three raw keys the checks read into a map and adds the activity and the recording
     * callback. A rejected request reports an empty permission, which gives entries such as "20700
     * false" with two spaces.
     */
    private RequestParams request(Activity activity, String permission, String desc, String guide) {
        Map<String, Object> raw = new HashMap<>();
        raw.put("permission", permission);
        raw.put("permission_desc", desc);
        raw.put("guide_to_settings", guide);
        return new RequestParams(true).setActivity(activity).setRawParams(raw)
                .setOnSinglePermissionCallback((code, message, perm, granted) -> results.add(code + " " + perm + " " + granted));
    }

    /** The player's answer in the system's permission dialog, delivered as the system does. */
    private static void answer(AllinSDKActivity activity, boolean grant) {
        // The last requestPermissions call seen by the shadow holds the names that were asked and
        // the request code that the answer must echo.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow application first keeps later permission checks in line with
            // the granted result delivered below.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The two extras carry the names and the results in the form the platform uses for a
        // permission answer, so the activity receives the same arrays.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" target is how Activity routes a result to its
        // permission callback and not to onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, data);
        // Lets the SDK finish showing its dialog or making its callback before the test looks.
        GameHarness.settle();
    }

    @Test
    public void deniedOnceTheReasonIsExplainedAndTheSecondAskIsGranted() {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        // With the rationale flag set, the denial counts as a first refusal, so the SDK shows
        // permission_desc and not the settings guide.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        AllinPermission.requestPermission(request(activity, MIC, "Voice chat needs the microphone.", "Allow it in Settings."));
        GameHarness.settle();
        // A denial here shows the explanation without reporting anything, which is why only one
        // entry is expected in the end.
        answer(activity, false);
        assertEquals("Voice chat needs the microphone.",
                ((TextView) GameHarness.find("allin_permission_dialog_tv_permission_desc")).getText().toString());
        // OK in the explanation asks the system again, and the next answer grants it with code 1.
        GameHarness.click("allin_permission_dialog_btn_ok");
        answer(activity, true);
        assertEquals("[1 " + MIC + " true]", results.toString());
    }

    @Test
    public void deniedForGoodThePlayerIsGuidedToTheSettings() {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        AllinPermission.requestPermission(request(activity, MIC, "Voice chat needs the microphone.", "Allow it in Settings."));
        GameHarness.settle();
        // Without the rationale flag the denial counts as lasting, so the guide to the settings is
        // shown.
        answer(activity, false);
        assertEquals("Allow it in Settings.",
                ((TextView) GameHarness.find("allin_permission_dialog_tv_guide_to_settings")).getText().toString());
        GameHarness.click("allin_permission_dialog_btn_ok");
        // OK on the guide starts the app details settings screen for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The player turns the permission on in the settings. The settings screen returns
        // RESULT_CANCELED, yet the test expects the grant to be reported, so the report follows
        // the permission's state and not that result code.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        GameHarness.settle();
        assertEquals("[1 " + MIC + " true]", results.toString());

        // the next player closes the guide: denied
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(MIC);
        AllinPermission.requestPermission(request(activity, MIC, "Voice chat needs the microphone.", "Allow it in Settings."));
        GameHarness.settle();
        answer(activity, false);
        // Closing the guide removes it and reports a denial, which is the second entry.
        GameHarness.click("allin_permission_dialog_iv_close");
        assertNull(GameHarness.find("allin_permission_dialog_tv_guide_to_settings"));
        assertEquals("1 " + MIC + " false", results.get(1));
    }

    @Test
    public void requestsAreCheckedBeforeAnythingIsAsked() {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        // The first five requests are each rejected at once with their own code: null activity
        // 20700, empty permission 20701, empty description 20702, empty guide 20703, camera 20705.
        // The sixth is accepted and opens a prompt. The seventh, made while that prompt is open,
        // gets 20704, which is why 20704 comes last in the list.
        AllinPermission.requestPermission(request(null, MIC, "d", "g"));
        AllinPermission.requestPermission(request(activity, "", "d", "g"));
        AllinPermission.requestPermission(request(activity, MIC, "", "g"));
        AllinPermission.requestPermission(request(activity, MIC, "d", ""));
        AllinPermission.requestPermission(request(activity, Manifest.permission.CAMERA, "d", "g"));
        AllinPermission.requestPermission(request(activity, MIC, "d", "g"));
        AllinPermission.requestPermission(request(activity, MIC, "d", "g"));
        assertEquals("[20700  false, 20701  false, 20702  false, 20703  false, 20705  false, 20704  false]",
                results.toString());

        // This answer grants the sixth request's prompt, which is the entry at index 6.
        GameHarness.settle();
        answer(activity, true);
        assertEquals("1 " + MIC + " true", results.get(6));
        // granted already: no question
        AllinPermission.requestPermission(request(activity, MIC, "d", "g"));
        GameHarness.settle();
        // No answer() is needed for this request: the reply comes at once as index 7.
        assertEquals("1 " + MIC + " true", results.get(7));
    }

    @Test
    public void whileThePromptIsOpenTheGamesLaterRequestsAreBusy() throws Exception {
        AllinSDKActivity activity = CompTests.start();
        String mic = "{\"permission\":\"" + MIC + "\",\"permission_desc\":\"d\",\"guide_to_settings\":\"g\"}";
        // null means the bridge returned no immediate result, so the request went on to prompt the
        // player.
        assertNull(GameHarness.invoke("commonComp", "requestPermission", mic));
        // the first's prompt is still open: the second and the third are both turned away
        for (int i = 2; i <= 3; i++) {
            JSONObject busy = GameHarness.invoke("commonComp", "requestPermission", mic);
            assertNotNull("request " + i + " was not turned away", busy);
            // This is the same busy code as the seventh request in
            // requestsAreCheckedBeforeAnythingIsAsked.
            assertEquals(20704, busy.getInt("code"));
        }
        // Answering closes the first prompt, so no request is left pending.
        answer(activity, true);
    }
}
