/*
 * Orientation choices for the web container, each carrying an int code that the activity compares
 * against its orientation extra.
 */
package com.teltatra.sdk.allin.internaltools.web;

public enum AllInWebViewOrientation {

    AUTO(0),
    Portrait(1),
    Landscape(2);

    int value;

    AllInWebViewOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Any code other than 1 or 2, such as 0, 7 or -1, returns AUTO.
     */
    public static AllInWebViewOrientation valueInstance(int value) {
        AllInWebViewOrientation canvasOrientation = AUTO;
        switch (value) {
            case 1:
                canvasOrientation = Portrait;
                break;
            case 2:
                canvasOrientation = Landscape;
                break;
        }
        return canvasOrientation;
    }
}
