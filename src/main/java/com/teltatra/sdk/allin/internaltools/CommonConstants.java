/*
 * Names third-party channels as lowercase string keys, one constant per channel. Code that
 * compares against these literals breaks silently if one is changed.
 */
package com.teltatra.sdk.allin.internaltools;

public class CommonConstants {
  public static final String CHANNEL_QQ = "qq";
  public static final String CHANNEL_WECHAT = "wechat";
  public static final String CHANNEL_LINE = "line";
  public static final String CHANNEL_GOOGLE = "google";
  public static final String CHANNEL_KS = "ks";
  public static final String CHANNEL_FACEBOOK = "facebook";
  public static final String CHANNEL_EMAIL = "email";
  public static final String CHANNEL_PASSPORT = "passport";
  public static final String CHANNEL_TAPTAP = "taptap";
}
