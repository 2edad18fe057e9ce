package com.kwai.middleware.azeroth.ui;

/** Stand-in for the analytics middleware's permission result (used by IKwaiUIManager.kt). */
public class KwaiPermission {
    public final String name;
    public final boolean granted;

    public KwaiPermission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
