package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: the common part of an event (SDK, business, sending options). */
public class CommonParams {
    public String sdkName;
    public String subBiz;
    public boolean realtime;
    public boolean needEncrypt;
    public float sampleRatio = 1f;
    public String h5ExtraAttr;
    public String container;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "{sdkName=" + sdkName + ", subBiz=" + subBiz + ", realtime=" + realtime + "}";
    }

    public static class Builder {
        private final CommonParams p = new CommonParams();

        public Builder sdkName(String sdkName) {
            p.sdkName = sdkName;
            return this;
        }

        public Builder subBiz(String subBiz) {
            p.subBiz = subBiz;
            return this;
        }

        public Builder realtime(boolean realtime) {
            p.realtime = realtime;
            return this;
        }

        public Builder needEncrypt(boolean needEncrypt) {
            p.needEncrypt = needEncrypt;
            return this;
        }

        public Builder sampleRatio(float sampleRatio) {
            p.sampleRatio = sampleRatio;
            return this;
        }

        public Builder h5ExtraAttr(String h5ExtraAttr) {
            p.h5ExtraAttr = h5ExtraAttr;
            return this;
        }

        public Builder container(String container) {
            p.container = container;
            return this;
        }

        public CommonParams build() {
            return p;
        }
    }
}
