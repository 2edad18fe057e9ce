package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): holder of entry tags (made by the middleware). */
public class EntryTagHolder {
}
