package com.teltatra.sdk.allin.pack.baseoversea;

public final class R {
    private R() {
    }
}
