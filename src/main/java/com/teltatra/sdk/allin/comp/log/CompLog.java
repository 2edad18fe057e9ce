/*
 * Exposes the "comp-log" component as thin entry points that forward log, upload and upload-start
 * calls to the LogInternal singleton. Its init also makes LogInternal register its event handler.
 */
package com.teltatra.sdk.allin.comp.log;

import android.content.Context;

import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;

import java.util.Map;

public class CompLog extends CommonCompTemplate {

    private static final CompLog sInstance = new CompLog();

    /**
     * Static but assigned in the constructor; building sInstance during class initialisation sets
     * it, and any further CompLog instance reassigns the same singleton.
     */
    private static LogInternal logInternal;

    public CompLog() {
        logInternal = LogInternal.getInstance();
    }

    public static CompLog getInstance() {
        return sInstance;
    }

    @Override
    public String getName() {
        return "comp-log";
    }

    @Override
    public String getVersion() {
        return "3.3.0";
    }

    @Override
    public void attachBaseContext(Context base, String channel) {
    }

    @Override
    public void init() {
        super.init();
        logInternal.init();
    }

    public void uploadLog(Map<String, Object> map) {
        logInternal.uploadLog(map);
    }

    public void log(Map<String, Object> map) {
        logInternal.log(map);
    }

    public void startUploadLog(Map<String, Object> map) {
        LogReportManager.UploadListener uploadListener = null;
        try {
            // Only a value of the right listener type is taken; anything else leaves null, which
            // the upload wrapper tolerates.
            if (map != null && map.get("uploadListener") instanceof LogReportManager.UploadListener) {
                uploadListener = (LogReportManager.UploadListener) map.get("uploadListener");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInternal.onStartUploadLog(uploadListener);
    }
}
