package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): an event carrying an encoded message (made by the middleware). */
public abstract class CustomProtoEvent {
    public abstract String eventId();

    public abstract String type();

    public abstract byte[] payload();

    public abstract CommonParams commonParams();
}
