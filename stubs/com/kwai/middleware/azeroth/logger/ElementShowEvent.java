package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): an element-shown event (made by the middleware). */
public abstract class ElementShowEvent {
    public abstract String action();

    public abstract String eventId();

    public abstract String params();

    public abstract String details();

    public abstract CommonParams commonParams();
}
