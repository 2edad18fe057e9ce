/*
 * Holds the splash display time in milliseconds and the base asset name.
 */
package com.teltatra.sdk.allin.platform.splash;

public class SplashConstant {

    public static final int SPLASH_DURING_TIME = 2000;

    public static final String SPLASH_NAME = "allin_splash_image";

}
