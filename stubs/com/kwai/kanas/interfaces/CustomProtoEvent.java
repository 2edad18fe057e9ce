package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: an event carrying an encoded message. */
public class CustomProtoEvent {
    public String eventId;
    public String type;
    public byte[] payload;
    public CommonParams commonParams;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "proto{type=" + type + ", bytes=" + (payload == null ? 0 : payload.length) + "}";
    }

    public static class Builder {
        private final CustomProtoEvent e = new CustomProtoEvent();

        public Builder eventId(String eventId) {
            e.eventId = eventId;
            return this;
        }

        public Builder type(String type) {
            e.type = type;
            return this;
        }

        public Builder payload(byte[] payload) {
            e.payload = payload;
            return this;
        }

        public Builder commonParams(CommonParams commonParams) {
            e.commonParams = commonParams;
            return this;
        }

        public CustomProtoEvent build() {
            return e;
        }
    }
}
