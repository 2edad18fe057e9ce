/*
 * Static facade over one process-wide KwaiEventHandler: every listener registered here receives
 * every event built here and posted, and delivery happens on the main thread. Loading the class
 * creates that handler and its main-looper Handler.
 */
package com.teltatra.sdk.allin.core.eventbus;

import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;

public final class KwaiEventBus {
    private static final KwaiEventBus Impl = new KwaiEventBus();
    private final KwaiEventHandler mFunEventHandler = new KwaiEventHandler();

    private KwaiEventBus() {
    }

    public static void register(KwaiEventHandler.FunEventListener listener) {
       Impl.mFunEventHandler.register(listener);
    }

    public static void unregister(KwaiEventHandler.FunEventListener listener) {
        Impl.mFunEventHandler.unregister(listener);
    }

    public static KwaiEventHandler.FunEvent buildEvent() {
        return Impl.mFunEventHandler.buildEvent();
    }
}
