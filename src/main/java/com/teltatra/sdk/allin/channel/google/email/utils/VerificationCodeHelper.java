/*
 * Remembers, for each string key, when a verification code was last sent successfully. It keeps
 * these times in one shared in-memory map that clear() empties.
 */
package com.teltatra.sdk.allin.channel.google.email.utils;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeHelper {

    private final Map<String, Long> mLastSendSuccessCodeMap = new HashMap<>();

    private static class InstanceHolder {
        private static final VerificationCodeHelper INSTANCE = new VerificationCodeHelper();
    }

    public static VerificationCodeHelper getInstance() {
        return VerificationCodeHelper.InstanceHolder.INSTANCE;
    }

    public Long getLastTime(String phone) {
        // An unknown key returns 0L, so now minus this value is the full epoch time in
        // milliseconds, far above any resend wait.
        return mLastSendSuccessCodeMap.get(phone) == null ? 0L : mLastSendSuccessCodeMap.get(phone);
    }

    public void saveLastTime(String phone) {
        // Stores wall-clock milliseconds and overwrites any earlier time for the same key.
        mLastSendSuccessCodeMap.put(phone, System.currentTimeMillis());
    }

    public void clear() {
        mLastSendSuccessCodeMap.clear();
    }
}
