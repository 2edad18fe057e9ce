package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.CustomStatEvent;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.Page;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasLogData;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasLogType;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KanasTest {

    /**
     * Locks on the Kanas instance while iterating, as Tracked.kanas does. Returns null when no
     * event of the type exists, so a cast-and-read caller then fails with a NullPointerException.
     */
    private static Object lastOf(Class<?> type) {
        Object found = null;
        synchronized (Kanas.get()) {
            for (Object e : Kanas.get().events) {
                if (type.isInstance(e)) {
                    found = e;
                }
            }
        }
        return found;
    }

    @Test
    public void trackedEventsReachKanasAsTasksAndEachLogTypeHasItsCall() throws Exception {
        Tracked.start();
        Tracked.invoke("track", "{\"event_name\":\"register\",\"tracking_type\":1,\"extra\":{\"via\":\"mail\"}}");
        // old client names are mapped; every task carries the SDK's marker
        JSONObject params = Tracked.kanas("allin_sdk_dspsdk_register").get(0);
        assertEquals("mail", params.getString("via"));
        assertEquals("Allin", params.getString("allin_sdk_name"));
        assertTrue(Tracked.kanas("register").isEmpty());

        Bundle bundle = new Bundle();
        bundle.putString("room", "r1");
        KanasLogData page = new KanasLogData();
        page.setKanasLogType(KanasLogType.PAGE);
        page.setName("lobby");
        page.setParams(bundle);
        KanasManager.getInstance().reportData(page);
        assertEquals("lobby", ((Page) lastOf(Page.class)).name);
        // Page params arrive as a JSON string; the Bundle entry room=r1 comes through it.
        assertEquals("r1", new JSONObject(((Page) lastOf(Page.class)).params).getString("room"));

        KanasLogData element = new KanasLogData();
        element.setKanasLogType(KanasLogType.Element);
        element.setAction("btn_buy");
        element.setParams(bundle);
        KanasManager.getInstance().reportData(element);
        assertEquals("btn_buy", ((Element) lastOf(Element.class)).action);

        // No name or action is set for a custom record. The assertions show its key and value are
        // taken from the Bundle's single entry, room and r1.
        KanasLogData custom = new KanasLogData();
        custom.setKanasLogType(KanasLogType.CUSTOM);
        custom.setParams(bundle);
        KanasManager.getInstance().reportData(custom);
        CustomStatEvent stat = (CustomStatEvent) lastOf(CustomStatEvent.class);
        assertEquals("room", stat.key);
        assertEquals("r1", stat.value);
    }
}
