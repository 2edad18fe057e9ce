/*
 * Holds the integer codes for privacy disagreement (0) and agreement (1).
 */
package com.teltatra.sdk.allin.privacy;

public class PrivacyApiCode {
    public static final int PRIVACY_DISAGREE = 0;
    public static final int PRIVACY_AGREE = 1;

    public PrivacyApiCode() {
    }
}
