package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): a page event (made by the middleware); enum values are given by name. */
public abstract class Page {
    public abstract String identity();

    public abstract String name();

    public abstract String eventId();

    public abstract String params();

    public abstract String details();

    public abstract Long createDuration();

    public abstract String status();

    public abstract String actionType();

    public abstract String pageType();

    public abstract CommonParams commonParams();
}
