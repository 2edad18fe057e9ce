package com.kwai.middleware.azeroth;

import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;

/**
 * Stand-in for the Kwai analytics middleware (Azeroth). It keeps what the host app installs (init
 * params, log factory, event logger) and logs it; it syncs no config and calls no API.
 */
public final class Azeroth {
    private static final Azeroth INSTANCE = new Azeroth();

    private InitParams initParams;
    private ILogcatFactory logcatFactory;
    private IKwaiLogger logger;

    private Azeroth() {
    }

    public static Azeroth get() {
        return INSTANCE;
    }

    public void init(InitParams params) {
        initParams = params;
        System.out.println("[azeroth] init product=" + params.getCommonParams().getProductName()
                + " device=" + params.getCommonParams().getDeviceId());
    }

    InitParams getInitParams() {
        return initParams;
    }

    public void setKwaiLogcatFactory(ILogcatFactory factory) {
        logcatFactory = factory;
    }

    public void setLogger(IKwaiLogger logger) {
        this.logger = logger;
        System.out.println("[azeroth] logger " + logger.getClass().getName());
    }

    public boolean isDebugMode() {
        return initParams != null && initParams.getCommonParams().isDebugMode();
    }
}
