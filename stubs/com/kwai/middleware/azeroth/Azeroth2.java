package com.kwai.middleware.azeroth;

import android.content.Context;

import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;

/**
 * Stand-in for the Kwai analytics middleware's Kotlin entry object (Azeroth2.INSTANCE): the
 * debugger made by the installed factory, and the app context from Azeroth's init params.
 */
public final class Azeroth2 {
    public static final Azeroth2 INSTANCE = new Azeroth2();

    private ILogcatFactory debuggerFactory;

    private Azeroth2() {
    }

    public void setDebuggerFactory(ILogcatFactory factory) {
        debuggerFactory = factory;
    }

    public IKwaiLogcat getDebugger() {
        return debuggerFactory.create();
    }

    public Context getAppContext() {
        return Azeroth.get().getInitParams() == null ? null
                : Azeroth.get().getInitParams().getCommonParams().getContext();
    }
}
