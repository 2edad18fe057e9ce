package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): which element an event is about. */
public class ElementPackage {
    public String action;
    public String params;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ElementPackage pkg = new ElementPackage();

        public Builder action(String action) {
            pkg.action = action;
            return this;
        }

        public Builder params(String params) {
            pkg.params = params;
            return this;
        }

        public ElementPackage build() {
            return pkg;
        }
    }
}
