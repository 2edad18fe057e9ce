package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): an exception event; its type is read back as the number's text. */
public class ExceptionEvent {
    private String eventId = "";
    private String message;
    private int type;
    private CommonParams commonParams;

    public static Builder builder() {
        return new Builder();
    }

    public String eventId() {
        return eventId;
    }

    public String message() {
        return message;
    }

    public String type() {
        return String.valueOf(type);
    }

    public CommonParams commonParams() {
        return commonParams;
    }

    public static class Builder {
        private final ExceptionEvent event = new ExceptionEvent();

        public Builder commonParams(CommonParams commonParams) {
            event.commonParams = commonParams;
            return this;
        }

        public Builder message(String message) {
            event.message = message;
            return this;
        }

        public Builder type(int type) {
            event.type = type;
            return this;
        }

        public ExceptionEvent build() {
            return event;
        }
    }
}
