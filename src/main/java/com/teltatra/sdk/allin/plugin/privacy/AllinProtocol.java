/*
 * String keys for the agreement types: the platform itself, policy, privacy, child privacy and
 * third-party terms.
 */
package com.teltatra.sdk.allin.plugin.privacy;

/**
 * @Description 平台协议相关
 */
public class AllinProtocol {
    public static final String ALLIN = "allin";
    public static final String POLICY = "policy";
    public static final String PRIVACY = "privacy";
    public static final String CHILD = "privacy_child";
    public static final String THIRD = "third_part";

}
