package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** Stand-in for the Kanas analytics SDK: a page event; params are kept as JSON text. */
public class Page {
    public CommonParams commonParams;
    public int actionType;
    public String name;
    public int status;
    public Long createDuration;
    public String params;
    public String details;
    public String identity;
    public String eventId;
    public int pageType;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "page{name=" + name + ", params=" + params + ", status=" + status + ", actionType=" + actionType
                + ", common=" + commonParams + "}";
    }

    public static class Builder {
        private final Page p = new Page();

        public Builder commonParams(CommonParams commonParams) {
            p.commonParams = commonParams;
            return this;
        }

        public Builder actionType(int actionType) {
            p.actionType = actionType;
            return this;
        }

        public Builder name(String name) {
            p.name = name;
            return this;
        }

        public Builder status(int status) {
            p.status = status;
            return this;
        }

        public Builder createDuration(Long createDuration) {
            p.createDuration = createDuration;
            return this;
        }

        public Builder params(Bundle params) {
            p.params = BundleJson.of(params);
            return this;
        }

        public Builder params(String params) {
            p.params = params;
            return this;
        }

        public Builder details(String details) {
            p.details = details;
            return this;
        }

        public Builder identity(String identity) {
            p.identity = identity;
            return this;
        }

        public Builder eventId(String eventId) {
            p.eventId = eventId;
            return this;
        }

        public Builder pageType(int pageType) {
            p.pageType = pageType;
            return this;
        }

        public Page build() {
            return p;
        }
    }
}
