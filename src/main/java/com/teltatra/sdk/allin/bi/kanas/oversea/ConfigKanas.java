/*
 * Provides the single KanasAgent that BIKanasOversea passes to KanasManager.init, which answers
 * location and A/B test queries from GameEnvConfig's current agent each time it is asked.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea;

import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.location.Location;

import java.util.HashMap;
import java.util.Map;

public class ConfigKanas {


    /**
     * The cached Location is shared across calls and rebuilt only when absent or when the position
     * reports a change; otherwise the same object is returned.
     */
    private static Location mLocation = null;
    private static KanasAgent defaultAgent = new KanasAgent() {
        @Override
        public Location location() {

            // With no agent or no position, location is null, whereas abTestConfig below answers a
            // missing config with a new empty map.
            if (null == GameEnvConfig.getKanasAgent()
                || null == GameEnvConfig.getKanasAgent().position()) {
                return null;
            }
            return getLocation(GameEnvConfig.getKanasAgent().position());
        }

        @Override
        public Map<String, String> abTestConfig() {
            if (null == GameEnvConfig.getKanasAgent()
                || null == GameEnvConfig.getKanasAgent().abTestConfig()) {
                return new HashMap<String, String>();
            }
            return GameEnvConfig.getKanasAgent().abTestConfig();
        }
    };



    private static Location getLocation(GameEnvConfig.Position position) {
        if (null == mLocation || position.isChange()) {
            mLocation = new Location();
            mLocation.mAddress = position.mAddress;
            mLocation.mCountry = position.mCountry;
            mLocation.mProvince = position.mProvince;
            mLocation.mCity = position.mCity;
            mLocation.mCounty = position.mCounty;
            mLocation.mStreet = position.mStreet;
            mLocation.mLatitude = position.mLatitude;
            mLocation.mLongitude = position.mLongitude;
        }
        return mLocation;
    }

    /**
     * Returns the same static agent on every call.
     */
    public static KanasAgent getAgent() {
        return defaultAgent;
    }
}
