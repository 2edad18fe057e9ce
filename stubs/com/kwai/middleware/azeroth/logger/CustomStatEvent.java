package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): a key/value statistics event. */
public class CustomStatEvent {
    private String eventId = "";
    private String key;
    private String value;
    private CommonParams commonParams;

    public static Builder builder() {
        return new Builder();
    }

    public String eventId() {
        return eventId;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }

    public CommonParams commonParams() {
        return commonParams;
    }

    public static class Builder {
        private final CustomStatEvent event = new CustomStatEvent();

        public Builder commonParams(CommonParams commonParams) {
            event.commonParams = commonParams;
            return this;
        }

        public Builder key(String key) {
            event.key = key;
            return this;
        }

        public Builder value(String value) {
            event.value = value;
            return this;
        }

        public CustomStatEvent build() {
            return event;
        }
    }
}
