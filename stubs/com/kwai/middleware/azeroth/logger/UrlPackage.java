package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): where a page is. */
public class UrlPackage {
    public String identity;
    public String page;
    public String pageType;
    public String params;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final UrlPackage pkg = new UrlPackage();

        public Builder identity(String identity) {
            pkg.identity = identity;
            return this;
        }

        public Builder page(String page) {
            pkg.page = page;
            return this;
        }

        public Builder pageType(String pageType) {
            pkg.pageType = pageType;
            return this;
        }

        public Builder params(String params) {
            pkg.params = params;
            return this;
        }

        public UrlPackage build() {
            return pkg;
        }
    }
}
