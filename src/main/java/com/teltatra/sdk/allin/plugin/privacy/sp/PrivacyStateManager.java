/*
 * Persists whether the user agreed to the privacy terms, as the string "true" or "false" in a
 * key-value store that the singleton opens lazily. The first access also copies an agreement saved
 * in an older store, under a boolean key, into the current key.
 */
package com.teltatra.sdk.allin.plugin.privacy.sp;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.plugin.privacy.PrivacyManager;

public class PrivacyStateManager {
    private static final String SP_NAME = "all_config_channel";
    private static final String KEY_PRIVACY_AGREE = "all_in_privacy_agree";
    private KwaiSP privacySP;
    private PrivacyStateManager() {
    }

    private static class Holder {
        /**
         * Created on the first getInstance call through the holder class, so every caller shares
         * this one instance.
         */
        private static PrivacyStateManager INS = new PrivacyStateManager();
    }

    public static PrivacyStateManager getInstance() {
        return Holder.INS;
    }

    public boolean getPrivacyState(Context context) {
        try {
            KwaiSP kwaiSP = getPrivacySP(context, SP_NAME);
            // Anything other than a stored "true" in any case counts as not agreed, including a
            // missing key read as ""; any exception also yields false.
            return "true".equalsIgnoreCase(kwaiSP.getString(KEY_PRIVACY_AGREE, ""));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setPrivacyState(Context context, boolean isAgree) {
        KwaiSP kwaiSP = getPrivacySP(context, SP_NAME);
        // Returns the result of the commit, so false means the value may not have been saved.
        return kwaiSP.putStringAndCommit(KEY_PRIVACY_AGREE, String.valueOf(isAgree));
    }

    private KwaiSP getPrivacySP(Context context, String spName) {
        if (privacySP == null) {
            // The field must be set before the migration runs, because the migration calls
            // setPrivacyState, which comes back into this method and would otherwise open the
            // store again and recurse.
            this.privacySP = KwaiSPFactory.getInstance().newSP(context, spName);
            initOverseaPrivacyState(context);
        }
        return privacySP;
    }

    private void initOverseaPrivacyState(Context context) {
        KwaiSP spOld = KwaiSPFactory.getInstance().newSP(context, "privacy_config");
        boolean agreePrivacy = spOld.getBoolean("isAgree", false);
        // Only an old true is copied, and only while no current state is stored, so the old
        // value never overwrites the current state.
        if (agreePrivacy && "".equals(privacySP.getString(KEY_PRIVACY_AGREE, ""))) {
            setPrivacyState(context, true);
            Flog.d(PrivacyManager.TAG, "initOverseaPrivacyState: 使用海外老版本中隐私状态");
        }
    }
}
