package net.aihelp.config.enums;

/**
 * Stand-in for AIHelp's push platforms (the one the SDK names).
 */
public enum PushPlatform {
    FIREBASE
}
