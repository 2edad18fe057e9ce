package com.kwai.kanas.interfaces;

import android.app.Activity;

/** Stand-in for the Kanas analytics SDK: names the page (of an activity) an event belongs to. */
public class PageTag {
    public String pageName;
    public String pageIdentity;
    public Activity activity;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final PageTag tag = new PageTag();

        public Builder pageName(String pageName) {
            tag.pageName = pageName;
            return this;
        }

        public Builder pageIdentity(String pageIdentity) {
            tag.pageIdentity = pageIdentity;
            return this;
        }

        public PageTag build(Activity activity) {
            tag.activity = activity;
            return tag;
        }
    }
}
