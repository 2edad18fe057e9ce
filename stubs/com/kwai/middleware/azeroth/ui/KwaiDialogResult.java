package com.kwai.middleware.azeroth.ui;

/** Stand-in for the analytics middleware's dialog result (used by IKwaiUIManager.kt). */
public class KwaiDialogResult {
    public final boolean confirmed;

    public KwaiDialogResult(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
