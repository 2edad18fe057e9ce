package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: an exception event. */
public class ExceptionEvent {
    public String eventId;
    public String message;
    public int type;
    public CommonParams commonParams;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "exception{type=" + type + ", message=" + message + "}";
    }

    public static class Builder {
        private final ExceptionEvent e = new ExceptionEvent();

        public Builder eventId(String eventId) {
            e.eventId = eventId;
            return this;
        }

        public Builder message(String message) {
            e.message = message;
            return this;
        }

        public Builder type(int type) {
            e.type = type;
            return this;
        }

        public Builder commonParams(CommonParams commonParams) {
            e.commonParams = commonParams;
            return this;
        }

        public ExceptionEvent build() {
            return e;
        }
    }
}
