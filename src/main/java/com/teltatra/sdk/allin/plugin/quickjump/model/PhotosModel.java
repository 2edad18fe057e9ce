/*
 * Stores per-entry photo jump state in one named preference store: a shown-today flag and an
 * exposure count, each keyed by a cache key plus a suffix. Creating a model wipes the whole store
 * when its saved date is not today's, so the state lasts one calendar day.
 */
package com.teltatra.sdk.allin.plugin.quickjump.model;

import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.plugin.quickjump.QuickJumpDelegate;
import com.teltatra.sdk.allin.plugin.quickjump.data.QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotosModel {

    private static final String SP_PHOTOS_NAME = "sp_quick_jump_photos";
    private static final String KEY_DATE = "cache_date";
    private static final String KEY_SUFFIX_TODAY_SHOW = "_today_show";
    private static final String KEY_SUFFIX_EXPOSURE = "_exposure";

    /**
     * Field initializers run before the constructor body, so the store exists when clearCache
     * runs.
     */
    private final KwaiSP kwaiSP =
            KwaiSPFactory.getInstance().newSP(QuickJumpDelegate.getInstance().getContext(),
                    SP_PHOTOS_NAME);

    public PhotosModel() {
        clearCache();

    }

    public void setTodayPhotoShowStatus(String cacheKey, boolean hasShowToday) {
        kwaiSP.putBoolean(cacheKey + KEY_SUFFIX_TODAY_SHOW, hasShowToday).apply();
    }

    public boolean getTodayPhotoShowStatus(String cacheKey) {
        return kwaiSP.getBoolean(cacheKey + KEY_SUFFIX_TODAY_SHOW, false);
    }

    public void increaseExposureCount(String cacheKey) {
        // The count starts from the default of 1, so the first increase stores 2.
        kwaiSP.putInt(cacheKey + KEY_SUFFIX_EXPOSURE, getExposureCount(cacheKey) + 1).commit();
    }

    public int getExposureCount(String cacheKey) {
        return kwaiSP.getInt(cacheKey + KEY_SUFFIX_EXPOSURE, 1);
    }

    public String buildUpCacheKey(String key, JumpDetailBean bean) {
        // For key "k" and rule name "r" this gives "k_r", stored as "k_r_today_show" and
        // "k_r_exposure".
        return key + "_" + bean.getJump_rule_name();
    }

    /**
     * 日期变更时清空缓存，并记录当天日期
     */
    private void clearCache() {
        String today = getTodayStr();
        String dateStr = kwaiSP.getString(KEY_DATE, "");
        if (!today.equals(dateStr)) {
            // 清理photo相关的所有缓存
            kwaiSP.clearAndCommit();

            kwaiSP.putString(KEY_DATE, today).apply();
        }

    }

    private String getTodayStr() {
        // Uses the device's default time zone, so the day changes at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }
}
