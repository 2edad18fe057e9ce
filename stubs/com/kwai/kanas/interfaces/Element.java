package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** Stand-in for the Kanas analytics SDK: an element-shown event; params are kept as JSON text. */
public class Element {
    public CommonParams commonParams;
    public String action;
    public String details;
    public boolean realtime;
    public String params;
    public String eventId;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "element{action=" + action + ", params=" + params + ", details=" + details + ", common=" + commonParams + "}";
    }

    public static class Builder {
        private final Element e = new Element();

        public Builder commonParams(CommonParams commonParams) {
            e.commonParams = commonParams;
            return this;
        }

        public Builder action(String action) {
            e.action = action;
            return this;
        }

        public Builder details(String details) {
            e.details = details;
            return this;
        }

        public Builder realtime(boolean realtime) {
            e.realtime = realtime;
            return this;
        }

        public Builder params(Bundle params) {
            e.params = BundleJson.of(params);
            return this;
        }

        public Builder params(String params) {
            e.params = params;
            return this;
        }

        public Builder eventId(String eventId) {
            e.eventId = eventId;
            return this;
        }

        public Element build() {
            return e;
        }
    }
}
