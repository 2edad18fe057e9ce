/*
 * Plugs the debug tool into the common component framework as a singleton named tools_mock. init
 * builds a ToolsMockModel from the host, the app id and the device id, then starts its
 * mock-or-whitelist check. The show and hide entry points and the resume and pause callbacks are
 * forwarded to that model. Each is guarded, so a call made before init only logs or does nothing.
 */
package com.teltatra.sdk.allin.comp.tools_mock;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.util.Map;

/**
 * 调试模板
 */
public class ToolsMockTemplate extends CommonCompTemplate {

    private static final String TAG = "ToolsMockTemplate";
    private static final ToolsMockTemplate sInstance = new ToolsMockTemplate();

    private ToolsMockModel mModelToolsMock;

    public static ToolsMockTemplate getInstance() {
        return sInstance;
    }

    @Override
    public String getName() {
        return "tools_mock";
    }

    @Override
    public String getVersion() {
        return "3.3.0";
    }

    @Override
    public void init() {
        super.init();
        // Each init call builds a new model and replaces the earlier one held in this field.
        mModelToolsMock = new ToolsMockModel(
                AllinHostConstant.getINS().getHost(),
                AllinDataManager.getInstance().getAppId(),
                AllinSystemUtils.getDeviceID());
        mModelToolsMock.init();
    }

    public ToolsMockModel getToolsMockModel() {
        return mModelToolsMock;
    }

    /**
     * 开启悬浮球
     */
    public void showMockFloat(Map<String, Object> params) {
        // Null until init has run; the params map is not read.
        if (mModelToolsMock != null) {
            mModelToolsMock.showView();
        } else {
            Flog.d(TAG, "悬浮球未初始化");
        }
    }

    /**
     * 关闭悬浮球
     */
    public void hideMockFloat(Map<String, Object> params) {
        if (mModelToolsMock != null) {
            mModelToolsMock.hideView();
        } else {
            Flog.d(TAG, "悬浮球未初始化");
        }
    }

    @Override
    public void attachBaseContext(Context context, String template) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the shake listener if one was started; before the whitelist check passes
        // this does nothing inside the model.
        if (mModelToolsMock != null) {
            mModelToolsMock.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mModelToolsMock != null) {
            mModelToolsMock.onPause();
        }
    }
}
