package com.teltatra.sdk.allin.bi.kanas.oversea.base;

/**
 * Each constant carries a fixed numeric code from 1 to 5.
 */
public enum KanasLogType {
    Element(1), //kanas 的自定义事件的 Element Event
    TASK(2),
    PAGE(3),
    LAUNCH(4),
    CUSTOM(5); //kanas 的事件的 Custom Event
    private final int value;

    KanasLogType(int value) {
        this.value = value;
    }

}
