/*
 * Exercises requestPermission, saveImageToAlbum and the network-card calls through Tools.call,
 * which waits for each call's own callback. Storage permission is granted up front so the first
 * request succeeds. The camera is left ungranted, and its error code differs by whether
 * permission_desc and guide_to_settings are given. The network-card state is read and bound before
 * and after the test feeds the mobile network's availability to the callbacks registered with
 * ConnectivityManager.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.MediaStoreStandIn;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetwork;

/** requestPermission, saveImageToAlbum and the mobile-data network card. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionAlbumNetworkCardTest {

    @Test
    public void permissionAlbumAndNetworkCardAnswerTheGame() throws Exception {
        AllinSDKActivity game = Tools.start("{}");
        // Granting through the shadow lets the request succeed without a permission dialog.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject result = Tools.call("requestPermission", "{\"permission\":\"android.permission.WRITE_EXTERNAL_STORAGE\","
                + "\"permission_desc\":\"To save pictures\",\"guide_to_settings\":\"Allow storage\"}");
        assertEquals(1, result.getInt("code"));
        assertTrue(result.getJSONObject("data").getBoolean("granted"));
        assertEquals(20702, Tools.call("requestPermission", "{\"permission\":\"android.permission.CAMERA\"}").getInt("code"));
        assertEquals(20705, Tools.call("requestPermission", "{\"permission\":\"android.permission.CAMERA\","
                + "\"permission_desc\":\"To scan\",\"guide_to_settings\":\"Allow the camera\"}").getInt("code"));

        File picture = new File(game.getFilesDir(), "poster.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        assertEquals(1, Tools.call("saveImageToAlbum", "{\"filePath\":\"" + picture + "\"}").getInt("code"));
        // The album copy is found under the first image URI, id 1.
        File inAlbum = MediaStoreStandIn.file(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(inAlbum.toPath()));
        // A path to a file that does not exist gives 20042.
        assertEquals(20042, Tools.call("saveImageToAlbum", "{\"filePath\":\"" + game.getFilesDir() + "/none.png\"}").getInt("code"));

        // Before the mobile network is up, reading the state gives 20605 and binding gives 20603.
        assertEquals(20605, Tools.call("readNetworkCardState", "{}").getInt("code"));
        assertEquals(1, Tools.call("monitorNetworkCardState", "{}").getInt("code"));
        assertEquals(20603, Tools.call("bindNetworkCard", "{\"fd\":3}").getInt("code"));
        // the system brings the mobile network up
        Network cellular = ShadowNetwork.newInstance(7);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onAvailable on every registered callback acts as the system. The state read
        // below then reports available, which shows monitorNetworkCardState registered one of
        // them.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cellular);
        }
        assertTrue(Tools.call("readNetworkCardState", "{}").getJSONObject("data").getBoolean("available"));
        // (binding a real socket needs the device's fcntl: the JVM has none)
        assertEquals(20606, Tools.call("bindNetworkCard", "{\"fd\":\"socket\"}").getInt("code"));
    }
}
