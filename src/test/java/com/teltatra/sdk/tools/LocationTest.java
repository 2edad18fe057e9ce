package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** getLocation: the server places the caller, or answers why it cannot. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationTest {

    @Test
    public void locationComesFromTheServerOrItsError() throws Exception {
        Tools.start("{}");
        JSONObject result = Tools.call("getLocation", "{}");
        assertEquals(1, result.getInt("code"));
        assertEquals("United States", result.getJSONObject("data").getString("country"));

        // a region the server cannot place: its code and message reach the game
        LanguageUtil.setLocale(new Locale("en", "XY"));
        result = Tools.call("getLocation", "{}");
        assertEquals(20041, result.getInt("code"));
        assertEquals("cannot place en_XY", result.getString("msg"));
    }
}
