package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: a key/value statistics event. */
public class CustomStatEvent {
    public String eventId;
    public String key;
    public String value;
    public CommonParams commonParams;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "custom{key=" + key + ", value=" + value + ", common=" + commonParams + "}";
    }

    public static class Builder {
        private final CustomStatEvent e = new CustomStatEvent();

        public Builder eventId(String eventId) {
            e.eventId = eventId;
            return this;
        }

        public Builder key(String key) {
            e.key = key;
            return this;
        }

        public Builder value(String value) {
            e.value = value;
            return this;
        }

        public Builder commonParams(CommonParams commonParams) {
            e.commonParams = commonParams;
            return this;
        }

        public CustomStatEvent build() {
            return e;
        }
    }
}
