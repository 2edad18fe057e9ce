/*
 * Exposes tracking as a single eagerly created BaseCoreWrapper. After the base class handles each
 * lifecycle call, the wrapper forwards it to one private TrackingWrapperInternal instance.
 * callFunction sends the names track, setExtraReportParams and traceRoute to their own methods,
 * and every other name to the internal generic handler.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.monitor.Unmonitorable;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

/**
 * @name: TrackingWrapper
 * <p>
 * @describe: 埋点分析能力Wrapper
 */
@Unmonitorable
public class TrackingWrapper extends BaseCoreWrapper {
    /**
     * Created together with the wrapper and never replaced. It also serves as the lifecycle
     * template and supplies the implementation list.
     */
    private final TrackingWrapperInternal mInternal = new TrackingWrapperInternal();

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final TrackingWrapper sInstance = new TrackingWrapper();


    public static TrackingWrapper getInstance() {
        return sInstance;
    }


    @Override
    public void appOnCreate(Context app) {
        super.appOnCreate(app);
        mInternal.appOnCreate(app);
    }

    @Override
    public void attachBaseContext(Application app, Context base, String sdkId) {
        super.attachBaseContext(app, base ,sdkId);
        mInternal.attachBaseContext(app,base,sdkId);
    }

    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        // The base class handles init first, and only then is the internal instance initialised
        // with the same params and listener.
        mInternal.init(params, listener);
    }

    @Override
    public Object callFunction(String name, Map<String, Object> param) {
        // Names are matched exactly and are case-sensitive.
        if("track".equals(name)){
            mInternal.track(param);
        }else if("setExtraReportParams".equals(name)){
            mInternal.setExtraReportParams(param);
        }else if("traceRoute".equals(name)){
            mInternal.traceRoute(param);
        }else{
            // Any unrecognised name is passed through unchanged instead of being rejected here.
            mInternal.callFunction(name,param);
        }
        // Returns null whichever branch ran, so callers never get a result back from this method.
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }


    @Override
    public String getWrapperVersion() {
        return "1.0.0";
    }
}
