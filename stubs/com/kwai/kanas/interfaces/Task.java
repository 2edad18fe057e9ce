package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** Stand-in for the Kanas analytics SDK: a task event; params are kept as JSON text. */
public class Task {
    public CommonParams commonParams;
    public String action;
    public String details;
    public boolean realtime;
    public String params;
    public String eventId;
    public int operationType;
    public String sessionId;
    public int status;
    public int type;
    public int operationDirection;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "task{action=" + action + ", params=" + params + ", type=" + type + ", status=" + status
                + ", operationType=" + operationType + ", session=" + sessionId + ", common=" + commonParams + "}";
    }

    public static class Builder {
        private final Task t = new Task();

        public Builder commonParams(CommonParams commonParams) {
            t.commonParams = commonParams;
            return this;
        }

        public Builder action(String action) {
            t.action = action;
            return this;
        }

        public Builder details(String details) {
            t.details = details;
            return this;
        }

        public Builder realtime(boolean realtime) {
            t.realtime = realtime;
            return this;
        }

        public Builder params(Bundle params) {
            t.params = BundleJson.of(params);
            return this;
        }

        public Builder params(String params) {
            t.params = params;
            return this;
        }

        public Builder eventId(String eventId) {
            t.eventId = eventId;
            return this;
        }

        public Builder operationType(int operationType) {
            t.operationType = operationType;
            return this;
        }

        public Builder sessionId(String sessionId) {
            t.sessionId = sessionId;
            return this;
        }

        public Builder status(int status) {
            t.status = status;
            return this;
        }

        public Builder type(int type) {
            t.type = type;
            return this;
        }

        public Builder operationDirection(int operationDirection) {
            t.operationDirection = operationDirection;
            return this;
        }

        public Task build() {
            return t;
        }
    }
}
