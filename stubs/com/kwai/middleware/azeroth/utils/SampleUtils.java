package com.kwai.middleware.azeroth.utils;

import java.util.Random;

/** Stand-in for the Kwai analytics middleware (Azeroth): sampling by ratio. */
public final class SampleUtils {
    private static final Random RANDOM = new Random();

    private SampleUtils() {
    }

    /** True for a share of the calls equal to ratio (1 or more: always, 0 or less: never). */
    public static boolean sample(float ratio) {
        return ratio >= 1f || (ratio > 0f && RANDOM.nextFloat() < ratio);
    }
}
