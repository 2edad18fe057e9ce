/*
 * Maps integer orientation codes to auto, portrait or landscape modes for the web page, with each
 * constant keeping its code in value.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.webview;

public enum AllInWebViewOrientation {
    /* Auto rotate */
    AUTO(0),
    /* Portrait */
    Portrait(1),
    /* Landscape */
    Landscape(2);
    int value;

    AllInWebViewOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 or 2, including 0 and negatives, falls back to AUTO; for example, 2
     * gives Landscape and 7 gives AUTO.
     */
    public static AllInWebViewOrientation valueInstance(int value) {
        AllInWebViewOrientation result = AllInWebViewOrientation.AUTO;
        switch (value) {
            case 1: {
                result = Portrait;
                break;
            }
            case 2: {
                result = Landscape;
            }
        }
        return result;
    }
}
