/*
 * Keeps one process-wide Agent holding game-side identity and reports it lazily. Each setter
 * writes a field through getKanasAgent() and marks the agent changed. The report fires on a later
 * getKanasAgent() call, and only once a user id is set. It sends just the server and zone ids
 * under the game-detail event and clears the flag, so changes made before a user id exists go out
 * together on the first read after it.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameEnvConfig {

    private static Agent mKanasAgent = new Agent();

    private static boolean mHasReportUserId = false;

    /**
     * Sends one pending report when userId is non-empty and isChange is set, then returns the
     * shared agent. Empty server or zone ids are left out, so an empty map can still be reported.
     */
    public static Agent getKanasAgent() {
        if (mKanasAgent != null && !TextUtils.isEmpty(mKanasAgent.userId())) {
            if (mKanasAgent.isChange) {
                mKanasAgent.isChange = false;
                Map<String, Object> mapData = new HashMap<>();
                if (!TextUtils.isEmpty(mKanasAgent.gameServerId())) {
                    mapData.put("game_server_id", mKanasAgent.gameServerId());
                }
                if (!TextUtils.isEmpty(mKanasAgent.gameZoneId())) {
                    mapData.put("game_zone_id", mKanasAgent.gameZoneId());
                }
                KanasReport.report(KanasReport.ALLIN_SDK_GAME_DETAIL, mapData);

            }
        }
        return mKanasAgent;
    }


    /**
     * Like every setter here, the getKanasAgent() call before the assignment can flush an earlier
     * pending change with the old values. For example, with a user id set, setGameZoneId("z1")
     * then setGameServerId("s1") reports z1 without s1, and s1 waits for the next read.
     */
    public static void setGameUserId(String gameUserId) {
        getKanasAgent().userId = gameUserId;
        getKanasAgent().isChange = true;

    }

    public static void setGameZoneId(String gameZoneId) {
        getKanasAgent().zoneId = gameZoneId;
        getKanasAgent().isChange = true;
    }


    public static void setGameServerId(String gameServerId) {
        getKanasAgent().serverId = gameServerId;
        getKanasAgent().isChange = true;
    }

    public static void setGameScenes(String gameScenes) {
        getKanasAgent().scenes = gameScenes;
        getKanasAgent().isChange = true;
    }

    public static void setGameExtension(String json) {
        getKanasAgent().extension = json;
        getKanasAgent().isChange = true;
    }


    public static class Agent {

        /**
         * All five setters set this flag, and getKanasAgent() clears it when it reports; because
         * it is public, outside code can force or suppress a report.
         */
        public boolean isChange = false;
        public String token = "";

        public String userId = "";

        public String sid = "";

        public String serverId = "";
        public String zoneId = "";

        public Map<String, String> map = null;

        public String token() {
            return token;
        }

        public String userId() {
            return userId;
        }

        public String sid() {
            return sid;
        }

        public String gameServerId() {
            return serverId;
        }

        public String gameZoneId() {
            return zoneId;
        }

        public Map<String, String> abTestConfig() {
            return map;
        }

        public Position position = null;

        public Position position() {
            return position;
        }

        public String scenes = "";

        public String getScenes() {
            return scenes;
        }

        public String extension = "";

        public String getExtension() {
            return extension;
        }

    }

    public abstract static class Position {
        public String mCountry;

        public String mProvince;

        public String mCity;

        public String mCounty;

        public String mStreet;

        public String mAddress;

        public double mLatitude;

        public double mLongitude;

        public abstract boolean isChange();
    }
}
