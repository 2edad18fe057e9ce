package com.kwai.middleware.azeroth.logcat;

/** Stand-in for the Kwai analytics middleware (Azeroth): makes log sinks. */
public interface ILogcatFactory {
    IKwaiLogcat create();

    IKwaiLogcat create(String sdkName);
}
