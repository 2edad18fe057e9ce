package com.kwai.kanas.interfaces;

import android.content.Context;

import java.util.List;

/** Stand-in for the Kanas analytics SDK: the start configuration; the options that change nothing here are only accepted. */
public class KanasConfig {
    private boolean qrDebugLogger;
    private KanasLogger logger;
    public Supplier<String> deviceId;
    public List<String> hosts;
    public KanasAgent agent;
    public long logReportIntervalMs;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public boolean enableQrDebugLogger() {
        return qrDebugLogger;
    }

    public KanasLogger logger() {
        return logger;
    }

    public static class Builder {
        private final KanasConfig c = new KanasConfig();

        public Builder enableQrDebugLogger(boolean enable) {
            c.qrDebugLogger = enable;
            return this;
        }

        public Builder allowDelayInitButLostSomeEvent(boolean allow) {
            return this;
        }

        public Builder showPageInfoView(boolean show) {
            return this;
        }

        public Builder deviceId(Supplier<String> deviceId) {
            c.deviceId = deviceId;
            return this;
        }

        public Builder oaid(Supplier<String> oaid) {
            return this;
        }

        public Builder encryptLog(boolean encrypt) {
            return this;
        }

        public Builder autoLaunchEvent(boolean auto) {
            return this;
        }

        public Builder platform(int platform) {
            return this;
        }

        public Builder hosts(List<String> hosts) {
            c.hosts = hosts;
            return this;
        }

        public Builder agent(KanasAgent agent) {
            c.agent = agent;
            return this;
        }

        public Builder logReportIntervalMs(long intervalMs) {
            c.logReportIntervalMs = intervalMs;
            return this;
        }

        public Builder autoDeviceStatEvent(boolean auto) {
            return this;
        }

        public Builder autoAppListStatEvent(boolean auto) {
            return this;
        }

        public Builder autoWifiStatEvent(boolean auto) {
            return this;
        }

        public Builder logger(KanasLogger logger) {
            c.logger = logger;
            return this;
        }

        public KanasConfig build() {
            return c;
        }
    }
}
