package com.kwai.middleware.azeroth.logger;

/** Stand-in for the Kwai analytics middleware (Azeroth): the common part of a log event (which SDK and business it comes from). */
public class CommonParams {
    private String sdkName = "";
    private String subBiz = "";
    private boolean needEncrypt;
    private boolean realtime;
    private float sampleRatio = 1f;
    private String h5ExtraAttr = "";
    private String container = "NATIVE";

    public static Builder builder() {
        return new Builder();
    }

    public String sdkName() {
        return sdkName;
    }

    public String subBiz() {
        return subBiz;
    }

    public boolean needEncrypt() {
        return needEncrypt;
    }

    public boolean realtime() {
        return realtime;
    }

    public float sampleRatio() {
        return sampleRatio;
    }

    public String h5ExtraAttr() {
        return h5ExtraAttr;
    }

    public String container() {
        return container;
    }

    public static class Builder {
        private final CommonParams params = new CommonParams();

        public Builder sdkName(String sdkName) {
            params.sdkName = sdkName;
            return this;
        }

        public Builder subBiz(String subBiz) {
            params.subBiz = subBiz;
            return this;
        }

        public CommonParams build() {
            return params;
        }
    }
}
