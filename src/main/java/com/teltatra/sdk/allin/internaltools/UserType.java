/*
 * Lists the login types a user can have, from channel and visitor to phone, social and email
 * accounts.
 */
package com.teltatra.sdk.allin.internaltools;

public interface UserType {

    enum Login {
        CHANNEL,
        QQ,
        WEIXIN,
        VISITOR,
        PHONE,
        STAND_ALONE,
        KS,
        QRCODE,
        FACEBOOK,
        GOOGLE,
        TWITTER,
        EMAIL,
        TapTap,
        LINE,
    }
}
