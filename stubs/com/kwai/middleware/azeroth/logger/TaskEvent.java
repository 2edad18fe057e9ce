package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): a task event (made by the middleware); enum values are given by name. */
public abstract class TaskEvent {
    public abstract String action();

    public abstract String eventId();

    public abstract String params();

    public abstract String details();

    public abstract String type();

    public abstract String status();

    public abstract String operationType();

    public abstract String operationDirection();

    public abstract String sessionId();

    public abstract CommonParams commonParams();
}
